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
    private a_2 listener;
    private boolean loaded;

    private final Context context;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    /** setAdUnitId. */
    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** setAdListener. */
    public void a(a_2 listener) {
        this.listener = listener;
    }

    /** loadAd: fails with a network error (2) while the device is offline. */
    public void a(AdRequest request) {
        handler.post(() -> {
            android.net.NetworkInfo network = ((android.net.ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            loaded = network != null && network.isConnected();
            if (listener != null) {
                if (loaded) listener.onAdLoaded();
                else listener.onAdFailedToLoad(NETWORK_ERROR);
            }
        });
    }

    static final int NETWORK_ERROR = 2;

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
