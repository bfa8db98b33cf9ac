// Stand-in for Google's User Messaging Platform SDK (not served here).
package com.google.android.ump;

/**
 * Has no show method, unlike the SDK interface.
 */
public interface ConsentForm
{
	interface OnConsentFormDismissedListener { void onConsentFormDismissed( FormError error ); }
}
