// Stand-in for Google's User Messaging Platform SDK (not served here): the consent information update answers
// at once, no consent form is required, and ads may be requested after it (kept in the app's preferences).
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public final class UserMessagingPlatform
{
	public static ConsentInformation getConsentInformation( Context context )
	{
		final SharedPreferences prefs = context.getSharedPreferences( "ump", Context.MODE_PRIVATE );
		return new ConsentInformation()
		{
			@Override public void requestConsentInfoUpdate( Activity activity, ConsentRequestParameters params,
					OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure )
			{
				// Answers at once and never calls onFailure, unlike the SDK, which asks its server
				// asynchronously.
				prefs.edit().putBoolean( "canRequestAds", true ).apply();
				onSuccess.onConsentInfoUpdateSuccess();
			}

			@Override public boolean canRequestAds()
			{
				// False until the first update request has been stored in the "ump" preferences.
				return prefs.getBoolean( "canRequestAds", false );
			}
		};
	}

	public static void loadAndShowConsentFormIfRequired( Activity activity, ConsentForm.OnConsentFormDismissedListener listener )
	{
		// No form is shown here; the listener is called at once with a null error.
		listener.onConsentFormDismissed( null );
	}
}
