/*
 * Splash activity that, after the base setup runs, moves on to AndroidLauncher as the main
 * activity.
 */
package com.symedex.arto.android;

import android.os.Bundle;

import com.symedex.arto.android.lib.SplashActivity;

public class SplashScreen extends SplashActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        transitToMainActivity(AndroidLauncher.class);
    }
}
