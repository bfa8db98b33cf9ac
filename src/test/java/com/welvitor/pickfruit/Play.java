/*
 * Helpers shared by the tests: launch starts ActivityPlay as a device with or without OpenGL ES 2
 * would, send delivers an engine request and runs the main looper, and dg and awaitDg read the
 * engine's DG log.
 */
package com.welvitor.pickfruit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import java.util.List;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

// Starts the game as a device would and talks to it as the engine does
final class Play
{
	static ActivityController<ActivityPlay> launch( boolean gles2 )
	{
		ConfigurationInfo ci = new ConfigurationInfo();
		// 0x20000 is the reqGlEsVersion value for OpenGL ES 2.0, with the major version in the
		// upper 16 bits; 0 reports no support.
		ci.reqGlEsVersion = gles2 ? 0x20000 : 0;
		shadowOf( (ActivityManager)RuntimeEnvironment.getApplication().getSystemService( Context.ACTIVITY_SERVICE ) ).setDeviceConfigurationInfo( ci );
		// AsyncTasks then run inside execute on the calling thread, so their background work ends
		// within setup.
		ShadowPausedAsyncTask.overrideExecutor( Runnable::run );
		ActivityController<ActivityPlay> controller = Robolectric.buildActivity( ActivityPlay.class ).setup();
		idle();
		return controller;
	}

	static void idle()
	{
		shadowOf( Looper.getMainLooper() ).idle();
	}

	// The engine's request: a Message to mHandler with the Bundle keys that handleMessage reads
	static void send( int what, Bundle data )
	{
		Message msg = ActivityPlay.mHandler.obtainMessage( what );
		msg.setData( data );
		ActivityPlay.mHandler.sendMessage( msg );
		idle();
	}

	// What the engine stand-in received
	static List<String> dg()
	{
		return ShadowLog.getLogsForTag( "DG" ).stream().map( log -> log.msg ).collect( Collectors.toList() );
	}

	static void awaitDg( String line ) throws InterruptedException
	{
		// Polls every 100 ms for about 10 seconds, since web answers come from another thread.
		for( int i = 0; i < 100 && !dg().contains( line ); i++ ){ Thread.sleep( 100 ); }
		assertTrue( line + " in " + dg(), dg().contains( line ) );
	}
}
