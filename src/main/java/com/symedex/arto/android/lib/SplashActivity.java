package com.symedex.arto.android.lib;

import android.app.Activity;
import android.content.Intent;

/**
 * First activity of the app; it hands over to the main activity.
 */
public class SplashActivity extends Activity {

	/**
	 * Starts the main activity with what this one was started with (a shared image, for one),
	 * and finishes.
	 */
	protected void transitToMainActivity(Class<? extends Activity> mainActivity) {
		Intent intent = new Intent(getIntent());
		intent.setClass(this, mainActivity);
		startActivity(intent);
		finish();
	}
}
