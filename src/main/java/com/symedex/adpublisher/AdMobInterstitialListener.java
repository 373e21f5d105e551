package com.symedex.adpublisher;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.symedex.adpublisher.AdMobPublisher.AdMobInterstitialAd;

/**
* Callback for AdMob interstitial ads.
*/
final class AdMobInterstitialListener extends AdListener {
    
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
        // Every error code except a network error retries after 30000 ms. A network error leaves
        // loading to the next request.
        if(errorCode != AdRequest.ERROR_CODE_NETWORK_ERROR){
            interstitialAd.publisher.requestInterstitialAd(interstitialAd.publisher.AD_REFRESH_DELAY);
        }
    }
    
}
