// Stand-in for Google's User Messaging Platform SDK (not served here).
package com.google.android.ump;

/**
 * Has no error code or message, unlike the SDK class.
 */
public class FormError
{
}
