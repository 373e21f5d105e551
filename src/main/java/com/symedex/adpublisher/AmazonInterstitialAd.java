package com.symedex.adpublisher;

import android.app.Activity;

import com.amazon.device.ads.AdTargetingOptions;
import com.symedex.adpublisher.AdPublisher.InterstitialAd;

/**
 * Helper class for Amazon interstitial ads. Handles all logic related to interstitial ads.
 */
final class AmazonInterstitialAd implements InterstitialAd {

    final AmazonAdPublisher publisher;

    private com.amazon.device.ads.InterstitialAd amazonInterstitial;

    /**
     * Written by AmazonInterstitialListener, which is why this field is package-visible.
     */
    boolean interstitialReady;

    /**
     * Creates a new interstitial ad using the given configuration.
     */
    public AmazonInterstitialAd(AmazonAdPublisher publisher, Activity activity ) {
        this.publisher = publisher;

        interstitialReady = false;
        amazonInterstitial = new com.amazon.device.ads.InterstitialAd(activity);
        amazonInterstitial.setListener(new AmazonInterstitialListener(this));
    }

    /**
     * Show the interstitial ad if it's ready.
     */
    @Override
    public final void show(){
        // When no ad is ready, the mediation publisher, if one is set, shows its interstitial
        // instead.
        if( interstitialReady ) {
            amazonInterstitial.showAd();
        } else {
            publisher.mediateIntersitialAd();
        }

        // Cleared after every attempt, so a loaded ad is shown at most once. The next show needs a
        // new load reported by the listener.
        interstitialReady = false;

    }

    /**
     * Asks the server for the interstitial ad.
     */
    public final void loadAd(AdTargetingOptions adTargetingOptions) {
        amazonInterstitial.loadAd(adTargetingOptions);
    }

}
