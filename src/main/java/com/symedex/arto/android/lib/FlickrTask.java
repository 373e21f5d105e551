/*
 * Base AsyncTask for Flickr calls that take String arguments. onPreExecute shows a progress dialog
 * with the given message, and onPostExecute dismisses it. Cancelling the dialog cancels the task
 * with interruption. Subclasses that skip super.onPreExecute get no dialog, which the null check
 * in onPostExecute tolerates. The toast helpers show short messages using the stored context.
 */
package com.symedex.arto.android.lib;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

public abstract class FlickrTask<T> extends AsyncTask<String, Void, T> {

	private String mProgressMessage;
	private ProgressDialog mProgressDialog;
	private Context mContext;

	protected FlickrTask(Context context, int messageResId) {
		this(context, context.getString(messageResId));
	}

	protected FlickrTask(Context context, String progressMessage) {
		mContext = context;
		mProgressMessage = progressMessage;
	}

	@Override
	protected void onPostExecute(T result) {
		// Nulled after dismissing, so a second call does nothing.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	@Override
	protected void onPreExecute() {
		mProgressDialog = ProgressDialog.show(mContext, "", mProgressMessage);
		mProgressDialog.setCancelable(true);
		// Back cancels the dialog, but a touch outside it does not.
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				cancel(true);
			}
		});
	}

	protected void toast(int messageResId) {
		Toast.makeText(mContext, mContext.getString(messageResId), Toast.LENGTH_SHORT).show();
	}

	protected void toast(String message) {
		Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}

}
