package com.symedex.adpublisher;

import android.util.Log;

import com.google.android.gms.ads.a_2;
import com.symedex.adpublisher.AdMobPublisher.AdMobInterstitialAd;

/**
* Callback for AdMob interstitial ads.
*/
final class AdMobInterstitialListener extends a_2 {
    
    private AdMobInterstitialAd interstitialAd;
    
    /**
     * Creates a new interstitial listener that is bound to the specified interstitial ad.
     */
    AdMobInterstitialListener(AdMobInterstitialAd interstitialAd){
       super();
       this.interstitialAd = interstitialAd;
    }
    
    /**
     * Decides what to do when the interstitial ad failed to load.
     */
    @Override
    public final void onAdFailedToLoad(int errorCode) {
    	Log.d("AdMobPublisher", "failed to receive interstitial ad (" + errorCode + ")");
        // Every error code except 2 retries after 30000 ms. Code 2 leaves loading to the next
        // request.
        if(errorCode != 2){
            interstitialAd.publisher.requestInterstitialAd(interstitialAd.publisher.AD_REFRESH_DELAY);
        }
    }
    
}
