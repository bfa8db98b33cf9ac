/*
 * Starts ActivityPlay with Play.launch and checks its behaviour from the activity's own state and
 * from Play.dg, the log of calls the engine received. Several tests compare the last lines of that
 * log with a fixed list. Any change in which engine calls are made, or in their order, therefore
 * shows up here.
 */
package com.welvitor.pickfruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

// The game's start, its life, touch and keys, and quitting
@RunWith(RobolectricTestRunner.class)
public class GameTest
{
	@Test public void firstLaunchGoesThroughConsentToTheUnpackedDataAndTheGLView() throws Exception
	{
		// The field is set with a null target, which works only for a static field; false makes
		// the launch take the first-start path.
		Field continued = ActivityPlay.class.getDeclaredField( "m_ActivityContinued" );
		continued.setAccessible( true );
		continued.set( null, false );	// a new process
		ActivityPlay activity = Play.launch( true ).get();

		assertEquals( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation() );
		assertTrue( ( activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN ) != 0 );
		assertEquals( View.VISIBLE, activity.findViewById( R.id.splashscreen ).getVisibility() );
		assertEquals( View.VISIBLE, activity.findViewById( R.id.progressRound ).getVisibility() );
		assertTrue( null != ActivityPlay.m_BannerAd && null != ActivityPlay.m_InterAd && null != ActivityPlay.m_RewardAd && null != ActivityPlay.m_OpenAd );
		// The unpacked data must include DATAS/version.txt under pathToDatas, compared exactly,
		// trailing newline included.
		assertEquals( "4.0\n", Files.readString( Paths.get( activity.pathToDatas, "DATAS", "version.txt" ) ) );
		assertSame( ActivityPlay.mGLView, activity.m_Layout.getChildAt( 0 ) );
		assertEquals( 4, activity.m_Layout.getChildCount() );	// the GL view once, splash, progress bar, banner
		// The data folder and the files folder go to the engine in one AndroidSetPath line, each
		// ending with a slash.
		assertTrue( Play.dg().contains( "AndroidSetPath " + activity.pathToDatas + "/DATAS/ " + activity.getFilesDir() + "/" ) );
	}

	@Test public void withoutOpenGLES2TheGameSaysSoAndFinishes()
	{
		// Play.launch(false) makes the device report reqGlEsVersion 0, so the activity must show
		// its error dialog and finish.
		ActivityPlay activity = Play.launch( false ).get();
		assertEquals( "OpenGL ERROR", shadowOf( ShadowAlertDialog.getLatestAlertDialog() ).getTitle() );
		assertTrue( activity.isFinishing() );
	}

	@Test public void splashEndsOnTheEnginesWord()
	{
		ActivityPlay activity = Play.launch( true ).get();
		Play.send( ActivityPlay.MSG_INITDIALOG_END, new Bundle() );
		assertEquals( View.GONE, activity.findViewById( R.id.splashscreen ).getVisibility() );
		assertEquals( View.GONE, activity.findViewById( R.id.progressRound ).getVisibility() );
	}

	@Test public void rendererHandsSurfaceSizeAndFramesToTheEngine()
	{
		// The renderer is driven by hand with null GL objects, as it only forwards to native
		// calls; the last three engine lines must be those calls, in order.
		GLSurfaceView.Renderer renderer = new DGRenderer( Play.launch( true ).get() );
		renderer.onSurfaceCreated( null, null );
		renderer.onSurfaceChanged( null, 480, 800 );
		renderer.onDrawFrame( null );
		assertEquals( Arrays.asList( "AndroidInit", "AndroidResize 480 800", "AndroidRender" ), Play.dg().subList( Play.dg().size() - 3, Play.dg().size() ) );
	}

	/**
	 * Builds a MotionEvent with one pointer per x, y pair and gives pointer ids from 5 upward, so
	 * ids differ from indexes; two pairs give ids 5 and 6.
	 */
	static MotionEvent touch( int action, float... xy )
	{
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for( int i = 0; i < n; i++ )
		{
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = 5 + i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain( 0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0 );
	}

	@Test public void touchesReachTheEngineWithPointerIds()
	{
		Play.launch( true );
		// Pointer index 1 is placed in the action's index bits, so the POINTER_DOWN and POINTER_UP
		// events below concern the second pointer.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		for( MotionEvent e : new MotionEvent[]{ touch( MotionEvent.ACTION_DOWN, 10, 20 ), touch( MotionEvent.ACTION_POINTER_DOWN | second, 10, 20, 30, 40 ),
				touch( MotionEvent.ACTION_MOVE, 11, 21, 31, 41 ), touch( MotionEvent.ACTION_POINTER_UP | second, 11, 21, 32, 42 ),
				touch( MotionEvent.ACTION_UP, 12, 22 ), touch( MotionEvent.ACTION_CANCEL, 13, 23 ) } )
		{
			ActivityPlay.mGLView.dispatchTouchEvent( e );
		}
		// MOVE reports every pointer, POINTER_UP reports only the indexed pointer, id 6, at its
		// new place, and CANCEL arrives as an up of the pointer left, id 5.
		assertEquals( Arrays.asList( "AndroidLButtonDown 10.0 20.0 5", "AndroidLButtonDown 30.0 40.0 6", "AndroidMove 11.0 21.0 5", "AndroidMove 31.0 41.0 6",
				"AndroidLButtonUp 32.0 42.0 6", "AndroidLButtonUp 12.0 22.0 5", "AndroidLButtonUp 13.0 23.0 5" ), Play.dg().subList( Play.dg().size() - 7, Play.dg().size() ) );
	}

	@Test public void backKeyIsEngineKey20()
	{
		ActivityPlay activity = Play.launch( true ).get();
		activity.dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK ) );
		activity.dispatchKeyEvent( new KeyEvent( KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK ) );
		assertEquals( Arrays.asList( "AndroidGameKeyDown 20", "AndroidGameKeyUp 20" ), Play.dg().subList( Play.dg().size() - 2, Play.dg().size() ) );
	}

	@Test public void lifeCycleReachesTheEngineAndPausesTheSound()
	{
		ActivityController<ActivityPlay> controller = Play.launch( true );
		new DGRenderer( controller.get() ).onSurfaceCreated( null, null );
		RequestsTest.playMusic( false );
		controller.pause();
		assertFalse( ActivityPlay.m_MusicPlayer.isPlaying() );
		controller.stop().start().resume();
		assertTrue( ActivityPlay.m_MusicPlayer.isPlaying() );
		// The UI flags are cleared first, so the HIDE_NAVIGATION bit checked next must have been
		// set again when focus returned.
		controller.get().getWindow().getDecorView().setSystemUiVisibility( 0 );
		controller.windowFocusChanged( true );
		assertTrue( ( controller.get().getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION ) != 0 );
		String engine = String.join( ",", Play.dg() );
		// The sequence must appear as one run, with no other engine calls between, from the pause
		// through the resume.
		assertTrue( engine, engine.contains( "BackFromJava -500000,AndroidPauseAllWav,BackFromJava -600000,BackFromJava -650000,AndroidIsInit 1,AndroidResumeAllWav,BackFromJava -550000" ) );
	}

	@Test public void quitEndsTheGameOrMovesItToTheBack()
	{
		ActivityPlay activity = Play.launch( true ).get();
		Bundle data = new Bundle();
		// With no destroy_app key the request only moves the task to the back. With it set true,
		// the music player field becomes null, the engine is uninitialised, the banner is
		// destroyed and the process is killed.
		Play.send( ActivityPlay.MSG_APPFINISH, data );
		assertTrue( shadowOf( activity ).isTaskMovedToBack() );

		RequestsTest.playMusic( false );
		data.putBoolean( "destroy_app", true );
		Play.send( ActivityPlay.MSG_APPFINISH, data );
		assertNull( ActivityPlay.m_MusicPlayer );
		assertTrue( Play.dg().contains( "AndroidUninit" ) );
		assertTrue( ShadowProcess.wasKilled( android.os.Process.myPid() ) );
		assertTrue( AdsTest.ads().contains( "banner destroyed " + activity.getString( R.string.banner_ad_unit_id ) ) );
	}
}
