/*
 * Has no assertions: it passes whenever the launch and the walk of pathToDatas do not throw, and
 * its worth is the printed output.
 */
package com.welvitor.pickfruit;

import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Starts the game: ActivityPlay under Robolectric on a device with OpenGL ES 2, run until its data is
// unpacked and the GL view shown; prints the views on the screen (the engine's "DG" lines print as they come).
// mvn -q test -Dtest=Start
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test public void play() throws IOException
	{
		ActivityPlay activity = Play.launch( true ).get();
		System.out.println( "ads made: open " + ( null != ActivityPlay.m_OpenAd ) + ", banner " + ( null != ActivityPlay.m_BannerAd ) + ", interstitial " + ( null != ActivityPlay.m_InterAd ) + ", reward " + ( null != ActivityPlay.m_RewardAd ) );
		Files.walk( Paths.get( activity.pathToDatas ) ).forEach( path -> System.out.println( "unpacked: " + path ) );
		print( activity.getWindow().getDecorView(), "" );
	}

	/**
	 * Prints each view on its own line, indented two spaces per depth. A view shows its resource
	 * entry name when it has an id, and (hidden) unless it is VISIBLE; groups recurse into their
	 * children in order.
	 */
	static void print( View view, String indent )
	{
		// Ids not above 0, such as View.NO_ID, which is -1, get no name, as there is no resource
		// entry to look up.
		System.out.println( indent + view.getClass().getSimpleName() + ( view.getId() > 0 ? " " + view.getResources().getResourceEntryName( view.getId() ) : "" ) + ( view.getVisibility() == View.VISIBLE ? "" : " (hidden)" ) );
		if( view instanceof ViewGroup )
		{
			for( int i = 0; i < ((ViewGroup)view).getChildCount(); i++ ){ print( ((ViewGroup)view).getChildAt( i ), indent + "  " ); }
		}
	}
}
