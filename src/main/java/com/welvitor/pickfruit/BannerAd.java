/*
 * Keeps one banner AdView in ActivityPlay's layout. Init creates it hidden and starts its load.
 * SetPos or SetPosSize give it new layout params and a background colour, then make it visible
 * through Show. Hide sets it GONE, so the same view can be placed again later. Init must run
 * first, since every other method uses m_AdView, which starts null.
 */
package com.welvitor.pickfruit;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

// Banner ad over the game: hidden until the engine places it
// ---------------------------------------------------------------------------------------------------------------
public class BannerAd
{
	private AdView m_AdView = null;

	public void Init( ActivityPlay activity )
	{
		m_AdView = new AdView( activity );
		m_AdView.setAdSize( AdSize.BANNER );
		m_AdView.setAdUnitId( activity.getString( R.string.banner_ad_unit_id ) );
		m_AdView.setVisibility( View.GONE );
		activity.m_Layout.addView( m_AdView );
		m_AdView.loadAd( new AdRequest.Builder().build() );
	}

	// bannerpos 0: at the top, else at the bottom; across the width
	public void SetPos( int bannerpos, int backColor )
	{
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
		params.addRule( ( 0 == bannerpos ) ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM );
		Show( params, backColor );
	}

	public void SetPosSize( int psx, int psy, int sdx, int sdy, int backColor )
	{
		// Size sdx by sdy in pixels; with no alignment rule, the margins psx and psy place it from
		// the layout's top-left.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( sdx, sdy );
		params.leftMargin = psx;
		params.topMargin = psy;
		Show( params, backColor );
	}

	private void Show( RelativeLayout.LayoutParams params, int backColor )
	{
		m_AdView.setLayoutParams( params );
		m_AdView.setBackgroundColor( backColor );
		m_AdView.setVisibility( View.VISIBLE );
	}

	public void Hide()
	{
		m_AdView.setVisibility( View.GONE );
	}

	public void Destroy()
	{
		m_AdView.destroy();
	}
}
