package com.symedex.androidtoolbox;

import android.content.Intent;

import com.google.android.gms.plus.PlusOneButton.OnPlusOneClickListener;

/**
 * Listener that handles interactions of the plus-one button of Google Plus.
 */
final class PlusOneClickListener implements OnPlusOneClickListener {
	private PlusOneDialog dialog;

	PlusOneClickListener(PlusOneDialog dialog){
		this.dialog = dialog;
	}
	
	@Override
	public final void a(Intent googlePlayIntent) { 
		// Without an intent, or when d() is false, no activity is started and b() is called on the
		// client instead. The request code routes the result to PlusOneDialog.onActivityResult.
		if (googlePlayIntent != null && dialog.mPlusClient.d()){
			dialog.mMainActivity.startActivityForResult(googlePlayIntent, PlusOneDialog.REQUEST_CODE_GOOGLE_PLAY_PLUSONE);
		}else{
			dialog.mPlusClient.b();
		}
	}
}
