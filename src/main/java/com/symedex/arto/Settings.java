/*
 * Keeps launch statistics and help-display counts in one preferences store, flushing after every
 * write so values persist at once. init() records the first-seen release version and then bumps
 * the run counter, so calling it once per launch keeps the count equal to launches. Help is shown
 * for a class until incTimesOfHelpShown has been called for it once.
 */
package com.symedex.arto;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class Settings
{
    static final String PREFS = "arto.settings";
    static final String KEY_INITIAL_INSTALL_VERSION  = "initial-installed-version";
    static final String KEY_NUM_OF_RUNS              = "number-of-runs";
    /**
     * A class name is appended via Class.toString, giving for example "number-of-help-shown-class
     * com.symedex.arto.Foo". Renaming or moving the class resets its count.
     */
    static final String KEY_TIMES_OF_HELP_SHOWN      = "number-of-help-shown-";

    public static int getCurrentInstallVersion()
    {
        return Arto.platform().getReleaseVersion();
    }

    public static int getInitialInstallVersion()
    {
        Preferences prefs = getPrefs();

        int initialVersion = prefs.getInteger(KEY_INITIAL_INSTALL_VERSION, 0);

        // Zero means no version was stored yet, so the current one is written. If the platform
        // itself reports 0, it is looked up again on every call.
        if (initialVersion == 0)
        {
            initialVersion = getCurrentInstallVersion();
            prefs.putInteger(KEY_INITIAL_INSTALL_VERSION, initialVersion);
            prefs.flush();
        }

        return initialVersion;
    }

    public static int getNumRuns()
    {
        // Reads 0 before the first init(), because the store's default is 0.
        return getPrefs().getInteger(KEY_NUM_OF_RUNS);
    }

    private static Preferences getPrefs()
    {
        return Gdx.app.getPreferences(PREFS);
    }

    private static void incNumRuns()
    {
        Preferences prefs = getPrefs();
        int times = prefs.getInteger(KEY_NUM_OF_RUNS, 0);
        prefs.putInteger(KEY_NUM_OF_RUNS, times + 1);
        prefs.flush();
    }

    public static void incTimesOfHelpShown(Class activityClass)
    {
        String key = KEY_TIMES_OF_HELP_SHOWN + activityClass.toString();
        Preferences prefs = getPrefs();
        int times = prefs.getInteger(key, 0);
        prefs.putInteger(key, times + 1);
        prefs.flush();
    }

    public static void init()
    {
        getInitialInstallVersion();
        incNumRuns();
    }

    public static boolean toShowHelp(Class activityClass)
    {
        String key = KEY_TIMES_OF_HELP_SHOWN + activityClass.toString();
        int times = getPrefs().getInteger(key, 0);
        // True until incTimesOfHelpShown has run once for the same class.
        return times <= 0;
    }
}
