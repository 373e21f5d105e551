package com.symedex.arto.jni;

/**
 * Low-level rendering of images.
 */
public class JniRenderer {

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

    /**
     * Read image from texture.
     * 
     * @param target identifier of a texture
     * @param width the width of the region to be picked
     * @param height the height of the region to be picked
     */
    public static native void texture2pixels(int target, int width, int height);

    /**
     * Store image as JPEG.
     * 
     * @param fd path of the file to save into
     * @param quality the JPEG quality
     * @return true if the image was successfully saved
     */
    public static native boolean pixels2jpeg(String fd, int quality);

    /**
     * Store image as PNG.
     * 
     * @param fd path of the file to save into
     * @return true if the image was successfully saved
     */
    public static native boolean pixels2png(String fd);

    /**
     * Multiply every pixel by its alpha component.
     * 
     * @param left left border of the region in which to operate
     * @param bottom bottom border of the region in which to operate
     * @param width the width of the region
     * @param height the height of the region
     */
    public static native void premultiplyAlpha(int left, int bottom, int width, int height);

    /**
     * Unmultiply every pixel by its alpha component.
     * 
     * @param left left border of the region in which to operate
     * @param bottom bottom border of the region in which to operate
     * @param width the width of the region
     * @param height the height of the region
     */
    public static native void unmultiplyAlpha(int left, int bottom, int width, int height);

    /**
     * Copy from one texture to the other; the destination comes first.
     * 
     * @param to where image is moved
     * @param from in which image lies
     * @param width size of the region
     * @param height size of the region
     */
    public static native void copy(int to, int from, int width, int height);

    /**
     * Crop from a region of the texture and move to the other; the destination comes first.
     * 
     * @param to where image is moved
     * @param from in which image lies
     * @param x left border of the region in the source
     * @param y top border of the region in the source, counted from texel row 0
     * @param width size of the region
     * @param height size of the region
     */
    public static native void crop(int to, int from, int x, int y, int width, int height);

    /**
     * Scale a texture into the other; the destination comes first.
     * 
     * @param to where image is moved
     * @param toWidth destination width after transformation
     * @param toHeight destination height after transformation
     * @param from in which image lies
     * @param fromWidth source width
     * @param fromHeight source height
     */
    public static native void resize(int to, int toWidth, int toHeight, int from, int fromWidth, int fromHeight);
}
