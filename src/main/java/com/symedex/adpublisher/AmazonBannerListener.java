package com.symedex.adpublisher;

import com.amazon.device.ads.ba;
import com.amazon.device.ads.bb;
import com.amazon.device.ads.do_;

/**
 * Custom Amazon banner ad listener.
 */
final class AmazonBannerListener extends do_ {

    private AmazonBannerAd bannerAd;

    AmazonBannerListener(AmazonBannerAd bannerAd) {
        super();
        this.bannerAd = bannerAd;
    }

    @Override
    public final void a() {

        // Makes the network banner active unless it already is, so a repeat callback does not
        // replay the fade.
        if(bannerAd.publisher.mActiveBannerAd != bannerAd.publisher.bannerAd) {
            bannerAd.publisher.activateBannerAd(bannerAd.publisher.bannerAd, bannerAd.publisher.mHouseBannerAd);
        }

    }

    @Override
    public final void a(ba error) {

        // Switches to the house banner only if it is not already active.
        if(bannerAd.publisher.mActiveBannerAd != bannerAd.publisher.mHouseBannerAd) {
            bannerAd.publisher.activateBannerAd(bannerAd.publisher.mHouseBannerAd, bannerAd.publisher.bannerAd);
        }
        // Any error except NETWORK_ERROR retries after 30000 ms. A network error waits for
        // connectivity changes instead.
        if( error.a() != bb.NETWORK_ERROR ) {
            bannerAd.publisher.requestBannerAd(bannerAd.publisher.AD_REFRESH_DELAY);
        }

    }

}
