/*
 * Plays the platform's system click sound; the singleton holds no state, and click() works without
 * init().
 */
package com.symedex.arto;

public class SoundManager
{
    private static SoundManager mInstance = null;

    private SoundManager()
    {
    }

    public static void click()
    {
        Arto.platform().playSystemClickSound();
    }

    public static void dispose()
    {
        mInstance = null;
    }

    public static void init()
    {
        mInstance = new SoundManager();
    }

    public static SoundManager instance()
    {
        return mInstance;
    }
}
