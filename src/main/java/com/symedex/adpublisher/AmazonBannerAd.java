package com.symedex.adpublisher;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.AdTargetingOptions;
import com.symedex.adpublisher.AdPublisher.BannerAd;

/**
 * Helper class for Amazon banner ads. Handles all logic related to banner ads.
 */
final class AmazonBannerAd implements BannerAd {

    final AmazonAdPublisher publisher;
    private AdLayout adLayout;

    /**
     * Creates a new banner ad using the given configuration
     */
    public AmazonBannerAd(AmazonAdPublisher publisher, Activity activity) {

        this.publisher = publisher;

        adLayout = new AdLayout( activity, AdSize.SIZE_320x50 );

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // Top-centre placement, as for AdMob. onConfigurationChanged() passes these params on to
        // the rebuilt layout.
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        adLayout.setLayoutParams(params);

        adLayout.setListener( createListener() );
        adLayout.a();

        // Starts hidden, so the house banner stays in view until the listener makes this banner
        // active.
        hide();

    }

    /**
     * Each call returns a new listener bound to this wrapper, so recreate() can attach one to the
     * new layout.
     */
    private AdListener createListener() {
        return new AmazonBannerListener(this);
    }


    /**
     * Specifies the behavior when the ad should be shown.
     */
    @Override
    public final void show(){
        publisher.fadeInBannerAd(adLayout);
    }

    /**
     * Asks the server for the banner ad.
     */
    public final void loadAd(AdTargetingOptions adTargetingOptions){
        adLayout.loadAd(adTargetingOptions);
    }

    /**
     * Specifies the behavior when the ad should be hidden.
     */
    @Override
    public final void hide(){
        publisher.fadeOutBannerAd(adLayout);
    }

    /**
     * Returns the banner's view object.
     */
    @Override
    public final View getView() {
        return adLayout;
    }

    /**
     * Removes all children and destroys the adView when the banner ad is no longer needed.
     */
    public final void destroy(){
        adLayout.removeAllViews();
        adLayout.destroy();
    }


    /**
     * Re-creates the adView to support orientation changes.
     */
    public final void recreate(){
        // The cast relies on the layout having been built with an Activity, as the constructor
        // does.
        Activity activity = (Activity) adLayout.getContext();

        // Pending loads are cancelled before destroy(), so none fires against the dead layout.
        publisher.clearPendingAdRequests();
        destroy();

        // Built from the context and a new listener only. Layout params are supplied by the caller
        // through addView().
        adLayout = new AdLayout(activity);
        adLayout.setListener(createListener());
    }

}
