// Stand-in for Amazon Mobile Ads' InterstitialAd (obfuscated name ee): loads always succeed
// (reported on the main looper); c() counts the shows in `shown`.
package com.amazon.device.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class ee {

    /** How many interstitials have been shown in this process. */
    public static int shown;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private bk listener;
    private boolean loaded;

    public ee(Activity activity) {
    }

    /** setListener. */
    public void a(bk listener) {
        this.listener = listener;
    }

    /** loadAd. */
    public void a(ci targetingOptions) {
        handler.post(() -> {
            loaded = true;
            if (listener != null) {
                listener.a();
            }
        });
    }

    /** showAd: a loaded ad is shown once. */
    public void c() {
        if (loaded) {
            loaded = false;
            shown++;
        }
    }
}
