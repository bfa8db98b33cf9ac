/*
 * Drives the four ad classes through the messages the engine sends to ActivityPlay.mHandler, after
 * Play.launch has started the activity. Results come from two logs: lines tagged Ads, which the ad
 * classes write when they load, show or are destroyed, and the engine calls read by Play.dg.
 */
package com.welvitor.pickfruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// The ads the engine asks for
@RunWith(RobolectricTestRunner.class)
public class AdsTest
{
	// What the ads SDK stand-in did
	static List<String> ads()
	{
		return ShadowLog.getLogsForTag( "Ads" ).stream().map( log -> log.msg ).collect( Collectors.toList() );
	}

	static boolean shown( int adUnitId )
	{
		return ads().contains( "shown " + ActivityPlay.m_MainActivityRef.getString( adUnitId ) );
	}

	// Shows the ad and asks whether one is ready before the next one has loaded, then after; what the engine got
	static String showThenAskReady( int show, int isReady )
	{
		Play.launch( true );
		// Both messages are queued before the looper runs, so readiness is asked right after the
		// show, while the reload started on dismissal still waits for its posted answer; the
		// engine gets BackFromJava 0.
		ActivityPlay.mHandler.sendEmptyMessage( show );
		ActivityPlay.mHandler.sendEmptyMessage( isReady );
		Play.idle();
		// Once idle has run that answer, the second question finds the new ad and the engine gets
		// BackFromJava 1.
		Play.send( isReady, new Bundle() );
		return String.join( ",", Play.dg() );
	}

	@Test public void bannerIsPlacedWhereAskedOnTheColourAskedAndHidden()
	{
		ActivityPlay activity = Play.launch( true ).get();
		// Taken as the layout's last child, where BannerAd.Init appended it.
		AdView banner = (AdView)activity.m_Layout.getChildAt( activity.m_Layout.getChildCount() - 1 );
		assertEquals( View.GONE, banner.getVisibility() );

		Bundle data = new Bundle();
		data.putInt( "bannerpos", 1 );
		data.putInt( "back_color", Color.RED );
		Play.send( ActivityPlay.MSG_INITAD, data );
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)banner.getLayoutParams();
		assertEquals( RelativeLayout.LayoutParams.MATCH_PARENT, params.width );
		assertEquals( RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM] );
		assertEquals( Color.RED, ((ColorDrawable)banner.getBackground()).getColor() );
		assertEquals( View.VISIBLE, banner.getVisibility() );
		data.putInt( "bannerpos", 0 );
		// Sending 0 with the same bundle switches the rule to ALIGN_PARENT_TOP, as SetPos builds
		// fresh params each time.
		Play.send( ActivityPlay.MSG_INITAD, data );
		assertEquals( RelativeLayout.TRUE, ((RelativeLayout.LayoutParams)banner.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_TOP] );

		data = new Bundle();
		data.putInt( "px", 10 );
		data.putInt( "py", 20 );
		data.putInt( "dx", 300 );
		data.putInt( "dy", 60 );
		data.putInt( "back_color", Color.BLUE );
		// The px, py, dx and dy keys become the margins and the size, so the params read back as
		// 10 20 300 60.
		Play.send( ActivityPlay.MSG_INITADPOS, data );
		params = (RelativeLayout.LayoutParams)banner.getLayoutParams();
		assertEquals( "10 20 300 60", params.leftMargin + " " + params.topMargin + " " + params.width + " " + params.height );
		assertEquals( Color.BLUE, ((ColorDrawable)banner.getBackground()).getColor() );

		Play.send( ActivityPlay.MSG_FREEAD, new Bundle() );
		assertEquals( View.GONE, banner.getVisibility() );
	}

	@Test public void interstitialIsShownAndTheNextOneLoaded()
	{
		Play.launch( true );
		Play.send( ActivityPlay.MSG_INITINTERAD, new Bundle() );
		// The first show clears the cached ad and, as its dismissal comes at once, starts the next
		// load; send idles the looper, so that ad is cached before the second message.
		Play.send( ActivityPlay.MSG_INITINTERAD, new Bundle() );
		assertEquals( 2, ads().stream().filter( msg -> msg.equals( "shown " + ActivityPlay.m_MainActivityRef.getString( R.string.inter_ad_unit_id ) ) ).count() );	// the second shows the next one
	}

	@Test public void rewardAdPaysTheRewardAndReportsReadiness()
	{
		String engine = showThenAskReady( ActivityPlay.MSG_INITREWARDAD, ActivityPlay.MSG_ISREWARDADREADY );
		// The reward, amount 1, is paid into counter 0 during the show, before the two readiness
		// answers.
		assertTrue( engine, engine.endsWith( "AndroidSetCounterValue 0 1,BackFromJava 0,BackFromJava 1" ) );
		assertTrue( shown( R.string.reward_ad_unit_id ) );
	}

	@Test public void openAppAdIsShownIfAvailableAndReportsReadiness()
	{
		String engine = showThenAskReady( ActivityPlay.MSG_INITOPENAPPAD, ActivityPlay.MSG_ISOPENAPPADREADY );
		assertTrue( engine, engine.endsWith( "BackFromJava 0,BackFromJava 1" ) );
		assertTrue( shown( R.string.openapp_ad_unit_id ) );
	}
}
