package com.symedex.adpublisher;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Manages the loading/displaying of banner/interstitial ads from mediated ad networks, as well as
 * supporting a custom house banner ad.
*/
public abstract class AdPublisher {
	
	/**
	 * Makes it so that if this method is fired multiple times before an ad is actually loaded,
	 * it can be canceled or rescheduled.
	 */
	public static class AdHandler extends Handler {
		
		/**
		 * A weak reference, so queued messages and delayed tasks do not keep the publisher alive.
		 */
		final WeakReference<AdPublisher> publisherRef;
		
		/**
		 * Single task instances let removeCallbacks() match and cancel exactly the pending loads;
		 * a new Runnable per request could not be matched.
		 */
		final Runnable loadBannerTask;
		final Runnable loadInterstitialTask;

		/**
		 * Creates a new handler bound to the specified publisher.
		 */
		public AdHandler(AdPublisher publisher) {
			// The no-argument Handler binds to the looper of the constructing thread, so messages
			// and tasks run there. The publisher must therefore be built on a thread with a
			// looper, normally the UI thread, since they touch views.
			super();
			
			publisherRef = new WeakReference<AdPublisher>(publisher);

			loadBannerTask = new LoadBannerTask(this);
			loadInterstitialTask = new LoadInterstitialTask(this);
		}
		
		/**
		 * Should the ad need to be shown/hidden, do so after these events.
		 */
		@Override
		public void handleMessage(Message msg){
			// SHOW and HIDE act on whichever banner is active when the message runs, not when it
			// was sent. A publisher collected meanwhile has nothing to show or hide.
			AdPublisher publisher = publisherRef.get();
			if (publisher == null) return;
			switch(msg.what){
				case HIDE_BANNER_AD: {
					publisher.getActiveBannerAd().hide();
					break;
				}
				
				case SHOW_BANNER_AD:
					publisher.getActiveBannerAd().show();
				break;
				
				case SHOW_INTERSTITIAL_AD:
					publisher.getInterstitialAd().show();
				break;
			}
		}
		
	}
	
	/**
	 * Interface for a banner-style ad.
	 */
	public interface BannerAd {
		
		/**
		 * Shows the banner ad.
		 */
		public void show();
		
		/**
		 * Hides the banner ad.
		 */
		public void hide();
		
		public View getView();
	}
	
	/**
	 * Defines a post-action that is called after showing the banner ad.
	 */
	public interface PostBannerShowAction {
		
	}
	
	/**
	 * Banner-style ad with behavior defined by the publisher.
	 */
	public static class HouseBannerAd extends ImageView implements BannerAd {
		
		final AdPublisher publisher;

		public HouseBannerAd(AdPublisher publisher, Activity activity){
			super(activity);
			
			this.publisher = publisher;
			
			setImageResource(R.drawable.house_banner);
			// Alpha 0xDD is 221/255, about 87% opaque black behind the image.
			setBackgroundColor(0xDD000000);
			setOnClickListener(new HouseBannerClickListener(this));

			// Starts GONE; it only appears through show() once a fade-in ends.
			hide();
		}

		/**
		 * Specifies the behavior when the ad should be shown.
		 */
		@Override
		public final void show(){
			publisher.fadeInBannerAd(this);
		}
		
		/**
		 * Specifies the behavior when the ad should be hidden.
		 */
		@Override
		public final void hide(){
			publisher.fadeOutBannerAd(this);
		}
		
		/**
		 * Returns the banner's view object.
		 */
		@Override
		public final View getView(){
			return this;
		}
		
	}
	
	/**
	 * Interface for an interstitial ad.
	 */
	public interface InterstitialAd {
		
		/**
		 * Displays the interstitial to the user.
		 */
		public void show();
		
	}
	
	//------------------------------------------------------------------------------------------//
	
	/**
	 * Immediately hide the banner ad. 
	 */
	protected static final int HIDE_BANNER_AD = 0,

	/**
	 * Immediately show the banner ad. The actual behavior depends on the BannerAd class
	 * implemented.
	 */
	SHOW_BANNER_AD = 1,

	/**
	 * Immediately show the interstitial ad.
	 */
	SHOW_INTERSTITIAL_AD = 2;

	/**
	 * Preference key of the interstitial launch count.
	 */
	private static final String PREF_IAD_LAUNCH_COUNT = "iad_launch_count";

	/**
	 * The delay (in milliseconds) before loading another banner/interstitial after an ad fails.
	 */
	protected final int AD_REFRESH_DELAY = 30000;
	
	/**
	 * Action associated with the end of a banner ad's fade-in.
	 */
	PostBannerShowAction mPostBannerShowAction = null;
	
	/**
	 * Reference to the active (visible) banner ad.
	 */
	protected BannerAd mActiveBannerAd;
	
	/**
	 * Handles ad-related tasks for this publisher.
	 */
	protected final AdHandler mAdHandler;
	
	/**
	 * Reference to the house banner ad.
	 */
	protected HouseBannerAd mHouseBannerAd;
	
	/**
	 * Global activity reference that perhaps should not be a member variable.
	 */
	private final Activity mActivity;
	
	/**
	 * Helps determine if ad content should be child safe.
	 */
	private final boolean mChildSafe;

	/**
	 * Duration of each ad's fade-in in milliseconds.
	 */
	private int mFadeInDuration = 0;

	/**
	 * Delay of each ad's fade-in, in milliseconds. 0 if there should be no delay before
	 * the ad fades in.
	 */
	private int mFadeInDelay = 0;

	/**
	 * Duration of each ad's fade-out in milliseconds.
	 */
	private int mFadeOutDuration = 0;
	
	/**
	 * Delay of each ad's fade-out, in milliseconds.
	 */
	private int mFadeOutDelay = 0;
	
	/**
	 * Reference to the AdPublisher that will show the mediated interstitial ad on our behalf, if
	 * there is one.
	 */
	protected AdPublisher mMediation = null;
	
	/**
	 * Helps determine if we're testing ads.
	 */
	private final boolean mTestMode;
	
	//------------------------------------------------------------------------------------------//

	public AdPublisher( Activity activity, boolean childSafe, boolean testMode ){
		mActivity = activity;
		mChildSafe = childSafe;
		mTestMode = testMode;

		// The handler must exist before any request is scheduled.
		mAdHandler = new AdHandler(this);
		// The house banner is the first active banner, so there is always one to show before any
		// network ad loads.
		mActiveBannerAd = mHouseBannerAd = new HouseBannerAd(this, activity);
		registerAdViewReadyListener(mHouseBannerAd);
	}

	
	//------------------------------------------------------------------------------------------//


	/**
	 * Hides the previous ad and shows the destination ad, which becomes the active one.
	 */
	protected void activateBannerAd(BannerAd destination, BannerAd previous){
		// Hides, then shows, then records the new active banner. If both arguments are the same
		// banner, it ends up shown.
		previous.hide();
		destination.show();
		mActiveBannerAd = destination;
	}
	
	/**
	 * Cancels pending messages.
	 */
	public void clearPendingAdRequests(){
		// Only the load tasks are removed; SHOW/HIDE messages already queued still run.
		mAdHandler.removeCallbacks(mAdHandler.loadBannerTask);
		mAdHandler.removeCallbacks(mAdHandler.loadInterstitialTask);
	}
	
	/**
	 * Clean up variables.
	 */
	public abstract void destroy();
	
	/**
	 * Fade-in the ad view.
	 */
	protected void fadeInBannerAd(final View adView) {
		// Cancelling first stops an earlier fade from overriding this one. The view becomes
		// VISIBLE only in FadeInListener, after the start delay and the animation.
		adView.animate().cancel();
		adView.animate().setStartDelay(mFadeInDelay).alpha(1.0f)
				.setListener(new FadeInListener(this, adView));
	}

	/**
	 * Fade-out the ad view.
	 */
	protected void fadeOutBannerAd(final View adView) {
		// Cancel comes before GONE: ending a running fade-in can fire FadeInListener, which sets
		// VISIBLE. Setting GONE afterwards keeps the view hidden.
		adView.animate().cancel();
		adView.setVisibility(View.GONE);
	}

	/**
	 * Returns a reference to the active banner ad.
	 */
	public BannerAd getActiveBannerAd(){
		return mActiveBannerAd;
	}

	/**
	 * Returns the view of the active banner ad.
	 */
	public View getActiveBannerAdView(){
		return mActiveBannerAd.getView();
	}

	protected Activity getActivity() {
		return mActivity;
	}

	// these are menat to be defined in implementing classes
	public abstract BannerAd getBannerAd();
	public abstract View getBannerAdView();
	
	/**
	 * Returns a reference to the house banner ad.
	 */
	public BannerAd getHouseBannerAd(){
		return mHouseBannerAd;
	}
	
	/**
	 * Returns  the view of the house banner ad.
	 */
	public View getHouseBannerAdView(){
		return mHouseBannerAd;
	}
	
	// these are meant to be defined in implementing classes
	public abstract InterstitialAd getInterstitialAd();
	protected abstract Location getLocation();

	/**
	 * Determines if ad content should be child safe.
	 */
	protected boolean isChildSafe(){
		return mChildSafe;
	}
	
	/**
	 * Determines if we're testing ads.
	 */
	protected boolean isTestMode(){
		return mTestMode;
	}

	public abstract void loadBannerAd();
	public abstract void loadInterstitialAd();

	/**
	 * Displays the ad from the desired mediated network.
	 */
	protected void mediateIntersitialAd(){
		// Without a mediation publisher this does nothing.
		if(mMediation != null){
			mMediation.showInterstitialAd();
		}
	}

	/**
	 * Called once the ad view has a size; returning true stops further notifications.
	 */
	public boolean onAdViewSizeUpdated(float width, float height){
		// The default returns true, so PreDrawListener removes itself after the first size it
		// reports. Override and return false to keep receiving sizes.
		return true;
	}
	
	/**
	 * Handles configuration changes such as orientation changes.
	 */
	public abstract void onConfigurationChanged(Configuration newConfig);

	/**
	 * Take action when a house ad is tapped on.
	 */
	protected void onHouseAdClicked(){
		
	}

	/**
	 * Handles network connectivity changes by activating the ad network's banner ad or the house
	 * banner ad depending on whether the user is connected.
	 */
	public void onNetworkConnectivityChanged(boolean hasConnection){
		// Loads are queued, then the network banner becomes active at once, before any ad has
		// arrived. The banner listeners switch back to the house banner on failure.
		if(hasConnection){
			requestBannerAd();
			requestInterstitialAd();
			activateBannerAd(getBannerAd(), getHouseBannerAd());
		} else {
			// Pending loads are dropped while offline so none fires without a connection.
			clearPendingAdRequests();
			activateBannerAd(getHouseBannerAd(), getBannerAd());
		}
		// The house banner accepts taps whether or not there is a connection.
		mHouseBannerAd.setClickable(true);
	}
	
	/**
	 * Registers a listener that reports the view's size once it has been laid out.
	 */
	protected void registerAdViewReadyListener(View view){
		// The listener stays registered until onAdViewSizeUpdated() returns true.
		view.getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(this, view));
	}
	
	/**
	 * Schedules loading of the banner ad immediately.
	 */
	public void requestBannerAd(){
		requestBannerAd(0);
	}

	/**
	 * Schedules loading of the banner ad after a certain delay.
	 */
	public void requestBannerAd(int delay){
		// Removing first keeps at most one banner load queued, so repeated requests reschedule
		// instead of stacking. A delay of 0 or less posts without delay.
		mAdHandler.removeCallbacks(mAdHandler.loadBannerTask);

        if(delay > 0){
        	mAdHandler.postDelayed(mAdHandler.loadBannerTask, delay);
        } else {
        	mAdHandler.post(mAdHandler.loadBannerTask);
        }
	}
	
	/**
	 * Schedules loading of the interstitial ad immediately.
	 */
	public void requestInterstitialAd() {
		requestInterstitialAd(0);
	}

	/**
	 * Schedules loading of the interstitial ad after a certain delay.
	 */
	public void requestInterstitialAd(int delay){
		// Same rule as for the banner: at most one interstitial load is queued, and the latest
		// delay wins.
		mAdHandler.removeCallbacks(mAdHandler.loadInterstitialTask);

        if(delay > 0){
        	mAdHandler.postDelayed(mAdHandler.loadInterstitialTask, delay);
        } else {
        	mAdHandler.post(mAdHandler.loadInterstitialTask);
        }
	}
	
	/**
	 * Sets the amounts of time for the banners to fade.
	 *
	 * @param fadeInDuration Time in milliseconds the banner ad fades in.
	 * @param fadeInDelay Time in milliseconds before the banner fades in. 0 if immediate.
	 * @param fadeOutDuration Time in milliseconds the banner fades out.
	 * @param fadeOutDelay Time in milliseconds before the banner fades out.
	 */
	public void setFadeTime(int fadeInDuration, int fadeInDelay, int fadeOutDuration,
			int fadeOutDelay){
		mFadeInDuration = fadeInDuration;
		mFadeInDelay = fadeInDelay;

		mFadeOutDuration = fadeOutDuration;
		mFadeOutDelay = fadeOutDelay;
	}
	
	/**
	 * Sets the publisher that shows interstitials when this one has none ready.
	 */
	public void setMediation(AdPublisher adPublisher){
		mMediation = adPublisher;
	}
	
	/**
	 * Sets the action associated with the end of a banner ad's fade-in.
	 */
	public void setPostShowAction(PostBannerShowAction postShowAction){
		mPostBannerShowAction = postShowAction;
	}
	
	/**
	 * Shows or hides the banner ad.
	 */
	public void showBannerAd(boolean show){
		// Goes through the handler, so the change runs on its looper after any messages already
		// queued. Passing false hides the banner.
		mAdHandler.sendEmptyMessage(show ? SHOW_BANNER_AD : HIDE_BANNER_AD);
	}

	/**
	 * Displays an interstitial ad to the user immediately.
	 */
	public void showInterstitialAd(){
		showInterstitialAd(1);
	}
	
	/**
	 * Conditionally displays an interstitial ad to the user.
	 * 
	 * @param launchWaitCount The number of prior calls that should occur before an interstitial
	 * ad is shown. Values 0 and 1 both show the interstitial immediately.
	 */
	public void showInterstitialAd(int launchWaitCount){
		// For 0 and 1 the stored count is neither read nor changed.
		if(launchWaitCount == 0 || launchWaitCount == 1){
			mAdHandler.sendEmptyMessage(SHOW_INTERSTITIAL_AD);
		} else {
			// The launch count is kept in the app's ".iad" shared preferences.
			Activity host = getActivity();
			SharedPreferences prefs = host.getSharedPreferences(
					host.getPackageName() + ".iad", Activity.MODE_PRIVATE);

			// Keep incrementing the launch count up to the wait limit set by the caller.
			long current = prefs.getLong(PREF_IAD_LAUNCH_COUNT, 0);
			// With launchWaitCount 3 and a stored 0, three calls store 1, 2, 3 and show nothing.
			// The fourth call finds 3 >= 3, shows, and stores 0, so one show per 4 calls. A
			// negative value shows on every call.
			long next = 0;

			if(current >= launchWaitCount){
				mAdHandler.sendEmptyMessage(SHOW_INTERSTITIAL_AD);
			} else{
				next = current + 1;
			}

			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong(PREF_IAD_LAUNCH_COUNT, next);
			// commit() writes synchronously before returning.
			editor.commit();
		}
	}

	//------------------------------------------------------------------------------------------//

}
