/*
 * Forwards taps on the house banner to the publisher's onHouseAdClicked, which does nothing unless
 * a subclass overrides it.
 */
package com.symedex.adpublisher;

import android.view.View;

import com.symedex.adpublisher.AdPublisher.HouseBannerAd;

final class HouseBannerClickListener implements View.OnClickListener {
    
    private HouseBannerAd houseBannerAd;
    
    HouseBannerClickListener(HouseBannerAd houseBannerAd) {
       this.houseBannerAd = houseBannerAd;
    }
    
    @Override
    public final void onClick(View v) {
        houseBannerAd.publisher.onHouseAdClicked();
    }
    
}
