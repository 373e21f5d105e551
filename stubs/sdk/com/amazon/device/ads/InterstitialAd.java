// Stand-in for Amazon Mobile Ads' InterstitialAd: loads always succeed (reported on the
// main looper); showAd() counts the shows in `shown`.
package com.amazon.device.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    /** How many interstitials have been shown in this process. */
    public static int shown;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Activity activity) {
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdTargetingOptions targetingOptions) {
        handler.post(() -> {
            loaded = true;
            if (listener != null) {
                listener.onAdLoaded();
            }
        });
    }

    /** A loaded ad is shown once. */
    public void showAd() {
        if (loaded) {
            loaded = false;
            shown++;
        }
    }
}
