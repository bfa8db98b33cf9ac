/*
 * Forwards each GLSurfaceView callback, on the GL thread that calls the renderer, to a native
 * engine function: AndroidInit when the surface is created, AndroidResize with its width and
 * height when it changes, and AndroidRender for every frame. The constructor's context is ignored,
 * and nothing is kept between calls.
 */
package com.welvitor.pickfruit;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

// Renderer of the GL view: hands the surface and each frame to the engine
// ---------------------------------------------------------------------------------------------------------------
public class DGRenderer implements GLSurfaceView.Renderer
{
	public native static void AndroidInit();
	public native static void AndroidResize( int w, int h );
	public native static void AndroidRender();

	public DGRenderer( Context context )
	{
	}

	@Override public void onSurfaceCreated( GL10 gl, EGLConfig config )
	{
		AndroidInit();
	}

	@Override public void onSurfaceChanged( GL10 gl, int w, int h )
	{
		AndroidResize( w, h );
	}

	@Override public void onDrawFrame( GL10 gl )
	{
		AndroidRender();
	}
}
