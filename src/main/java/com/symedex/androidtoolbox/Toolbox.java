package com.symedex.androidtoolbox;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Helpers around an activity: progress dialogs, bitmap loading, packages, network, mail and urls.
 */
public class Toolbox {

	/**
	 * The global progress dialog, shown by ShowProgressTask and cleared by DismissProgressTask
	 * under this object's lock.
	 */
	ProgressDialog mProgressDialog;

	private final Activity mActivity;
	private volatile boolean mLoadingCanceled = false;
	private volatile HttpURLConnection mConnection;

	public Toolbox(Activity activity){
		mActivity = activity;
	}

	/**
	 * A dialog with neither title nor message is a bare spinner over the activity; otherwise it
	 * shows its texts.
	 */
	static ProgressDialog createProgressDialog(Context context, CharSequence title, CharSequence message, Integer layoutId){
		ProgressDialog dialog;
		if (title == null && message == null){
			dialog = new TransparentProgressDialog(context, layoutId, title, message, context);
		} else {
			dialog = new ContentProgressDialog(context, layoutId, title, message);
			dialog.setTitle(title);
			dialog.setMessage(message);
		}
		return dialog;
	}

	public void showProgressDialog(String title, String message){
		showProgressDialog(title, message, null);
	}

	/**
	 * Shows the progress dialog, then runs the task in the background. The task dismisses the
	 * dialog when it is done.
	 */
	public void showProgressDialog(String title, String message, Runnable task){
		mActivity.runOnUiThread(new ShowProgressTask(this, mActivity, title, message, task));
	}

	public void dismissProgressDialog(){
		mActivity.runOnUiThread(new DismissProgressTask(this));
	}

	public void hideSystemBar(){
		mActivity.runOnUiThread(new HideSystemUiTask(mActivity));
	}

	/**
	 * Loads a content, file or http(s) image, downscaled so that no side passes maxSize.
	 *
	 * @return the bitmap, or null when it failed or was canceled
	 */
	public Bitmap loadBitmap(Uri uri, int maxSize, ProgressCallback callback){
		mLoadingCanceled = false;
		callback.onPreparing();
		try {
			String scheme = uri.getScheme();
			boolean remote = "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
			InputStream in;
			if (remote){
				mConnection = (HttpURLConnection) new URL(uri.toString()).openConnection();
				in = mConnection.getInputStream();
			} else {
				ContentResolver resolver = mActivity.getContentResolver();
				in = resolver.openInputStream(uri);
			}
			byte[] data = readAll(in, callback, remote);
			if (data == null || isCanceled(callback)){
				return null;
			}

			BitmapFactory.Options options = decodeBounds(data);
			int width = options.outWidth, height = options.outHeight;
			if (width <= 0 || height <= 0){
				return null;
			}
			callback.onDecoding(width, height);
			options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			while (Math.max(width, height) / options.inSampleSize > maxSize * 2){
				options.inSampleSize *= 2;
			}
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			if (bitmap == null || isCanceled(callback)){
				return null;
			}

			callback.onFinishing();
			float scale = Math.min(1f, (float) maxSize / Math.max(width, height));
			int w = Math.max(1, Math.round(width * scale)), h = Math.max(1, Math.round(height * scale));
			if (bitmap.getWidth() != w || bitmap.getHeight() != h){
				Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
				if (scaled != bitmap){
					bitmap.recycle();
				}
				bitmap = scaled;
			}
			return bitmap;
		} catch (IOException e){
			return null;
		} catch (RuntimeException e){
			return null;
		} finally {
			HttpURLConnection connection = mConnection;
			mConnection = null;
			if (connection != null){
				connection.disconnect();
			}
		}
	}

	private boolean isCanceled(ProgressCallback callback){
		return mLoadingCanceled || callback.isCanceled();
	}

	private static BitmapFactory.Options decodeBounds(byte[] data){
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		return options;
	}

	/**
	 * Reads the stream; a download reports the image size as soon as the part read tells it.
	 */
	private byte[] readAll(InputStream in, ProgressCallback callback, boolean downloading) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[16384];
			int n;
			while ((n = in.read(buffer)) > 0){
				if (isCanceled(callback)){
					return null;
				}
				out.write(buffer, 0, n);
				if (downloading){
					BitmapFactory.Options options = decodeBounds(out.toByteArray());
					if (options.outWidth > 0){
						callback.onDownloading(options.outWidth, options.outHeight);
						downloading = false;
					}
				}
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	public void cancelBitmapLoading(){
		mLoadingCanceled = true;
		HttpURLConnection connection = mConnection;
		if (connection != null){
			connection.disconnect();
		}
	}

	public boolean isPackageInstalled(String packageName){
		try {
			mActivity.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e){
			return false;
		}
	}

	public boolean isNetworkAvailable(){
		ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public void composeEmail(String to, String subject){
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		mActivity.startActivity(intent);
	}

	public void sendEmail(String to, String subject, String body){
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		mActivity.startActivity(intent);
	}

	public float getDisplayDensity(){
		return mActivity.getResources().getDisplayMetrics().density;
	}

	private PackageInfo getPackageInfo(){
		try {
			return mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e){
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The version code of the installed app.
	 */
	public int getReleaseVersion(){
		return getVersionCode();
	}

	public String getVersionName(){
		return getPackageInfo().versionName;
	}

	public int getVersionCode(){
		return getPackageInfo().versionCode;
	}

	public boolean isDebugBuild(){
		return (mActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/**
	 * Opens the page in the Facebook app when it is installed, otherwise in the browser.
	 */
	public void openFacebookPage(String pageUrl){
		if (isPackageInstalled("com.facebook.katana")){
			openUrl("fb://facewebmodal/f?href=" + pageUrl);
		} else {
			openUrl(pageUrl);
		}
	}

	public void openUrl(String url){
		mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * Has the media scanner add the file, so it shows in the gallery.
	 */
	public void addToGallery(String path){
		MediaScannerConnection.scanFile(mActivity, new String[] { path }, null, null);
	}
}
