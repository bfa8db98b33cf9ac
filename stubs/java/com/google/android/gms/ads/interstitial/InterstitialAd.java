// Stand-in for the Google Mobile Ads SDK (not served here): an ad service is not rebuilt.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAdStandIn;

public class InterstitialAd extends FullScreenAdStandIn
{
	private InterstitialAd( String adUnitId )
	{
		super( adUnitId );
	}

	public static void load( Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback )
	{
		answer( loadCallback, new InterstitialAd( adUnitId ) );
	}

	/**
	 * The activity is ignored in this stub; the SDK shows the ad over it.
	 */
	public void show( Activity activity )
	{
		showAd( null );
	}
}
