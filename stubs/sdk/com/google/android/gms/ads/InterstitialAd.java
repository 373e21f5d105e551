// Stand-in for Google Mobile Ads' InterstitialAd: loads always succeed (reported on the main
// looper); show() counts the shows in `shown`.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    /** How many interstitials have been shown in this process. */
    public static int shown;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private a_2 listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /** setAdUnitId. */
    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** setAdListener. */
    public void a(a_2 listener) {
        this.listener = listener;
    }

    /** loadAd. */
    public void a(AdRequest request) {
        handler.post(() -> {
            loaded = true;
            if (listener != null) {
                listener.onAdLoaded();
            }
        });
    }

    /** isLoaded. */
    public boolean a() {
        return loaded;
    }

    /** show: a loaded ad is shown once. */
    public void b() {
        if (loaded) {
            loaded = false;
            shown++;
        }
    }
}
