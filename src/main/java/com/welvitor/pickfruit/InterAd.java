/*
 * Keeps at most one loaded interstitial. Init stores the activity and starts a load whose callback
 * fills m_InterstitialAd. Show takes the ad out of that field before showing it, and its dismissal
 * starts the next load. Show with nothing loaded returns without doing anything.
 */
package com.welvitor.pickfruit;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

// Interstitial ad: one loaded ahead, shown when the engine asks; the next one is loaded once it is closed
// ---------------------------------------------------------------------------------------------------------------
public class InterAd
{
	private ActivityPlay m_Activity = null;
	private InterstitialAd m_InterstitialAd = null;

	public void Init( ActivityPlay activity )
	{
		m_Activity = activity;
		Load();
	}

	private void Load()
	{
		InterstitialAd.load( m_Activity, m_Activity.getString( R.string.inter_ad_unit_id ), new AdRequest.Builder().build(), new InterstitialAdLoadCallback()
		{
			@Override public void onAdLoaded( InterstitialAd interstitialAd ){ m_InterstitialAd = interstitialAd; }
		});
	}

	public void Show()
	{
		if( null == m_InterstitialAd ){ return; }
		InterstitialAd ad = m_InterstitialAd;
		// Cleared before show, so a second Show while this ad is on screen finds null rather than
		// showing it again.
		m_InterstitialAd = null;
		ad.setFullScreenContentCallback( new FullScreenContentCallback()
		{
			@Override public void onAdDismissedFullScreenContent(){ Load(); }
		});
		ad.show( m_Activity );
	}
}
