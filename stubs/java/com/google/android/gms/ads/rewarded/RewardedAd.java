// Stand-in for the Google Mobile Ads SDK (not served here): an ad service is not rebuilt.
// Showing one earns a reward of 1.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAdStandIn;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAdStandIn
{
	private RewardedAd( String adUnitId )
	{
		super( adUnitId );
	}

	public static void load( Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback )
	{
		answer( loadCallback, new RewardedAd( adUnitId ) );
	}

	public void show( Activity activity, OnUserEarnedRewardListener listener )
	{
		// The reward is always 1 here and the activity is ignored, unlike the SDK.
		showAd( () -> listener.onUserEarnedReward( () -> 1 ) );
	}
}
