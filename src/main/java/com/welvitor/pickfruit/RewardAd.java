/*
 * Init stores the activity that every load and show uses, so it must come first. The cache holds
 * one ad: Load's callback fills m_RewardedAd, and Show moves it out of the field before showing.
 * IsReady therefore answers 0 until the reload started on dismissal has answered, and Show with
 * nothing cached does nothing.
 */
package com.welvitor.pickfruit;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

// Reward ad: one loaded ahead, shown when the engine asks; the reward earned goes to the engine's counter 0,
// readiness to BackFromJava (1 ready, 0 not); the next one is loaded once it is closed
// ---------------------------------------------------------------------------------------------------------------
public class RewardAd
{
	private ActivityPlay m_Activity = null;
	private RewardedAd m_RewardedAd = null;

	public void Init( ActivityPlay activity )
	{
		m_Activity = activity;
		Load();
	}

	private void Load()
	{
		RewardedAd.load( m_Activity, m_Activity.getString( R.string.reward_ad_unit_id ), new AdRequest.Builder().build(), new RewardedAdLoadCallback()
		{
			@Override public void onAdLoaded( RewardedAd rewardedAd ){ m_RewardedAd = rewardedAd; }
		});
	}

	public void Show()
	{
		if( null == m_RewardedAd ){ return; }
		RewardedAd ad = m_RewardedAd;
		m_RewardedAd = null;
		ad.setFullScreenContentCallback( new FullScreenContentCallback()
		{
			@Override public void onAdDismissedFullScreenContent(){ Load(); }
		});
		// Only the reward amount is passed on, into counter 0; the reward item's type is not used.
		ad.show( m_Activity, rewardItem -> ActivityPlay.AndroidSetCounterValue( 0, rewardItem.getAmount() ) );
	}

	public void IsReady()
	{
		ActivityPlay.BackFromJava( ( null != m_RewardedAd ) ? 1 : 0 );
	}
}
