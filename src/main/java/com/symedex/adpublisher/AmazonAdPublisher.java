/*
 * Adapts AdPublisher to the Amazon SDK. The constructor registers the app key globally, then
 * builds one banner wrapper and one interstitial wrapper, and every load passes them the same
 * targeting options. Load scheduling, the house-banner fallback and show/hide messaging come from
 * the base class, which the wrappers' listeners call back into.
 */
package com.symedex.adpublisher;

import android.app.Activity;
import android.content.res.Configuration;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;

/**
 * Manages Amazon ads. Follows the same usage guidelines of {@link AdPublisher}.
 */
public class AmazonAdPublisher extends AdPublisher {

	//------------------------------------------------------------------------------------------//


	private AdTargetingOptions adTargetingOptions = new AdTargetingOptions().b();

	AmazonBannerAd bannerAd;
	private AmazonInterstitialAd interstitialAd;


	//------------------------------------------------------------------------------------------//


	/**
	 * Creates a new AmazonAdPublisher instance.
	 */
	public AmazonAdPublisher( final Activity activity, final String apiKey,
			final boolean testMode ) {

		// Child-directed treatment is always false for this network, while test mode feeds both
		// the base class and the SDK calls below.
		super(activity, false, testMode);

		// global registration with the Amazon SDK
		AdRegistration.setAppKey(apiKey);
		AdRegistration.enableTesting(testMode);
		AdRegistration.enableLogging(testMode);

		// initialize ads
		bannerAd = new AmazonBannerAd(this, activity);
		interstitialAd = new AmazonInterstitialAd(this, activity);

		registerAdViewReadyListener(bannerAd.getView());
	}


	//------------------------------------------------------------------------------------------//


	@Override
	public void destroy() {
		bannerAd.destroy();
	}

	@Override
	public BannerAd getBannerAd() {
		return bannerAd;
	}

	@Override
	public View getBannerAdView() {
		return bannerAd.getView();
	}


	@Override
	public InterstitialAd getInterstitialAd() {
		return interstitialAd;
	}


	@Override
	protected Location getLocation() {
		return null;
	}


	@Override
	public void loadBannerAd() {
		bannerAd.loadAd(adTargetingOptions);
	}


	@Override
	public void loadInterstitialAd() {
		interstitialAd.loadAd(adTargetingOptions);
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		View adView = bannerAd.getView();

		// A width of 0 means the banner was never laid out, so nothing is rebuilt. adView keeps
		// the old view so its parent and params can still be read after recreate swaps in a new
		// AdLayout, which has no params of its own; recreate also cancels pending loads, hence the
		// direct reload.
		if(adView.getWidth() > 0){
			bannerAd.recreate();

			RelativeLayout parent = (RelativeLayout) adView.getParent();
			ViewGroup.LayoutParams params = adView.getLayoutParams();

			parent.removeView(adView);
			parent.addView(bannerAd.getView(), params);

			loadBannerAd();
		}

	}

	//------------------------------------------------------------------------------------------//


}
