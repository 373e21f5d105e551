package com.symedex.adpublisher;

import android.view.View;
import android.view.ViewTreeObserver;

/**
* Callback for responding when the ad view can finally update its size.
*/
final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    private AdPublisher publisher;
    private View view;

    PreDrawListener(AdPublisher publisher, View view) {
        this.publisher = publisher;
        this.view = view;
    }

    /**
     * Actually attempts to update the view's size.
     */
    @Override
    public final boolean onPreDraw() {
        int height = view.getHeight();

        // A height of 0 means no layout yet. The listener stays registered and checks again on the
        // next draw.
        if(height > 0){
            if(publisher.onAdViewSizeUpdated(view.getWidth(), height)){
                view.getViewTreeObserver().removeOnPreDrawListener(this);
            }
        }

        // Always true, so the current draw pass continues.
        return true;
    }

}
