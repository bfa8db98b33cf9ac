// Stand-in for the Google Mobile Ads SDK (not served here): an ad service is not rebuilt.
// What the stand-in's full-screen ads share: a load answers with an ad on the main thread; showing one logs
// "shown <ad unit id>" with the tag "Ads" and runs the full-screen callbacks (shown, then dismissed).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public abstract class FullScreenAdStandIn
{
	private final String adUnitId;
	private FullScreenContentCallback callback = null;

	protected FullScreenAdStandIn( String adUnitId )
	{
		this.adUnitId = adUnitId;
	}

	protected static <AdT> void answer( AdLoadCallback<AdT> loadCallback, AdT ad )
	{
		new Handler( Looper.getMainLooper() ).post( () -> loadCallback.onAdLoaded( ad ) );
	}

	public void setFullScreenContentCallback( FullScreenContentCallback callback )
	{
		this.callback = callback;
	}

	/**
	 * Dismissal runs at once inside show; the Mobile Ads SDK calls it only when the user closes
	 * the ad.
	 */
	protected void showAd( Runnable whileShown )
	{
		Log.i( "Ads", "shown " + adUnitId );
		if( callback != null ) { callback.onAdShowedFullScreenContent(); }
		if( whileShown != null ) { whileShown.run(); }
		if( callback != null ) { callback.onAdDismissedFullScreenContent(); }
	}
}
