package com.symedex.androidtoolbox;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusOneButton;
import com.google.android.gms.plus.PlusOneButton.OnPlusOneClickListener;

/**
 * PlusOne dialog that handles interaction with "Google PlusOne" services.
 */
public abstract class PlusOneDialog extends Dialog implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	Activity mMainActivity;
	
	private String mPlus1Url;
	private OnPlusOneClickListener mPlusOneClickListener;
	GoogleApiClient mPlusClient;
	
	/**
	 * These codes must differ from each other and from other codes, such as 1211, handled by the
	 * same activity.
	 */
	static final int REQUEST_CODE_GOOGLE_PLAY_PLUSONE = 0x2329;
	static final int REQUEST_CODE_GOOGLE_PLAY_RESOLVE_ERR = 0x2328;
	
	public PlusOneDialog(Activity activity, String url) {
		super(activity);
		init(activity, url);
	}

	public PlusOneDialog(Activity activity, String url, int theme) {
		super(activity, theme);
		init(activity, url);
	}
	
	private void init(Activity activity, String url){
		mMainActivity = activity;
		mPlusClient = new GoogleApiClient.Builder(mMainActivity, this, this)
			.addApi(Plus.API)
			.addScope(Plus.SCOPE_PLUS_LOGIN).build();
		mPlusClient.connect();
		mPlus1Url = url;
		mPlusOneClickListener = new PlusOneClickListener( this );
	}
	
	public static boolean isServiceAvailable(Activity activity){
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
	}
		
	@Override
	public void dismiss(){
		// onDismissed runs before super.dismiss. Cancelling by back or an outside touch also ends
		// up here. A client still connecting is disconnected too.
		if (mPlusClient.isConnected() || mPlusClient.isConnecting()){
			mPlusClient.disconnect();
		}
		onDismissed();
		super.dismiss();
	}
	
	protected PlusOneButton getPlusOneButton(){
		return (PlusOneButton)findViewById(R.id.plus_one_button);
	}
	
	/**
	 * Handle the response from Google Play PlusOne.
	 * 
	 * @param requestCode The request code
	 * @param resultCode The result of the operation
	 * @param data Additional information from the Google Play PlusOne
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data){
		// Returns true only for the two codes this dialog owns, so callers can pass others on.
		switch(requestCode){
			case REQUEST_CODE_GOOGLE_PLAY_RESOLVE_ERR:
				// A non-OK result is still reported as handled, but nothing is retried.
				if (resultCode == Activity.RESULT_OK){
					reconnectGooglePlay();
				}
			break;
			case REQUEST_CODE_GOOGLE_PLAY_PLUSONE:
				// Runs whatever the result code, then notifies the subclass.
				refreshPlusOneButton();
				onPlusOned();
			break;
			default:
				return false;
		}
		return true;
	}
	
	@Override
	public void onConnected(Bundle bundle) {
		refreshPlusOneButton();
	}
	
	/**
	 * Handle error messages from the Google Play framework.
	 */
	protected abstract void onConnectionFailed();
	
	/**
	 * Handle error messages from the Google Play framework.
	 * 
	 * @param result A data interface that holds all the stored information about a connection result from Google Play services.
	 * @see ConnectionResult
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// When the result has a resolution, the resolution is started with RESOLVE_ERR, and an OK result
		// leads to reconnectGooglePlay. Otherwise the subclass hook is called.
		if(result.hasResolution()){
			try {
				result.startResolutionForResult(mMainActivity, REQUEST_CODE_GOOGLE_PLAY_RESOLVE_ERR);
			} catch (IntentSender.SendIntentException e) {
				mPlusClient.connect();
			}
		}else{
			onConnectionFailed();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		setContentView(R.layout.dialog_plusone);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}
	
	/**
	 * Handle dialog dismissed events.
	 */
	protected abstract void onDismissed();

	/**
	 * Handle Plus one events. Called when the activity started from the plus one button returns.
	 */
	protected abstract void onPlusOned();

	/**
	 * Reconnect the Google Play framework.
	 */
	public void reconnectGooglePlay(){
		if (!mPlusClient.isConnected() && !mPlusClient.isConnecting() ){
			mPlusClient.connect();
		}
	}
	
	/**
	 * Refresh the Plus One button.
	 */
	public void refreshPlusOneButton(){
		PlusOneButton button = getPlusOneButton();
		// The URL is fixed at construction, and the same listener is reused on each refresh.
		button.initialize(mPlus1Url, mPlusOneClickListener );
	}
}
