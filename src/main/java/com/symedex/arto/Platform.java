/*
 * Interface that the shared code calls for anything device-specific: storage paths, display
 * metrics, saving and sharing textures, dialogs, ads, analytics and store links. Callers reach it
 * through Arto.platform(), and the nested listener interfaces carry results back for connectivity
 * changes, sharing-client updates and text input.
 */
package com.symedex.arto;

import com.badlogic.gdx.graphics.Texture;

import java.util.List;

/**
 * <code>Platform</code> plugins custom native functionalities in android/ios/...
 */
public interface Platform {
	
	/**
	 * Density buckets are numbered upwards from 1, lowest to highest, so they can be compared
	 * numerically.
	 */
	public static final int SCREEN_LDPI   = 1;
	public static final int SCREEN_MDPI   = 2;
	public static final int SCREEN_HDPI   = 3;
	public static final int SCREEN_XHDPI  = 4;
	public static final int SCREEN_XXHDPI = 5;
	public static final int SCREEN_XXXHDPI= 6;
	
	/**
	 * Ad publisher choices, starting from 0 for all publishers.
	 */
	public static final int USE_AD_PUBLISHER_ALL = 0;
	public static final int USE_AD_PUBLISHER_ADMOB = 1;
	public static final int USE_AD_PUBLISHER_NON_ADMOB = 2;
	
	int getDensityDPI();
	float getDisplayDensity();
	float getPixelsPerInch();
	String getLocalStorage();
	String getExternalTmpStorage();
	String getExternalPicturesStorage();
	boolean hasCamera();
	boolean rotateToLandscape();
	boolean rotateToPortrait();
	void hideSystembar();
	void playSystemClickSound();
	void toastInfo(String info);
	void toastError(String error);
	
	void savePng(String fname, Texture tex);
	void saveJpg(String fname, Texture tex, int quality);
	void sharePng(String fname, Texture tex);
	void shareJpg(String fname, Texture tex, int quality);
	
	void updateToGallery(String fname);
	void takePicture();

	void likeUs();
	void plus1Us();
	void emailUs();
	void visitOurWebsite();
	void visitOurAppsPage();
	boolean hasGooglePlus();
	
	void pickFromGallery();
	void pickFromFlickr();

	void rateUs();
	boolean isRated();
	boolean isLiked();
	boolean isPlus1ed();
	int getReleaseVersion();
	boolean isAdsVersion();
	boolean isDebugBuild();
	boolean timeForFeedbacks();
	void buy();
	
	/**
	 * Overloaded by listener type: one version takes connectivity listeners, the other
	 * sharing-client update listeners.
	 */
	void addListener(NetworkConnectivityChangedListener listener);
	void addListener(MostRecentSharingClientsUpdatedListener listener);
	
	void chooseAndShare(String fname);
	void share(String title, String fname);

	/**
	 * These overloads take an optional title and message and an optional cancel callback;
	 * dismissProgressDialog is the matching close call.
	 */
	void startProgressDialog(Runnable cancelListener);
	void startProgressDialog(final String title, final String message);
	void startProgressDialog(final String title, final String message, Runnable cancelListener);
	void startProgressDialog();
	void dismissProgressDialog();
	boolean hasSharingClients(boolean requery);
	void resetSharingClients();
	void restoreSharingClients();

	void analyticsSendEvent(String category, String action);

	void analyticsSendEvent(String category, String action, long value);

	void analyticsSetScreenName(String uiName);

	void startTextInput(String title, TextInputListener listener);

	void showInterstitialAd(int channel);

	/**
	 * The error handler that MainScreen installs calls this with the error text passed to
	 * Arto.handleError.
	 */
	void showErrorHandlerDialog(String err);

	interface MostRecentSharingClientsUpdatedListener {
		public void onUpdated(List<String> labels, List<String> packages, List<Texture> icons);
	}

	interface NetworkConnectivityChangedListener{
		public void onConnectivityChanged(boolean connected);
	}

	/**
	 * Both callbacks receive the text, whether it is accepted or cancelled.
	 */
	interface TextInputListener {
		public void onTextInputAccepted(String text);
		public void onTextInputCanceled(String text);
	}
}
