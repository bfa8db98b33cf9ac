// Stand-in for the Google Mobile Ads SDK (not served here): an ad service is not rebuilt.
// A plain view of the ad's size in dp; it shows nothing but its background.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View
{
	private AdSize adSize = AdSize.BANNER;
	private String adUnitId;

	public AdView( Context context )
	{
		super( context );
	}

	public void setAdSize( AdSize adSize ) { this.adSize = adSize; }

	public void setAdUnitId( String adUnitId ) { this.adUnitId = adUnitId; }

	/**
	 * Only logs; the Mobile Ads SDK's loadAd requests an ad over the network and shows it in the
	 * view.
	 */
	public void loadAd( AdRequest request )
	{
		Log.i( "Ads", "banner loaded " + adUnitId );
	}

	public void destroy()
	{
		Log.i( "Ads", "banner destroyed " + adUnitId );
	}

	@Override protected void onMeasure( int widthSpec, int heightSpec )
	{
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension( resolveSize( (int)( adSize.getWidth() * density ), widthSpec ), resolveSize( (int)( adSize.getHeight() * density ), heightSpec ) );
	}
}
