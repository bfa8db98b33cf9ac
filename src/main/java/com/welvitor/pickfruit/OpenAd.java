/*
 * The constructor's first load uses the activity as its context; later loads use the Activity
 * given to showAdIfAvailable, which the dismissal callback keeps for the reload. Only onAdLoaded
 * is handled, so after a failed load m_AppOpenAd stays null and IsReady answers 0 until
 * showAdIfAvailable starts another load.
 */
package com.welvitor.pickfruit;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

// Open-app ad: one loaded ahead, shown if available; readiness to BackFromJava (1 ready, 0 not)
// ---------------------------------------------------------------------------------------------------------------
public class OpenAd
{
	private AppOpenAd m_AppOpenAd = null;

	public OpenAd( ActivityPlay activity )
	{
		Load( activity );
	}

	private void Load( Context context )
	{
		AppOpenAd.load( context, context.getString( R.string.openapp_ad_unit_id ), new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback()
		{
			@Override public void onAdLoaded( AppOpenAd appOpenAd ){ m_AppOpenAd = appOpenAd; }
		});
	}

	public void showAdIfAvailable( final Activity activity )
	{
		if( null == m_AppOpenAd ){ Load( activity ); return; }
		AppOpenAd ad = m_AppOpenAd;
		// Cleared before show, so IsReady answers 0 until the reload started on dismissal has
		// answered.
		m_AppOpenAd = null;
		ad.setFullScreenContentCallback( new FullScreenContentCallback()
		{
			@Override public void onAdDismissedFullScreenContent(){ Load( activity ); }
		});
		ad.show( activity );
	}

	public void IsReady()
	{
		ActivityPlay.BackFromJava( ( null != m_AppOpenAd ) ? 1 : 0 );
	}
}
