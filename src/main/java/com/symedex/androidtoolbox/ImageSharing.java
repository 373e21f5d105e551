package com.symedex.androidtoolbox;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.symedex.intentchooser.IntentChooser;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * Abstract class that implements interactions with the Image Sharing feature.
 */
public abstract class ImageSharing {
	/**
	 * Request code for shares, both direct and chosen in the chooser.
	 */
	static final int REQUEST_CODE_IMAGE_SHARING = 1211;
	final Activity mActivity;
	Intent mIntent;
	IntentChooser mChooser;
	
	private Intent mTargetedIntent;
	
	public ImageSharing(Activity activity, String type){
		mActivity = activity;
		PackageManager packageManager = mActivity.getPackageManager();
		
		Intent ishareIntent = new Intent(Intent.ACTION_SEND);
		ishareIntent.setType(type);
		// The probe intent has only a type. If nothing matches, mIntent, mTargetedIntent and
		// mChooser stay null, so hasClient() is false and every public method does nothing.
		List<ResolveInfo> candidates = packageManager.queryIntentActivities(ishareIntent, PackageManager.MATCH_DEFAULT_ONLY);
		if (!candidates.isEmpty()) {
			// makeIntent calls the abstract subject and message getters during superclass
			// construction, before subclass fields are initialised, so implementations must not
			// rely on instance fields.
			mIntent = makeIntent(type);
			// A separate intent for direct shares, so its setPackage does not touch mIntent.
			mTargetedIntent = makeIntent(type);
			mChooser = new IntentChooser(mActivity, mIntent);
			mChooser.addSelectListener(new ShareTargetListener(this));
			mChooser.addChangeListener(new RecentClientsListener(this));
		}
	}
	
	
	/**
	 * Get shared preferences that keep track of the most recently used clients. 
	 * 
	 * @param context
	 * @return Preferences that keep track of the most recently used clients.
	 */
	private static SharedPreferences getPrefs(Context context) {
		// File name is the package plus ".sharing", e.g. "a.b.c" gives "a.b.c.sharing", readable
		// only by this app.
		return context.getSharedPreferences(context.getPackageName() + ".sharing", Context.MODE_PRIVATE);
	}
	
	private Intent makeIntent(String type){
		return makeIntent(type, getShareSubject(), getShareMessage());
	}
	
	private Intent makeIntent(String type, String subject, String message){
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType(type);
	    // The target does not stay in the back stack, stays out of recents, and opens as its own
	    // document.
	    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
	    shareIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
	    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
	    shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
	    shareIntent.putExtra(Intent.EXTRA_TEXT, message);
	    return shareIntent;
	}
	
	/**
	 * Get a reference of the calling Activity.
	 * 
	 * @return Reference of the calling Activity.
	 */
	protected Activity activity(){
		return mActivity;
	}
	
	/**
	 * Clear the list of clients that have been most recently used.
	 * @see IntentChooser#clearRecent()
	 */
	public void clearMostRecentClients(){
		if ( hasClient() )
			mChooser.clearRecent();
	}
	
	/**
	 * Get the message that will be used to share images.
	 * 
	 * @return Message that should be sent to the sharing clients.
	 */
	protected abstract String getShareMessage();
	
	/**
	 * Get the subject that should be used to share images.
	 * 
	 * @return The subject that should be sent to the sharing clients. 
	 */
	protected abstract String getShareSubject();
	
	/**
	 * Determine if any applications exist on the system that are able to share images.
	 * 
	 * @return true if any applications exist on the system that are able to share images. Otherwise, false.
	 */
	public boolean hasClient(){
		return mIntent != null;
	}
	
	/**
	 * Handle the response from the target sharing client.
	 * 
	 * @param requestCode The request code that was used to share an image
	 * @param resultCode The result code of the activity
	 * @param data Additional information from the activity
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data){
		// Returns true only for the sharing request code, so callers can pass other codes on.
		// Result code and data are ignored.
		if (requestCode == REQUEST_CODE_IMAGE_SHARING){
			return true;
		}
		return false;
	}
	
	/**
	 * Handle updates to the most recent sharing clients that have been used.
	 * 
	 * @param recentPackages A list of the most recent client packages.
	 * @param recentLabels A list of the most recent client labels (usually the application names).
	 * @param recentIcons A list of the most recent client icons.
	 */
	protected abstract void onMostRecentClientsUpdated(List<String> recentPackages, 
						List<String> recentLabels, List<Bitmap> recentIcons);
	
	/**
	 * Restore the most recent clients that the user used.
	 * @see IntentChooser#restoreRecent(SharedPreferences)
	 */
	public void restoreMostRecentClients(){
		if (hasClient())
			mChooser.restoreRecent(getPrefs(mActivity));
	}
	
	/**
	 * Open a chooser dialog to share an image with other applications.
	 * @param absoluteFileName The absolute file name of the image to share.
	 */
	public void share(String absoluteFileName){
		if (hasClient()){
			try {
				// Each call inserts a new MediaStore entry, so sharing one file twice stores it
				// twice. A missing file throws FileNotFoundException, and a failed insert gives
				// null; either way the share is dropped silently.
				String url = MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), new File(absoluteFileName).getAbsolutePath(), null, null);
				if (url == null) return;
				// Replaces any stream from an earlier share on the same intent.
				mIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(url));
				// Posted to the UI thread, so share() may be called from a background thread.
				mActivity.runOnUiThread(new ShowChooserTask(this));
			} catch (FileNotFoundException e) {
				// do nothing
			}
		}
	}
	
	/**
	 * Share an image with a targeted sharing client.
	 * @param packageName The package identifier of the sharing client
	 * @param absoluteFileName The absolute file name of the image to share
	 */
	public void share(String packageName, String absoluteFileName){
		if (hasClient()){
			try {
				String url = MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), new File(absoluteFileName).getAbsolutePath(), null, null);
				if (url == null) return;
				mTargetedIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(url));
				// The package stays on mTargetedIntent until the next call. If no matching
				// activity exists, ActivityNotFoundException is caught and nothing is shared.
				mTargetedIntent.setPackage(packageName);
				mActivity.startActivityForResult(mTargetedIntent, REQUEST_CODE_IMAGE_SHARING);
			} catch (FileNotFoundException e) {
				//Do nothing
			} catch (ActivityNotFoundException e){
				//Do nothing
			}
		}
	}
	
	/**
	 * Update the list of the most recent clients that have been used.
	 * @see IntentChooser#saveRecent(SharedPreferences)
	 */
	public void updateMostRecentClients(){
		if (hasClient())
			mChooser.saveRecent(getPrefs(mActivity));
	}
}
