package com.symedex.adpublisher;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.symedex.adpublisher.AdMobPublisher.AdMobBannerAd;

/**
* Callback for AdMob banner ads.
*/
final class AdMobBannerListener extends AdListener {
    
    private AdMobBannerAd bannerAd;
    
    /**
     * Creates a new banner listener bound to the specified banner ad.
     */
    AdMobBannerListener(AdMobBannerAd bannerAd) {
       super();
       this.bannerAd = bannerAd;
    }
    
    /**
     * Decides what happens when the ad fails to load such as showing the house banner and
     * reattempting.
     */
    @Override
    public final void onAdFailedToLoad(int errorCode) {
    	// Any failure makes the house banner active and hides the network banner.
    	bannerAd.publisher.activateBannerAd(bannerAd.publisher.mHouseBannerAd, bannerAd.publisher.mBannerAd);
    	
    	// Every error code except a network error schedules one retry after AD_REFRESH_DELAY
    	// (30000 ms). After a network error no retry is queued here until something else requests a banner.
    	if(errorCode != AdRequest.ERROR_CODE_NETWORK_ERROR){
            bannerAd.publisher.requestBannerAd(bannerAd.publisher.AD_REFRESH_DELAY);
    	}
    }
    
    /**
     * Decides what to do when the ad has been loaded and should be displayed.
     */
    @Override
    public final void onAdLoaded() {
    	// Skipped when the network banner is already active, so a refreshed ad does not replay the
    	// fade.
    	if(bannerAd.publisher.mActiveBannerAd != bannerAd.publisher.mBannerAd) {
    		bannerAd.publisher.activateBannerAd(bannerAd.publisher.mBannerAd, bannerAd.publisher.mHouseBannerAd);
    	}
    }

}
