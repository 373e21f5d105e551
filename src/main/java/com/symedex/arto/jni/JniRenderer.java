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
     * Copy from one texture to the other.
     * 
     * @param from in which image lies
     * @param to where image is moved
     * @param width size of the region
     * @param height size of the region
     */
    public static native void copy(int from, int to, int width, int height);

    /**
     * Crop from a region of the texture and move to the other.
     * 
     * @param from in which image lies
     * @param to where image is moved
     * @param x left border of the resulting region
     * @param y bottom border of the resulting region
     * @param width size of the region
     * @param height size of the region
     */
    public static native void crop(int from, int to, int x, int y, int width, int height);

    /**
     * Scale a region from a texture and move to the other.
     * 
     * @param from in which image lies
     * @param to where image is moved
     * @param tX relative x on the destination to move the resulting region
     * @param tY relative y on the destination to move the resulting region
     * @param tWidth destination width after transformation
     * @param tHeight destination height after transformation
     */
    public static native void resize(int from, int to, int tX, int tY, int tWidth, int tHeight);
}
