/*
 * Keeps the shared interstitialReady flag current, which AmazonInterstitialAd.show reads and then
 * clears on each call.
 */
package com.symedex.adpublisher;

import android.util.Log;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DefaultAdListener;

/**
 * Custom Amazon interstitial listener.
 */
final class AmazonInterstitialListener extends DefaultAdListener {
    
    private AmazonInterstitialAd interstitialAd;
    
    /**
     * Creates a new interstitial listener that is bound to the specified interstitial ad.
     */
    AmazonInterstitialListener(AmazonInterstitialAd interstitialAd){
       super();
       this.interstitialAd = interstitialAd;
    }

    @Override
    public final void onAdLoaded() {
        interstitialAd.interstitialReady = true;
    }

    @Override
    public final void onAdFailedToLoad(AdError error) {
        Log.d("AmazonAdPublisher", "failed to receive interstitial ad (" + error.getMessage() + ")");
        // A network error queues no retry, while other errors reload after 30000 ms. The flag is
        // cleared either way, so a show call falls back to the mediation publisher.
        if( error.getCode() != AdError.ErrorCode.NETWORK_ERROR ) {
            interstitialAd.publisher.requestInterstitialAd(interstitialAd.publisher.AD_REFRESH_DELAY);
        }
        interstitialAd.interstitialReady = false;
    }
    
}
