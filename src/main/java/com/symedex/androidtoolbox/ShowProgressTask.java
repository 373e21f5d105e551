/*
 * Runnable that shows the single progress dialog kept by a Toolbox and then hands an optional task
 * to AsyncTask's default executor, so the dialog is up before the work starts.
 */
package com.symedex.androidtoolbox;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * Internal runnable that shows a progress dialog and starts an optional background task.
 */
final class ShowProgressTask implements Runnable{
	
	private Activity activity;
	private String title;
	private String message;
	private Runnable task;

	private Toolbox toolbox;
	
	ShowProgressTask(Toolbox toolbox, Activity activity, String title, String message, Runnable task){
		this.toolbox = toolbox;
		this.activity = activity;
		this.title = title;
		this.message = message;
		this.task = task;
	}
	
	@Override
	public final void run() {
		// Locking the toolbox, as DismissProgressTask also does, means a dialog is created only
		// when none is set; a request made while one is showing is dropped together with its task.
		synchronized (toolbox) {
			if (toolbox.mProgressDialog == null){
				toolbox.mProgressDialog = Toolbox.createProgressDialog(activity, title, message, null);
				toolbox.mProgressDialog.show();
				if (task != null){
					AsyncTask.execute(task);
				}
			}
		}
	}
}
