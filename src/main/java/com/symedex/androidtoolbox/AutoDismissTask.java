package com.symedex.androidtoolbox;

import android.app.Dialog;

/**
 * Internal task that cancels the progress dialog of a ProgressTask if it is still showing.
 */
final class AutoDismissTask implements Runnable {
	private ProgressTask task;

	AutoDismissTask(ProgressTask task){
		this.task = task;
	}
	
	@Override
	public final void run() {
		Dialog dialog = task.mProgressDialog;
		// If the task has already finished, the dialog is dismissed and nothing happens. Otherwise
		// cancel() also cancels the task.
		if (dialog.isShowing()) {
            dialog.cancel();
        }
	}
}
