/*
 * Holds process-wide device facts as static fields. init copies in the maximum texture size, local
 * storage path, display density and pixels per inch; it must run on the GL thread before the
 * getters return anything but 0 or null. isMaliGPU checks the GL renderer string on first use and
 * caches the answer. printStackTrace logs the caller's stack for debugging.
 */
package com.symedex.arto.toolbox;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.BufferUtils;
import com.symedex.arto.Platform;

import java.nio.IntBuffer;

public class SystemInfo {

  /**
   * Tri-state cache for isMaliGPU; UNKNOWN means the renderer has not been queried yet.
   */
  private static final int NO = -1;
  private static final int YES = 1;
  private static final int UNKNOWN = 0;

  private static int mIsMaliGPU = UNKNOWN;
  private static int mMaxTextureSize;
  private static String mLocalStorage;
  private static float mDisplayDensity;
  private static float mPixelsPerInch;

  public static float getDisplayDensity() {
    return mDisplayDensity;
  }

  public static String getLocalStorage() {
    return mLocalStorage;
  }

  public static int getMaxTextureSize() {
    return mMaxTextureSize;
  }

  public static float getPixelsPerInch() {
    return mPixelsPerInch;
  }

  public static void init( Platform platform ) {
    IntBuffer buf = BufferUtils.newIntBuffer( 16 );
    Gdx.gl20.glGetIntegerv( GL20.GL_MAX_TEXTURE_SIZE, buf );
    mMaxTextureSize = buf.get( 0 );

    mLocalStorage = platform.getLocalStorage();
    mDisplayDensity = platform.getDisplayDensity();
    mPixelsPerInch = platform.getPixelsPerInch();
  }

  public static boolean isMaliGPU() {
    // cache to get rid of repetitive glGetString calls
    if( mIsMaliGPU == UNKNOWN ) {
      Gdx.app.log("MI INFO", "GL renderer = " + Gdx.gl20.glGetString( GL20.GL_RENDERER ));
      // Matches the substring anywhere in the renderer name, and the stored result means the query
      // runs only once.
      mIsMaliGPU = ( Gdx.gl20.glGetString( GL20.GL_RENDERER ).contains( "Mali" ) ) ? YES : NO;
    }
    
    return mIsMaliGPU == YES;
  }

  public static void printStackTrace( int depth ) {
    StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
    String indent = " ";
    // Starting at index 1 skips the first frame, which on common JVMs is getStackTrace itself.
    // depth caps the number of frames printed, and each frame is indented one space more than the
    // last.
    for(int i = 1; (i <= depth) && (i < stackTrace.length); ++i, indent = indent + " ")
      Gdx.app.log("DEBUG", indent + stackTrace[i].toString());
  }
}
