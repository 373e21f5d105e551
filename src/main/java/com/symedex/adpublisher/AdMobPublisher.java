package com.symedex.adpublisher;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;

/**
 * Connects AdMob banner and interstitial ads to AdPublisher. Subclasses still supply
 * getLocation(), which makeAdRequest() reads on every load.
 */
public abstract class AdMobPublisher extends AdPublisher {
	/**
	 * Helper class for AdMob banner ads. Handles all logic related to banner ads.
	 */
	static class AdMobBannerAd implements BannerAd {

		final AdMobPublisher publisher;
		private AdView adView;
		
		/**
		 * Creates a new banner ad using the given configuration
		 */
		public AdMobBannerAd( AdMobPublisher publisher, Context context, String adUnitId ){

			this.publisher = publisher;

			adView = new AdView(context);
            adView.setAdUnitId(adUnitId);
            adView.setAdSize(AdSize.BANNER);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            		RelativeLayout.LayoutParams.WRAP_CONTENT,
            		RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            // Pins the banner to the top centre of its parent. onConfigurationChanged() casts the
            // parent to RelativeLayout and reuses these params for the rebuilt view.
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            
            adView.setLayoutParams(params);

            adView.setAdListener(new AdMobBannerListener(this));
            
            // Starts hidden (GONE), so the house banner set up by the superclass stays in view
            // until the listener makes this banner active.
            hide();
            
		}

		/**
		 * Specifies the behavior when the ad should be shown.
		 */
		@Override
		public final void show(){
			publisher.fadeInBannerAd(adView);
		}
		
		/**
		 * Specifies the behavior when the ad should be hidden.
		 */
		@Override
		public final void hide(){
			publisher.fadeOutBannerAd(adView);
		}

		/**
		 * Returns the banner's view object.
		 */
		@Override
		public final View getView() {
			return adView;
		}
		
		/**
		 * Removes all children and destroys the adView when the banner ad is no longer needed.
		 */
		public final void destroy(){
			adView.removeAllViews();
			adView.destroy();
		}
		
		/**
		 * Asks the server for the banner ad.
		 */
		public final void loadAd(){
			// A new request is built for every load, so child-safe, location and test settings are
			// read at load time, not at construction.
			adView.loadAd(publisher.makeAdRequest());
		}
		
		/**
		 * Re-creates the adView to support orientation changes.
		 */
		public final void recreate(){
			// Everything needed to rebuild is read from the old view before destroy() tears it
			// down.
			Context context = adView.getContext();
			String adUnitId = adView.getAdUnitId();
			AdSize adSize = adView.getAdSize();
			AdListener adListener = adView.getAdListener();
			
			// Cancels both the banner and the interstitial load tasks, so neither fires against
			// the destroyed view. Callers must re-request the interstitial themselves.
			publisher.clearPendingAdRequests();
			destroy();
			
			// The new view gets no layout params or hidden state here. onConfigurationChanged()
			// passes the old params through addView().
			adView = new AdView(context);
			adView.setAdUnitId(adUnitId);
			adView.setAdSize(adSize);
			adView.setAdListener(adListener);
		}

	}
	
	/**
	 * Helper class for AdMob interstitial ads. Handles all logic related to interstitial ads.
	 */
	static class AdMobInterstitialAd implements InterstitialAd {
		
		final AdMobPublisher publisher;
		private com.google.android.gms.ads.InterstitialAd interstitialAd;
		
		/**
		 * Creates a new interstitial ad using the given configuration.
		 */
		public AdMobInterstitialAd( AdMobPublisher publisher, Activity activity, String adUnitId ) {
			
			this.publisher = publisher;

			interstitialAd = new com.google.android.gms.ads.InterstitialAd(activity);
	        interstitialAd.setAdUnitId(adUnitId);
	        interstitialAd.setAdListener(new AdMobInterstitialListener(this));
			
		}
		
		/**
		 * Show the interstitial ad if it's ready.
		 */
		@Override
		public final void show(){
			if( interstitialAd.isLoaded() ) {
                interstitialAd.show();
            }
		}
		
		/**
		 * Asks the server for the interstitial ad.
		 */
		public final void loadAd() {
			interstitialAd.loadAd(publisher.makeAdRequest());
		}
		
	}
	
	//------------------------------------------------------------------------------------------//
	
	AdMobBannerAd mBannerAd;
	private AdMobInterstitialAd mInterstitialAd;
	
	
	//------------------------------------------------------------------------------------------//
	
	
	/**
	 * Creates a new AdMobPublisher instance.
	 */
	public AdMobPublisher( Activity activity, String bannerAdUnitId, String interstitialAdUnitId,
			boolean childSafe, boolean testMode ) {
		
		super(activity, childSafe, testMode);

		// initialize ads
		mBannerAd = new AdMobBannerAd(this, activity, bannerAdUnitId);
		mInterstitialAd = new AdMobInterstitialAd(this, activity, interstitialAdUnitId);
		
		// Reports the network banner's size as well; the superclass constructor already registered
		// the house banner.
		registerAdViewReadyListener(mBannerAd.getView());
	}

	
	//------------------------------------------------------------------------------------------//

	
	/**
	 * Creates an ad request with testing/targeting settings specified during construction.
	 */
	final AdRequest makeAdRequest(){
		AdRequest.Builder builder = new AdRequest.Builder();
		
		// target child-directed
		if(isChildSafe()) {
			builder.tagForChildDirectedTreatment(true);
		} else {
			builder.tagForChildDirectedTreatment(false);
		}

		// set location if available
		Location location = getLocation();
		
		// Location is optional; when it is null the request goes out without one.
		if(location != null){
			builder.setLocation(location);
		}

		// add test devices
		if(isTestMode()){
			builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
			builder.addTestDevice("EA93CE2B62E96E1B125A010104DE1D70");
			builder.addTestDevice("6C484E3BA17230B788E2ABB689AFBBE3");
			builder.addTestDevice("6E03D7C77A0CC40BB2CF92FB9C3D3537");
		}
		
		return builder.build();
	}
	
	//------------------------------------------------------------------------------------------//
	

	@Override
	public void destroy() {
		mBannerAd.destroy();
	}

	
	@Override
	public BannerAd getBannerAd() {
		return mBannerAd;
	}

	
	@Override
	public View getBannerAdView() {
		return mBannerAd.getView();
	}
	
	
	@Override
	public InterstitialAd getInterstitialAd() {
		return mInterstitialAd;
	}
	
	
	@Override
	public void loadBannerAd() {
		mBannerAd.loadAd();
	}
	
	
	@Override
	public void loadInterstitialAd() {
		mInterstitialAd.loadAd();
	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		View adView = mBannerAd.getView();
		
		// A width of 0 means the banner has not been laid out. In that case nothing is rebuilt and
		// the parent cast below is never reached.
		if(adView.getWidth() > 0){
			mBannerAd.recreate();
			
			// adView still refers to the old, still attached view, because recreate() only
			// replaced the field. So the parent and params come from it.
			RelativeLayout parent = (RelativeLayout) adView.getParent();
			ViewGroup.LayoutParams params = adView.getLayoutParams();
			
			parent.removeView(adView);
			// Reusing the old params keeps the top-centre placement and the same slot in the
			// parent.
			parent.addView(mBannerAd.getView(), params);
			
			// The rebuilt view is empty and must load again. Its result goes to the same listener
			// that recreate() carried over.
			loadBannerAd();
		}
		
	}

	//------------------------------------------------------------------------------------------//

}
