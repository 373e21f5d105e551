package com.symedex.androidtoolbox;

import android.app.Activity;
import android.view.View;

/**
 * Internal runnable that switches the system user interface of the particular activity to low profile.
 */
final class HideSystemUiTask implements Runnable{
	
	private Activity activity;
	
	HideSystemUiTask(Activity activity){
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Replaces every system UI flag with only LOW_PROFILE. It must run on the UI thread
		// because it touches the view.
		activity.getWindow().getDecorView().setSystemUiVisibility(
		    View.SYSTEM_UI_FLAG_LOW_PROFILE);
	}
}
