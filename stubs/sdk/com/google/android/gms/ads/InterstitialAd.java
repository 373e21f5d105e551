// Stand-in for Google Mobile Ads' InterstitialAd: loads succeed while the device is online and
// are reported on the main looper; show() counts the shows in `shown`.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    /** How many interstitials have been shown in this process. */
    public static int shown;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    private final Context context;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Fails with a network error while the device is offline. */
    public void loadAd(AdRequest request) {
        handler.post(() -> {
            android.net.NetworkInfo network = ((android.net.ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            loaded = network != null && network.isConnected();
            if (listener != null) {
                if (loaded) listener.onAdLoaded();
                else listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** A loaded ad is shown once. */
    public void show() {
        if (loaded) {
            loaded = false;
            shown++;
        }
    }
}
