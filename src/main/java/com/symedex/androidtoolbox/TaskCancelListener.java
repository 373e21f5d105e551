package com.symedex.androidtoolbox;

import android.content.DialogInterface;

/**
 * Listener that handles cancel events of a ProgressTask operation.
 */
final class TaskCancelListener implements DialogInterface.OnCancelListener {
	private ProgressTask task;

	TaskCancelListener(ProgressTask task){
		this.task = task;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// cancel(true) may interrupt a running doInBackground. onCanceling runs afterwards, with
		// cancellation already requested.
		task.cancel(true);
		task.onCanceling();
	}
	
}
