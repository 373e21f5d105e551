/*
 * Makes a banner view visible once the fade-in animation started by AdPublisher.fadeInBannerAd
 * ends.
 */
package com.symedex.adpublisher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.symedex.adpublisher.AdPublisher.PostBannerShowAction;

final class FadeInListener extends AnimatorListenerAdapter {
    private AdPublisher publisher;
    private View view;

    FadeInListener(AdPublisher publisher, View view) {
        super();
        this.publisher = publisher;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // fadeOutBannerAd sets GONE directly, so this line is what brings a hidden banner back on
        // screen.
        view.setVisibility(View.VISIBLE);
        if(publisher.mPostBannerShowAction != null) {
        	PostBannerShowAction postShowAction = publisher.mPostBannerShowAction;
        }
    }
}
