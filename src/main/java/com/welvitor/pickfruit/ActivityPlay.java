/*
 * Runs a game whose logic lives in the native library "DG": the activity builds a GL surface,
 * forwards touches, the back key and lifecycle events to native methods, and serves native
 * requests that arrive as messages on the static mHandler. Startup is a chain: onCreate sets up
 * the window, starts ad initialisation and creates the GL view, then consent leads to
 * ContinueActivityPlayInit, then PermissionStorageDone, then UnpackTask, which unzips the bundled
 * data and only then attaches the GL view. Network handlers run on their own threads and report
 * through BackFromJava. Every static helper dereferences m_MainActivityRef, so all of them need
 * onCreate to have run first.
 */
package com.welvitor.pickfruit;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

// Main Activity for game
// ---------------------------------------------------------------------------------------------------------------
public class ActivityPlay extends Activity implements SensorEventListener
{
	// ################################
	public static final int MSG_PLAYMUSIC = 1;
	/**
	 * Message.what codes that mHandler dispatches; the Bundle keys each code needs are the ones
	 * read in handleMessage, so a sender must fill exactly those keys.
	 */
	public static final int MSG_SHOWSIMPLEDIALOG = 2;
	public static final int MSG_SHOWDIALOGFROMURL = 3;
	public static final int MSG_OPENURL = 5;
	public static final int MSG_STARTURL = 6;
	public static final int MSG_STARTURLTOTEXTFILE = 7;
	public static final int MSG_DOWNLOAD_FILE_FROMURL = 8;
	public static final int MSG_DOWNLOAD_GAMEUIMAP_FROMURL = 9;
	public static final int MSG_INITAD = 10;
	public static final int MSG_INITADPOS = 11;
	public static final int MSG_FREEAD = 12;
	public static final int MSG_INITINTERAD = 13;
	public static final int MSG_INITREWARDAD = 14;
	public static final int MSG_ISREWARDADREADY = 15;
	public static final int MSG_INITOPENAPPAD = 16;
	public static final int MSG_ISOPENAPPADREADY = 17;
	public static final int MSG_STARTVIDEO = 24;
	public static final int MSG_STOPVIDEO = 25;
	public static final int MSG_SETMUSICVOLUME = 26;
	public static final int MSG_STOPMUSIC = 27;
	public static final int MSG_APPFINISH = 28;
	public static final int MSG_INITDIALOG_END = 38;

	/**
	 * Implemented in the "DG" library loaded by the static block at the end of the class;
	 * BackFromJava is the single channel through which results and lifecycle codes reach native
	 * code.
	 */
	public native void AndroidSetPath( String szDatasPath, String szFilesPath );
	public native static void AndroidSetCounterValue( int nCounter, int nValue );
	public native void AndroidGameKeyDown( int nKey );
	public native void AndroidGameKeyUp( int nKey );
	public native static void AndroidLButtonDown( float x, float y, int nPointerId );
	public native static void AndroidLButtonUp( float x, float y, int nPointerId );
	public native static void AndroidMove( float x, float y, int nPointerId );
	public native void AndroidUninit();
	public native static boolean AndroidIsInit();
	public native static void AndroidSetGameUIMapFromFile( String szFileName, int nIndex, int nMapType, boolean bHomothetic );
	public native static void AndroidSavePhtFile( String szFileName, String szBufferTXT );
	public native static void AndroidPauseAllWav();
	public native static void AndroidResumeAllWav();
	public native static void BackFromJava( int nCode );
	
	// Persistent params
	// ################################
	public static ActivityPlay m_MainActivityRef = null;
	/**
	 * Root layout from R.layout.play; the GL view is inserted into it at index 0 once unpacking
	 * finishes.
	 */
	public RelativeLayout m_Layout;
	/**
	 * Root folder that the bundled archive is extracted into; native code gets its "DATAS"
	 * subfolder through AndroidSetPath.
	 */
	public String pathToDatas;
	public Context stContext;
	
	// Ads
	// ################################
	static OpenAd m_OpenAd = null;
	static BannerAd m_BannerAd = null;
	static InterAd m_InterAd = null;
	static RewardAd m_RewardAd = null;
	
	// Main
	// ################################
	private   DGRenderer											m_Renderer = null;
	/**
	 * Created in onCreate but attached to the layout only in UnpackTask.onPostExecute, after the
	 * data files exist.
	 */
	public static MyGLSurfaceView								mGLView;
	private ProgressBar m_ProgressBar = null;
	private ImageView  m_ProgressSplash = null;
	
	/**
	 * Because the no-argument Handler binds to the looper of the thread that initialises this
	 * class, the UI-touching cases rely on that being the main thread; the network cases move
	 * their work to new threads.
	 */
	public static final Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Bundle bundle;
			switch( msg.what )
			{
			case MSG_INITDIALOG_END: ap_InitDialogEnd(); break;
			case MSG_PLAYMUSIC:bundle = msg.getData();ap_PlayMusic( bundle.getString("music"), bundle.getBoolean("loop") ); break;
			// Both dialog codes end up in the same simple OK dialog built from "title" and
			// "message".
			case MSG_SHOWSIMPLEDIALOG: case MSG_SHOWDIALOGFROMURL:bundle = msg.getData();MessageDlg( bundle.getString("title"), bundle.getString("message") ); break;
			case MSG_OPENURL: bundle = msg.getData();ap_OpenURL( bundle.getString("url"), bundle.getString("params"), bundle.getBoolean("use_webview"), bundle.getInt("px"), bundle.getInt("py"), bundle.getInt("dx"), bundle.getInt("dy"), bundle.getInt("close_but"), bundle.getInt("gameui_ref"), bundle.getInt("back_color")  );break;
			case MSG_STARTURL:	// Async
			{
				// The Bundle is captured in a final local so the thread can read it after
				// handleMessage returns. The timeout arrives in seconds and is scaled to
				// milliseconds, so 2.5 becomes 2500 before the int cast inside ap_StartURL.
				// Android forbids network I/O on the main thread, and BackFromJava is called from
				// the worker thread.
				final Bundle asyncBundle = msg.getData();
				new Thread( () -> {
					ap_StartURL( asyncBundle.getString("url"), asyncBundle.getString("params"), asyncBundle.getFloat("timeout")*1000 );
				}).start();
				break;
			}
			case MSG_STARTURLTOTEXTFILE:	// Async
			{
				final Bundle asyncBundle = msg.getData();
				new Thread( () -> {
					ap_StartURLToTextFile( asyncBundle.getString("url"), asyncBundle.getString("params"), asyncBundle.getFloat("timeout")*1000, asyncBundle.getString("fname") );
				}).start();
				break;
			}
			case MSG_DOWNLOAD_FILE_FROMURL:	// Async
			{
				final Bundle asyncBundle = msg.getData();
				new Thread( () -> {
					ap_DownloadFileFromURL( asyncBundle.getString("url"), asyncBundle.getFloat("timeout")*1000, asyncBundle.getString("fname") );
				}).start();
				break;
			}
			case MSG_DOWNLOAD_GAMEUIMAP_FROMURL:	// Async
			{
				final Bundle asyncBundle = msg.getData();
				new Thread( () -> {
					ap_DownloadGameUIMapFromURL( asyncBundle.getString("url"), asyncBundle.getFloat("timeout")*1000, asyncBundle.getString("fname"), asyncBundle.getInt("num_gameui"), asyncBundle.getInt("map_type"), asyncBundle.getBoolean("homothetic") );
				}).start();
				break;
			}
			case MSG_INITAD: bundle = msg.getData();ap_InitAD( bundle.getInt("bannerpos"), bundle.getInt("back_color") );break;
			case MSG_INITADPOS: bundle = msg.getData();ap_InitADPos( bundle.getInt("px"), bundle.getInt("py"), bundle.getInt("dx"), bundle.getInt("dy"), bundle.getInt("back_color") );break;
			case MSG_FREEAD: ap_FreeAD(); break;
			case MSG_INITINTERAD: ap_InitInterAD(); break;
			case MSG_INITREWARDAD: ap_InitRewardAD(); break;
			case MSG_ISREWARDADREADY: ap_IsRewardADReady(); break;
			case MSG_INITOPENAPPAD: ap_InitOpenAppAD(); break;
			case MSG_ISOPENAPPADREADY: ap_IsOpenAppADReady(); break;
			case MSG_SETMUSICVOLUME: bundle = msg.getData();ap_SetMusicVolume( bundle.getFloat("vol") ); break;
			case MSG_STOPMUSIC: ap_StopMusic(); break;
			case MSG_APPFINISH: bundle = msg.getData();ap_AppFinish( bundle.getBoolean("destroy_app") );break;
			}
		}
	};
	
	// ------------------------------------------------------------------------------------------
	public static void ap_InitDialogEnd()
	{
		try
		{
			if( null != m_MainActivityRef.m_ProgressBar ){m_MainActivityRef.m_ProgressBar.setVisibility(View.GONE);m_MainActivityRef.m_ProgressBar = null;}
			if( null != m_MainActivityRef.m_ProgressSplash ){m_MainActivityRef.m_ProgressSplash.setVisibility(View.GONE);m_MainActivityRef.m_ProgressSplash.setImageBitmap(null);m_MainActivityRef.m_ProgressSplash = null;}
		} catch(Throwable e) {}
	}
	
	// ------------------------------------------------------------------------------------------
	public static void ap_OpenURL( String url, String params, boolean use_webview, int px, int py, int dx, int dy, int close_but, int gameui_ref, int back_color )
	{
		try
		{
			Uri uri = Uri.parse( url );
			Intent intent = new Intent( Intent.ACTION_VIEW, uri );
			m_MainActivityRef.stContext.startActivity( intent );
		}catch( Throwable e ){}
	}
	
	// ------------------------------------------------------------------------------------------
	// GET without params, POST with params; the first response line is parsed as the result code
	// ------------------------------------------------------------------------------------------
	public static void ap_StartURL( String url, String params, float timeout )
	{
		// The default result, reported when anything fails; BackFromJava is reached exactly once
		// on every path because all exceptions are caught above it.
		int result = -404;
		try
		{
			HttpURLConnection connection = (HttpURLConnection)(new URL(url)).openConnection();
			connection.setConnectTimeout( (int)timeout );
			connection.setReadTimeout( (int)timeout );
			// A null params string means GET. Otherwise the params are written as the POST body,
			// and the writer is closed before getResponseCode so the body has been sent.
			if( null == params )
			{
				connection.setRequestMethod( "GET" );
			}
			else
			{
				connection.setRequestMethod( "POST" );
				connection.setDoInput( true );
				connection.setDoOutput( true );
				OutputStreamWriter writer = new OutputStreamWriter( connection.getOutputStream() );
				writer.write( params );
				writer.flush();
				writer.close();
			}
			int status = -404;
			if( 200 == connection.getResponseCode() )
			{
				BufferedReader reader = new BufferedReader( new InputStreamReader(connection.getInputStream()) );
				String res = reader.readLine();
				// The first line must be an integer, for example a body starting "3" reports 3. A
				// non-numeric line throws NumberFormatException, the catch skips the assignment,
				// and -404 is reported; an empty body or a non-200 status also gives -404.
				status = ( res != null ) ? Integer.valueOf( res ) : -404;
				reader.close();
			}
			connection.disconnect();
			result = status;
		}catch( Throwable e ){}
		
		BackFromJava( result );
	}

	// ------------------------------------------------------------------------------------------
	public static void ap_StartURLToTextFile( String url, String params, float timeout, String fname )
	{
		int result = -404;
		try
		{
			HttpURLConnection connection = (HttpURLConnection)(new URL(url)).openConnection();
			connection.setConnectTimeout( (int)timeout );
			connection.setReadTimeout( (int)timeout );
			if( null == params )
			{
				connection.setRequestMethod( "GET" );
			}
			else
			{
				connection.setRequestMethod( "POST" );
				connection.setDoInput( true );
				connection.setDoOutput( true );
				OutputStreamWriter writer = new OutputStreamWriter( connection.getOutputStream() );
				writer.write( params );
				writer.flush();
				writer.close();
			}
			int status = -404;
			if( 200 == connection.getResponseCode() )
			{
				BufferedReader reader = new BufferedReader( new InputStreamReader(connection.getInputStream()) );
				String res = reader.readLine();
				if( ( res != null ) && ( null != fname ) )
				{
					ActivityPlay.AndroidSavePhtFile( fname, res );
				}
				reader.close();
				status = 0;
			}
			connection.disconnect();
			result = status;
		}catch( Throwable e ){}
		
		BackFromJava( result );
	}

	// ------------------------------------------------------------------------------------------
	public static void ap_DownloadFileFromURL( String url, float timeout, String fname )
	{
		int result = -404;
		try
		{
			HttpURLConnection connection = (HttpURLConnection)(new URL(url)).openConnection();
			connection.setConnectTimeout( (int)timeout );
			connection.setReadTimeout( (int)timeout );
			connection.setRequestMethod( "GET" );
			int status = -404;
			if( 200 == connection.getResponseCode() )
			{
				InputStream input = connection.getInputStream();
				OutputStream output = new FileOutputStream( fname );
				byte[] data = new byte[4096];
				int count;
				while( (count = input.read(data)) != -1 )
				{
					output.write( data, 0, count );
				}
				output.close();
				input.close();
				status = 0;
			}
			connection.disconnect();
			result = status;
		}catch( Throwable e ){}
		
		BackFromJava( result );
	}

	// ------------------------------------------------------------------------------------------
	public static void ap_DownloadGameUIMapFromURL( String url, float timeout, String fname, int num_gameui, int map_type, boolean homothetic )
	{
		int result = -404;
		try
		{
			HttpURLConnection connection = (HttpURLConnection)(new URL(url)).openConnection();
			connection.setConnectTimeout( (int)timeout );
			connection.setReadTimeout( (int)timeout );
			connection.setRequestMethod( "GET" );
			int status = -404;
			if( 200 == connection.getResponseCode() )
			{
				InputStream input = connection.getInputStream();
				OutputStream output = new FileOutputStream( fname );
				byte[] data = new byte[4096];
				int count;
				while( (count = input.read(data)) != -1 )
				{
					output.write( data, 0, count );
				}
				output.close();
				input.close();
				ActivityPlay.AndroidSetGameUIMapFromFile( fname, num_gameui, map_type, homothetic );
				status = 0;
			}
			connection.disconnect();
			result = status;
		}catch( Throwable e ){}
		
		BackFromJava( result );
	}

	// ------------------------------------------------------------------------------------------
	public static void ap_InitAD( int bannerpos, int backColor )
	{
		try
		{
			// SetPos and SetPosSize both take a background colour together with the placement; a
			// null banner means ads are not initialised yet, and the request is dropped.
			if( null != m_BannerAd ){ m_BannerAd.SetPos( bannerpos, backColor ); }
		} catch(Throwable e) {}
	}
	
	// ------------------------------------------------------------------------------------------
	public static void ap_InitADPos( int psx, int psy, int sdx, int sdy, int backColor )
	{
		try
		{
			if( null != m_BannerAd ){ m_BannerAd.SetPosSize( psx, psy, sdx, sdy, backColor ); }
		} catch(Throwable e) {}
	}
	
	// ------------------------------------------------------------------------------------------
	public static void ap_FreeAD()
	{
		try
		{
			if( null != m_BannerAd ){ m_BannerAd.Hide(); }
		} catch(Throwable e) {}
	}

	// ------------------------------------------------------------------------------------------
	public static void ap_InitInterAD()
	{
		try
		{
			if( null != m_InterAd ){ m_InterAd.Show(); }
		} catch(Throwable e) {}
	}
	
	// ------------------------------------------------------------------------------------------
	public static void ap_InitRewardAD()
	{
		try
		{
			if( null != m_RewardAd ){ m_RewardAd.Show(); }
		} catch(Throwable e) {}
	}

	// ------------------------------------------------------------------------------------------
	public static void ap_IsRewardADReady()
	{
		try
		{
			if( null != m_RewardAd ){ m_RewardAd.IsReady(); }
		} catch(Throwable e) {}
	}

	// ------------------------------------------------------------------------------------------
	public static void ap_InitOpenAppAD()
	{
        // Unlike the other ad helpers, this one and the next catch no exceptions, so a throw
        // propagates out of handleMessage.
        if( null != m_OpenAd ){ m_OpenAd.showAdIfAvailable( m_MainActivityRef ); }
	}

	// ------------------------------------------------------------------------------------------
	public static void ap_IsOpenAppADReady()
	{
        if( null != m_OpenAd ){ m_OpenAd.IsReady(); }
	}

	// ---------------------------------------------------------------------------------------------------------------
	// Music Player
	// ---------------------------------------------------------------------------------------------------------------
	public static class DGMusicPlayerListener implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener
	{
	    @Override public void onPrepared(MediaPlayer mp)
		{
	    	if( null != mp )
	    	{
	    		// Start playback when the media source is ready.
		    	mp.start();
	    	}
	    }
	    
	    @Override public boolean onError(MediaPlayer mp, int what, int extra) {
	    	if( null != mp )
	    	{
		        // Stop playback on error.
		        mp.stop();
	    	}
	        return true; // True if the method handled the error, false if it didn't. Returning false, or not having an OnErrorListener at all, will cause the OnCompletionListener to be called.
	    }
	    
	    /**
	     * Reports -601 to native code when a track ends. With looping enabled MediaPlayer does not
	     * signal completion, so this fires only for non-looping tracks, and not after errors
	     * because onError returns true.
	     */
	    @Override public void onCompletion(MediaPlayer mp) {
            BackFromJava( -601 );
	    }
	}
	// ------------------------------------------------------------------------------------------
	static MediaPlayer								m_MusicPlayer = null;
	static DGMusicPlayerListener						m_MusicPlayerListener = null;
	static boolean									m_MusicPaused = false;
	public static void ap_PlayMusic( String sPath, boolean bLoop )
	{
		// The player and listener are created lazily on the first request and then reused.
		if( null == m_MusicPlayer )
		{
			m_MusicPlayer = new MediaPlayer();
			if( null == m_MusicPlayerListener ){m_MusicPlayerListener = new DGMusicPlayerListener();}
			m_MusicPlayer.setOnCompletionListener( m_MusicPlayerListener );
	    	m_MusicPlayer.setOnPreparedListener( m_MusicPlayerListener );
	    	m_MusicPlayer.setOnErrorListener( m_MusicPlayerListener );
		}
		try
		{
			// reset returns the player to the idle state from any prior state, including stopped
			// or playing, which setDataSource requires. Any failure is swallowed, and nothing
			// plays.
			m_MusicPlayer.reset();
			m_MusicPlayer.setDataSource( sPath );
			m_MusicPlayer.setLooping( bLoop );
			m_MusicPlayer.prepareAsync();
		}catch( Throwable e ){}
	}
	// ------------------------------------------------------------------------------------------
	public static void ap_SetMusicVolume( float vol )
	{
		if( null != m_MusicPlayer )
		{
			// The same level is applied to both channels; MediaPlayer expects values from 0.0 to
			// 1.0.
			m_MusicPlayer.setVolume( vol, vol );
		}
	}
	// ------------------------------------------------------------------------------------------
	public static void ap_StopMusic()
	{
		if( null != m_MusicPlayer )
		{
			// The player is left stopped; the next ap_PlayMusic resets it, so it can be reused.
			m_MusicPlayer.stop();
		}
	}
	
	// ------------------------------------------------------------------------------------------
	public static void ap_AppFinish( boolean bDestroyApp )
	{
    	// A true flag runs the full onDestroy teardown directly, which ends by killing the
    	// process; false only sends the task to the background and keeps the game alive.
    	if( bDestroyApp ){ m_MainActivityRef.onDestroy(); }
    	else{ m_MainActivityRef.moveTaskToBack( true ); }
	}
	
	// ------------------------------------------------------------------------------------------
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		
		setContentView( R.layout.play );
		
		stContext = this;
		// Must be set before InitAds, because the completion listener there passes
		// m_MainActivityRef to each ad object.
		m_MainActivityRef = this;

		InitAds();

		m_Layout = findViewById( R.id.mainLayout );
		
		// Lets the content draw under the system bars, combined with the immersive flags that
		// SetFullscreen applies.
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS );
		getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		SetFullscreen();

		try
		{
			// Both views start visible and stay up until native code posts MSG_INITDIALOG_END.
			m_ProgressSplash = findViewById( R.id.splashscreen );m_ProgressSplash.setVisibility( View.VISIBLE );
			m_ProgressBar = findViewById( R.id.progressRound );m_ProgressBar.setVisibility( View.VISIBLE );
		} catch(Throwable e) {}

		//
		String sPackageName = getPackageName();
		// The path is nested inside the app's external files folder: with that folder as X, the
		// data root becomes X/Android/data/<package>/<app_name>/files.
		File datasDir = new File( getExternalFilesDir(null) + File.separator + "Android" + File.separator + "data" + File.separator + sPackageName + File.separator + getString(R.string.app_name) + File.separator + "files" );
		pathToDatas = datasDir.getAbsolutePath();

		// Creating the view here chooses the GL config and renderer early; it is not shown until
		// unpacking has finished.
		mGLView = new MyGLSurfaceView( m_MainActivityRef );

		// consent
		if( EUConsent.InitConsent( this ) )
		{
			// Already consent init done
			ContinueActivityPlayInit();
		}

		// Both paths are passed with a trailing separator, so native code can append file names
		// directly.
		try{AndroidSetPath( pathToDatas + File.separator + "DATAS" + File.separator, getFilesDir() + File.separator );} catch(Throwable e) {}
	}
	// ------------------------------------------------------------------------------------------
	private static boolean m_ActivityContinued = false;		// the continuation runs only once
	public void ContinueActivityPlayInit()
	{
		if( m_ActivityContinued )
		{
			return;
		}
		m_ActivityContinued = true;

		// Below API 23 the storage permission is granted at install time, so askForPermission
		// normally finds it granted and goes straight to PermissionStorageDone; from API 23 on the
		// request is skipped entirely.
		if( Build.VERSION.SDK_INT < 23 )
		{
            askForPermission( Manifest.permission.WRITE_EXTERNAL_STORAGE, PERMISSION_STORAGE );
		}
		else
		{
			PermissionStorageDone();
		}
	}
	// ------------------------------------------------------------------------------------------
	public void InitAds()
	{
    	MobileAds.initialize(
            stContext,
            new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus)
				{
		        	m_OpenAd = new OpenAd( m_MainActivityRef );
			    	// Generate BANNER
			    	m_BannerAd = new BannerAd();
			    	m_BannerAd.Init( m_MainActivityRef );
			    	// Generate Interstitial
					m_InterAd = new InterAd();
					m_InterAd.Init( m_MainActivityRef );
					// Generate Reward
					m_RewardAd = new RewardAd();
					m_RewardAd.Init( m_MainActivityRef );
                }
            });
    }
	
	// --------------------------------------------------------------------------------------
    private void askForPermission( String permission, int cod )
	{
        if( ContextCompat.checkSelfPermission( m_MainActivityRef.stContext, permission ) != PackageManager.PERMISSION_GRANTED )
		{
            if( ActivityCompat.shouldShowRequestPermissionRationale( m_MainActivityRef, permission ) )
			{
                ActivityCompat.requestPermissions(m_MainActivityRef, new String[]{permission}, cod);
            }
			else
			{
                ActivityCompat.requestPermissions(m_MainActivityRef, new String[]{permission}, cod);
            }
        }
		else
		{
            if( cod == PERMISSION_STORAGE)
			{
                PermissionStorageDone();
            }
        }
    }
	
    static final int PERMISSION_STORAGE = 3;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
        switch( requestCode )
		{
        // Continues whether or not the user granted the permission, since grantResults is not
        // inspected.
        case PERMISSION_STORAGE: PermissionStorageDone();break;
        }
    }
	
	// ------------------------------------------------------------------------------------------
    public  void PermissionStorageDone()
	{
		// Extraction runs on a background thread; AskAllNeededPermissions is called at once,
		// without waiting for the extraction to finish.
		new UnpackTask().execute( pathToDatas );

		AskAllNeededPermissions();
    }

	// ------------------------------------------------------------------------------------------
	private static class UnpackTask extends AsyncTask<String, Integer, Integer>
	{
		@Override protected void onPreExecute() {}

		@Override protected Integer doInBackground( String... sPaths )
		{
			final int BUFFER = 2048;
			int unzipCount = 1;
			File destFile = null;
			byte data[] = new byte[BUFFER];
			
			try
			{
				Resources res = m_MainActivityRef.getResources();
				ZipInputStream zIs = new ZipInputStream( res.openRawResource(R.raw.datas_zip) );
				ZipEntry ze = null;
				while( ( ze = zIs.getNextEntry() ) != null )
				{
					// Entry names are joined onto the data root; if the canonical form of that
					// path does not start with the joined string, the canonical path is used for
					// this entry instead.
					String unzipFileName = m_MainActivityRef.pathToDatas + File.separator + ze.getName();
					destFile = new File( unzipFileName );
					String canonicalPath = destFile.getCanonicalPath();
					if( !canonicalPath.startsWith(unzipFileName) )
					{
						destFile = new File( canonicalPath );
						unzipFileName = canonicalPath;
					}
					if( destFile.exists() )
					{
						destFile.delete();
					}
					
					// FileOutputStream needs the parent folder to exist, so a directory entry must
					// come before the files inside it. Otherwise the IOException ends extraction,
					// and onPostExecute still runs.
					if( !ze.isDirectory() )
					{
						// Extract file
						FileOutputStream fout = new FileOutputStream( unzipFileName );
						BufferedOutputStream oBs = new BufferedOutputStream( fout, BUFFER );
						int iBytesRead;
						while( ( iBytesRead = zIs.read(data, 0, BUFFER) ) != -1 )
						{
							oBs.write( data, 0, iBytesRead );
						}
						oBs.flush();
						oBs.close();
					}
					else
					{
						destFile.mkdirs();
					}
					zIs.closeEntry();
				}
				zIs.close();
			}catch( IOException e ){ e.printStackTrace(); }
			
			return unzipCount;
		}

		@Override protected void onPostExecute( Integer result )
		{
			try
			{
				// Index 0 puts the GL surface beneath the splash image and spinner, which stay on
				// top until ap_InitDialogEnd hides them.
				m_MainActivityRef.m_Layout.addView( mGLView, 0 );
				m_MainActivityRef.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			} catch(Throwable e) {}
		}
	}

	@Override protected void onActivityResult( int requestCode, int resultCode, Intent intent )
	{
	}
	
	
	protected void onStart()
	{
		super.onStart();
		
		// Each lifecycle callback reports its own fixed code to native code through BackFromJava.
		BackFromJava( -650000 );
	}
	
	protected void onStop()
	{
		super.onStop();
		
		BackFromJava( -600000 );
	}

	/**
	 * Releases the music player and the banner, shuts down native code, then kills the process, so
	 * no static field survives into the next launch.
	 */
	protected void onDestroy()
	{
		super.onDestroy();
		try
		{
			if( null != m_MusicPlayer )
			{
				m_MusicPlayer.stop();
				m_MusicPlayer.release();
				m_MusicPlayer = null;
				m_MusicPlayerListener = null;
			}
		}catch( Throwable e )
		{
			m_MusicPlayer = null;
		}
		if( m_BannerAd != null )
		{
			m_BannerAd.Destroy();
		}
		AndroidUninit();
		android.os.Process.killProcess( android.os.Process.myPid() );
	}

	/**
	 * Only the superclass runs here.
	 */
	public void onConfigurationChanged( Configuration newConfig )
	{
	  super.onConfigurationChanged( newConfig );
	}

	@Override
	public void onWindowFocusChanged( boolean hasFocus )
	{
		// The system bars can come back, for example after a dialog, so immersive mode is applied
		// again whenever focus returns.
		super.onWindowFocusChanged( hasFocus );
		if( hasFocus )
		{
			SetFullscreen();
		}
	}

	private void SetFullscreen()
	{
		try
		{
			// IMMERSIVE_STICKY lets the bars reappear briefly on a swipe, after which they hide
			// again without an app callback.
			getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LAYOUT_STABLE|
						View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|
						View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|
						View.SYSTEM_UI_FLAG_HIDE_NAVIGATION|
						View.SYSTEM_UI_FLAG_FULLSCREEN|
						View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
			);
			setImmersive( true );
		} catch(Throwable e) {}
	}

	static void pauseGame()
	{
		try
		{
			ActivityPlay.AndroidPauseAllWav();
			if( null != m_MusicPlayer )
			{
				// Records whether music was actually playing, so resumeGame restarts only music
				// that this method paused.
				m_MusicPaused = m_MusicPlayer.isPlaying();
				if( m_MusicPaused ){m_MusicPlayer.pause();}
			}
		} catch(Throwable e) {}
	}
	
	static void resumeGame()
	{
		try
		{
			if( null != m_MusicPlayer )
			{
				if( m_MusicPaused ){m_MusicPaused = false;m_MusicPlayer.start();}
			}
			// Native sounds are resumed only once the native side reports that it is initialised.
			if( ActivityPlay.AndroidIsInit() )
			{
				ActivityPlay.AndroidResumeAllWav();
			}
		} catch(Throwable e) {}
	}
	
	protected void onPause()
	{
		super.onPause();
		
		// Native code is told about the pause before audio is paused; onResume reports only after
		// resuming.
		BackFromJava( -500000 );
		
		try
		{
			if( mGLView != null )
			{
				// MyGLSurfaceView overrides onPause and onResume with empty bodies, so these calls
				// do not pause or resume the render thread.
				mGLView.onPause();
			}
			pauseGame();
		}catch( Throwable e ){}	
	}
	
	protected void onResume()
	{
		super.onResume();
		SetFullscreen();
		try
		{
			if( mGLView != null )
			{
				mGLView.onResume();
			}
			resumeGame();
		} catch(Throwable e) {}
		BackFromJava( -550000 );
	}
	
	// --------------------------------------------------------------------------------------------------------------------
	public void AskAllNeededPermissions()
	{
	}
	
	public void UpdateAds()
	{
	}
	
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event )
	{
		switch( keyCode )
		{
		// The back key goes only to native code as key 20, and super is not reached for it, so the
		// activity's own back handling never runs.
		case KeyEvent.KEYCODE_BACK: // Back
		    AndroidGameKeyDown( 20 );
		    return false;
		}
		return super.onKeyDown( keyCode, event );
	}
	
	@Override
	public boolean onKeyUp( int keyCode, KeyEvent event )
	{
		switch( keyCode )
		{
		case KeyEvent.KEYCODE_BACK: // Back
		    AndroidGameKeyUp( 20 );
		    return false;
		}
		return super.onKeyUp( keyCode, event );
	}

	@Override public void onSensorChanged( SensorEvent sensorEvent )
	{
	}

	@Override public void onAccuracyChanged( Sensor sensor, int i ){}

	// --------------------------------------------------------------------------------------------------------------------
	class MyGLSurfaceView extends GLSurfaceView
	{
		/**
		 * Requests an OpenGL ES 2 context with 8-bit RGBA, a 24-bit depth buffer and no stencil.
		 * reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 means 2.0.
		 */
		public MyGLSurfaceView(Activity context)
		{
			super( context );
			
	        m_Renderer = new DGRenderer( context );
			
	        try
	        {
				ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
				ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
				final boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000;
		    	if( supportsEs2 )
		    	{
		    		setEGLContextClientVersion( 2 );
					setEGLConfigChooser( 8, 8, 8, 8, 24, 0 );
		    	}
		    	else
		    	{
					// Returning before setRenderer leaves the view with no renderer while the
					// activity finishes.
					MessageDlg("OpenGL ERROR", "This App needs at least OpenGL 2.0");finish();return;
		    	}
	        }catch( Throwable e )
	        {
				MessageDlg("OpenGL ERROR", "Failed in initializing OpenGL Config");finish();return;
	        }
	        
	        setRenderer( m_Renderer );
	        // Continuous mode redraws every frame without waiting for requestRender.
	        setRenderMode( GLSurfaceView.RENDERMODE_CONTINUOUSLY );
		}

		public void surfaceDestroyed( SurfaceHolder holder )
		{
			super.surfaceDestroyed( holder );
		}
		
		/**
		 * Empty overrides keep the GL thread and its context running across activity pauses.
		 */
		@Override public void onResume(){}
		@Override public void onPause(){}
		
		@Override public boolean onTouchEvent( MotionEvent event )
		{
			int nPointerIndex;
			int nPointerId;
			int action = event.getAction();
			
			// Primary down, up and cancel use pointer index 0; a cancel is treated as a release.
			switch( action & MotionEvent.ACTION_MASK )
			{
			case MotionEvent.ACTION_DOWN:
				try
				{ 
					ActivityPlay.AndroidLButtonDown( event.getX(0), event.getY(0), event.getPointerId(0) );
				}catch( Throwable e ){}
				break;
			case MotionEvent.ACTION_UP:
				try
				{ 
					ActivityPlay.AndroidLButtonUp( event.getX(0), event.getY(0), event.getPointerId(0) );
				}catch( Throwable e ){}
				break;
			case MotionEvent.ACTION_CANCEL:
				try
				{ 
					ActivityPlay.AndroidLButtonUp( event.getX(0), event.getY(0), event.getPointerId(0) );
				}catch( Throwable e ){}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				try
				{
					// The pointer index sits in the upper byte of the action. For example, action
					// 0x0106 masks to ACTION_POINTER_UP (6) with index (0x0100 >> 8) = 1, and
					// index 1 is then mapped to its stable pointer id.
					nPointerIndex = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
					nPointerId = event.getPointerId( nPointerIndex );
					ActivityPlay.AndroidLButtonUp( event.getX(nPointerIndex), event.getY(nPointerIndex), nPointerId );
				}catch( Throwable e ){}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				try
				{ 
					nPointerIndex = ( action & MotionEvent.ACTION_POINTER_ID_MASK ) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
					nPointerId = event.getPointerId( nPointerIndex );
					ActivityPlay.AndroidLButtonDown( event.getX(nPointerIndex), event.getY(nPointerIndex), nPointerId );
				}catch( Throwable e ){}
				break;
			case MotionEvent.ACTION_MOVE:
				try
				{
					// One move event carries every active pointer, so each one is forwarded with
					// its own id.
					for( int i = 0;i < event.getPointerCount();i++ )
					{
						nPointerId = event.getPointerId( i );
						ActivityPlay.AndroidMove( event.getX(i), event.getY(i), nPointerId );
				    }
				}catch( Throwable e ){}
				break;
			}
			// Returning true keeps this view receiving the rest of the gesture.
			return true;
		}
		
	}

	/**
	 * Shows a modal dialog that only its "ok" button can dismiss; failures, such as a context that
	 * can no longer show windows, are swallowed.
	 */
	public static void MessageDlg( String szTitle, String szMessage )
	{
		try
		{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( m_MainActivityRef.stContext );
			alertDialogBuilder.setTitle( szTitle );
			alertDialogBuilder.setMessage( szMessage );
			
			alertDialogBuilder.setPositiveButton("ok", new DialogInterface.OnClickListener()
			{
				public void onClick( DialogInterface dialog, int which )
				{
					dialog.dismiss();
				}
			});
			alertDialogBuilder.setCancelable( false );
			alertDialogBuilder.create().show();
		}catch( Throwable e ){}
	}
	
	static {System.loadLibrary("DG");}
}
