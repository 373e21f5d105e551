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
	public final void onPlusOneClick(Intent googlePlayIntent) { 
		// Without an intent, or when the client is not connected, no activity is started and the
		// client connects instead. The request code routes the result to PlusOneDialog.onActivityResult.
		if (googlePlayIntent != null && dialog.mPlusClient.isConnected()){
			dialog.mMainActivity.startActivityForResult(googlePlayIntent, PlusOneDialog.REQUEST_CODE_GOOGLE_PLAY_PLUSONE);
		}else{
			dialog.mPlusClient.connect();
		}
	}
}
