package com.symedex.androidtoolbox;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

/**
 * Task that displays a progress dialog.
 *
 * @param <Result> Result type 
 */
public abstract class ProgressTask<Result> extends AsyncTask<Void, Void, Result> {
	ProgressDialog mProgressDialog;

	/**
	 * Create a progress task.
	 * 
	 * @param context
	 * @param title Title of the dialog.
	 * @param message Message to be shown in the dialog.
	 */
	public ProgressTask(Context context, CharSequence title, CharSequence message){
		this(context, title, message, null);
	}
	
	/**
	 * Create a progress task.
	 * 
	 * @param context
	 * @param title Title of the dialog.
	 * @param message Message to be shown in the dialog.
	 * @param layoutId The layout identifier resource of a custom layout.
	 */
	public ProgressTask(Context context, CharSequence title, CharSequence message, Integer layoutId){
		mProgressDialog = Toolbox.createProgressDialog(context, title, message, layoutId);
		// The back key cancels the dialog but a touch outside does not. Cancelling it also cancels
		// the task through TaskCancelListener.
		mProgressDialog.setCancelable(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setOnCancelListener(new TaskCancelListener( this ));
		// The button calls cancel(), not dismiss(), so it goes through the same cancel listener.
		// The label is not localised.
		mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "Cancel", new CancelClickListener());
	}
	
	private void autoDismiss(Handler handler, long timeMillis){
		handler.postDelayed(new AutoDismissTask( this ), timeMillis);
	}
	
	/**
	 * The handler decides which thread runs AutoDismissTask. Since that touches the dialog, it
	 * should be a UI-thread handler.
	 */
	public void execute(Handler handler, long timeMillis){
		execute();
		// The timeout counts from execution. If the dialog is still showing then, it is cancelled,
		// which cancels the task.
		autoDismiss( handler, timeMillis);
	}
	
	protected Context getContext(){
		return mProgressDialog.getContext();
	}
	
	/**
	 * Get underlying {@link ProgressDialog} that is managed by the task. 
	 * @return Dialog that is being managed by the task.
	 */
	public ProgressDialog getDialog(){
		return mProgressDialog;
	}

	
	/**
	 * Handle updates to the progress dialog while the dialog is being canceled.
	 */
	protected void onCanceling() {
		
	}
	
	@Override
	protected void onCancelled(Result result){
		mProgressDialog.dismiss();
	}
	
	@Override
	protected void onPostExecute(Result result) {
		mProgressDialog.dismiss();
	}

	@Override
	protected void onPreExecute() {
		// onPreExecute runs on the thread that calls execute(), so execute() must be called on the
		// UI thread.
		mProgressDialog.show();
	}
	

}
