package com.symedex.adpublisher;

import android.util.Log;

import com.amazon.device.ads.ba;
import com.amazon.device.ads.bb;
import com.amazon.device.ads.do_;

/**
 * Custom Amazon interstitial listener.
 */
final class AmazonInterstitialListener extends do_ {
    
    private AmazonInterstitialAd interstitialAd;
    
    /**
     * Creates a new interstitial listener that is bound to the specified interstitial ad.
     */
    AmazonInterstitialListener(AmazonInterstitialAd interstitialAd){
       super();
       this.interstitialAd = interstitialAd;
    }

    @Override
    public final void a() {
        // Marks the interstitial as ready for the next show().
        interstitialAd.interstitialReady = true;
    }

    @Override
    public final void a(ba error) {
        Log.d("AmazonAdPublisher", "failed to receive interstitial ad (" + error.b() + ")");
        // Any error except NETWORK_ERROR retries after 30000 ms; network errors queue nothing.
        if( error.a() != bb.NETWORK_ERROR ) {
            interstitialAd.publisher.requestInterstitialAd(interstitialAd.publisher.AD_REFRESH_DELAY);
        }
        // Cleared so that show() falls back to mediation until a later load succeeds.
        interstitialAd.interstitialReady = false;
    }
    
}
