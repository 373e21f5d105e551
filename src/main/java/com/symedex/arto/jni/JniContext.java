package com.symedex.arto.jni;

/**
 * Context for JNI calls.
 */
public class JniContext {

    /**
     * Initialize JNI context.
     * 
     * @see #dispose()
     */
    public static native void init();

    /**
     * Dispose JNI context.
     * 
     * @see #init()
     */
    public static native void dispose();
}
