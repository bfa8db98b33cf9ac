/*
 * Checks the engine's requests to mHandler for music, dialogs, links and the four kinds of web
 * call. Each test gets a fresh HttpServer on a free local port and a launched activity. Web calls
 * answer from another thread, so call waits for the BackFromJava line in the engine's log instead
 * of only idling the looper.
 */
package com.welvitor.pickfruit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

// What the engine asks of the Java side through mHandler
@RunWith(RobolectricTestRunner.class)
public class RequestsTest
{
	static final String MUSIC = "/music/theme.ogg";
	/**
	 * Holds a zero byte mid-way, so the byte-for-byte checks cover a body that is not plain text.
	 */
	static final byte[] MAP = "map\0data".getBytes();
	HttpServer server;
	String base;

	static void playMusic( boolean loop )
	{
		// MediaInfo(1000, 0) gives the track 1000 ms and no preparation delay, so an unlooped play
		// ends within the two seconds idled later.
		ShadowMediaPlayer.addMediaInfo( DataSource.toDataSource( MUSIC ), new ShadowMediaPlayer.MediaInfo( 1000, 0 ) );
		Bundle data = new Bundle();
		data.putString( "music", MUSIC );
		data.putBoolean( "loop", loop );
		Play.send( ActivityPlay.MSG_PLAYMUSIC, data );
	}

	static void answer( HttpExchange exchange, byte[] body ) throws IOException
	{
		// The exact length goes first; HttpServer would take 0 as chunked, and no body here is
		// empty.
		exchange.sendResponseHeaders( 200, body.length );
		exchange.getResponseBody().write( body );
		exchange.close();
	}

	// /echo answers 1 to a GET and the body to a POST; /file answers a map; any other path 404
	@Before public void startServer() throws IOException
	{
		// Port 0 lets the system pick a free port, which is read back into base below.
		server = HttpServer.create( new InetSocketAddress( "127.0.0.1", 0 ), 0 );
		// A GET gets two lines, 1 and more, so a caller keeping only the first line sees 1; a POST
		// gets its own body back.
		server.createContext( "/echo", exchange -> answer( exchange, "GET".equals( exchange.getRequestMethod() ) ? "1\nmore".getBytes() : exchange.getRequestBody().readAllBytes() ) );
		server.createContext( "/file", exchange -> answer( exchange, MAP ) );
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		Play.launch( true );
	}

	@After public void stopServer()
	{
		// Stops at once, without waiting for exchanges still running.
		server.stop( 0 );
	}

	// Sends a web request as the engine does and waits for the engine's answer
	static void call( int what, String url, String params, String fname, String answer ) throws InterruptedException
	{
		Bundle data = new Bundle();
		data.putString( "url", url );
		data.putString( "params", params );
		data.putFloat( "timeout", 5 );
		data.putString( "fname", fname );
		// num_gameui 3, map_type 2 and homothetic true reappear in the AndroidSetGameUIMapFromFile
		// line as 3 2 1.
		data.putInt( "num_gameui", 3 );
		data.putInt( "map_type", 2 );
		data.putBoolean( "homothetic", true );
		// Cleared first, so awaitDg cannot match an answer left by an earlier call in the same
		// test.
		ShadowLog.clear();
		Play.send( what, data );
		Play.awaitDg( "BackFromJava " + answer );
	}

	@Test public void musicPlaysLoopsOrNotSetsVolumeStopsAndTellsItsEnd()
	{
		playMusic( true );
		assertTrue( ActivityPlay.m_MusicPlayer.isPlaying() && ActivityPlay.m_MusicPlayer.isLooping() );
		Bundle data = new Bundle();
		data.putFloat( "vol", 0.25f );
		Play.send( ActivityPlay.MSG_SETMUSICVOLUME, data );
		assertEquals( 0.25f, shadowOf( ActivityPlay.m_MusicPlayer ).getLeftVolume(), 0 );
		Play.send( ActivityPlay.MSG_STOPMUSIC, new Bundle() );
		assertEquals( ShadowMediaPlayer.State.STOPPED, shadowOf( ActivityPlay.m_MusicPlayer ).getState() );

		playMusic( false );
		assertFalse( ActivityPlay.m_MusicPlayer.isLooping() );
		// Two seconds pass the 1000 ms track, so its end reaches the engine as BackFromJava -601.
		shadowOf( Looper.getMainLooper() ).idleFor( Duration.ofSeconds( 2 ) );
		assertTrue( Play.dg().contains( "BackFromJava -601" ) );
	}

	@Test public void bothDialogKindsShowTitleMessageAndOk()
	{
		for( int what : new int[]{ ActivityPlay.MSG_SHOWSIMPLEDIALOG, ActivityPlay.MSG_SHOWDIALOGFROMURL } )
		{
			Bundle data = new Bundle();
			data.putString( "title", "Title " + what );
			data.putString( "message", "Message " + what );
			Play.send( what, data );
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals( "Title " + what, shadowOf( dialog ).getTitle() );
			assertEquals( "Message " + what, shadowOf( dialog ).getMessage() );
			assertEquals( "ok", dialog.getButton( DialogInterface.BUTTON_POSITIVE ).getText() );
		}
	}

	@Test public void openUrlStartsAViewIntentKeepingHttps()
	{
		Bundle data = new Bundle();
		data.putString( "url", "https://example.org/news" );
		Play.send( ActivityPlay.MSG_OPENURL, data );
		Intent intent = shadowOf( ActivityPlay.m_MainActivityRef ).getNextStartedActivity();
		assertEquals( Intent.ACTION_VIEW, intent.getAction() );
		assertEquals( "https://example.org/news", intent.getDataString() );

		int sdk = Build.VERSION.SDK_INT;
		// SDK_INT is set to 25 to run the request as on API level 25, and it is restored in
		// finally so a failed send cannot leave it changed; the https link must still come out
		// unchanged.
		ReflectionHelpers.setStaticField( Build.VERSION.class, "SDK_INT", 25 );
		try
		{
			Play.send( ActivityPlay.MSG_OPENURL, data );
		}
		finally { ReflectionHelpers.setStaticField( Build.VERSION.class, "SDK_INT", sdk ); }
		assertEquals( "https://example.org/news", shadowOf( ActivityPlay.m_MainActivityRef ).getNextStartedActivity().getDataString() );
	}

	@Test public void webCallAnswersTheFirstLineGetWithoutParamsPostWithThem() throws Exception
	{
		// Without params the request is a GET, and the answer is /echo's first line, 1. With 123
		// and rest on two lines it is a POST echoed back, and again only the first line, 123,
		// reaches the engine.
		call( ActivityPlay.MSG_STARTURL, base + "/echo", null, null, "1" );
		call( ActivityPlay.MSG_STARTURL, base + "/echo", "123\nrest", null, "123" );
	}

	@Test public void webTextLandsInTheEnginesFile() throws Exception
	{
		String fname = File.createTempFile( "text", ".pht" ).getPath();
		// Success answers 0 here, unlike the plain web call, and the file keeps only the reply's
		// first line, 1.
		call( ActivityPlay.MSG_STARTURLTOTEXTFILE, base + "/echo", null, fname, "0" );
		assertTrue( Play.dg().contains( "AndroidSavePhtFile " + fname + " 1" ) );
		assertEquals( "1", Files.readString( Paths.get( fname ) ) );
	}

	@Test public void downloadWritesTheFile() throws Exception
	{
		String fname = File.createTempFile( "download", ".bin" ).getPath();
		call( ActivityPlay.MSG_DOWNLOAD_FILE_FROMURL, base + "/file", null, fname, "0" );
		assertArrayEquals( MAP, Files.readAllBytes( Paths.get( fname ) ) );
	}

	@Test public void gameUIMapIsDownloadedAndHandedToTheEngine() throws Exception
	{
		String fname = File.createTempFile( "gameui", ".map" ).getPath();
		call( ActivityPlay.MSG_DOWNLOAD_GAMEUIMAP_FROMURL, base + "/file", null, fname, "0" );
		assertArrayEquals( MAP, Files.readAllBytes( Paths.get( fname ) ) );
		assertTrue( Play.dg().contains( "AndroidSetGameUIMapFromFile " + fname + " 3 2 1" ) );
	}

	@Test public void anyWebFailureAnswersMinus404() throws Exception
	{
		for( int what : new int[]{ ActivityPlay.MSG_STARTURL, ActivityPlay.MSG_STARTURLTOTEXTFILE, ActivityPlay.MSG_DOWNLOAD_FILE_FROMURL, ActivityPlay.MSG_DOWNLOAD_GAMEUIMAP_FROMURL } )
		{
			String fname = File.createTempFile( "failed", ".bin" ).getPath();
			// Two failures per kind: a path the server does not serve, answered 404, and port 1,
			// where the connection is expected to fail; both must give -404.
			call( what, base + "/missing", null, fname, "-404" );
			call( what, "http://127.0.0.1:1/file", null, fname, "-404" );
		}
	}
}
