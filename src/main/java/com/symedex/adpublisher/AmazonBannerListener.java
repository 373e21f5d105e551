/*
 * Feeds the Amazon banner's load results into the publisher's banner switching: a loaded ad
 * replaces the house banner, and a failed one falls back to it.
 */
package com.symedex.adpublisher;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DefaultAdListener;

/**
 * Custom Amazon banner ad listener.
 */
final class AmazonBannerListener extends DefaultAdListener {

    private AmazonBannerAd bannerAd;

    AmazonBannerListener(AmazonBannerAd bannerAd) {
        super();
        this.bannerAd = bannerAd;
    }

    @Override
    public final void onAdLoaded() {

        if(bannerAd.publisher.mActiveBannerAd != bannerAd.publisher.bannerAd) {
            bannerAd.publisher.activateBannerAd(bannerAd.publisher.bannerAd, bannerAd.publisher.mHouseBannerAd);
        }

    }

    @Override
    public final void onAdFailedToLoad(AdError error) {

        // Checking first avoids re-running hide and show on an already active banner. Any error
        // but a network error retries after AD_REFRESH_DELAY (30000 ms).
        if(bannerAd.publisher.mActiveBannerAd != bannerAd.publisher.mHouseBannerAd) {
            bannerAd.publisher.activateBannerAd(bannerAd.publisher.mHouseBannerAd, bannerAd.publisher.bannerAd);
        }
        if( error.getCode() != AdError.ErrorCode.NETWORK_ERROR ) {
            bannerAd.publisher.requestBannerAd(bannerAd.publisher.AD_REFRESH_DELAY);
        }

    }

}
