// Stand-in for the Google Mobile Ads SDK (not served here): an ad service is not rebuilt.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds
{
	// Calls the listener back on the main thread, as the SDK does once it has started
	public static void initialize( Context context, OnInitializationCompleteListener listener )
	{
		// The status is always empty here, unlike the SDK, which starts the ad adapters first.
		new Handler( Looper.getMainLooper() ).post( () -> listener.onInitializationComplete( new InitializationStatus() {} ) );
	}
}
