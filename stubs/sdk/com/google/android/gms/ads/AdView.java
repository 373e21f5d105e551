// Stand-in for Google Mobile Ads' AdView: a banner view whose loads always succeed, reported
// to the listener on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdSize adSize;
    private a_2 listener;

    public AdView(Context context) {
        super(context);
    }

    /** setAdUnitId. */
    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** setAdSize: the view measures at least this size. */
    public void a(AdSize adSize) {
        this.adSize = adSize;
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth(Math.round(adSize.widthDp * density));
        setMinimumHeight(Math.round(adSize.heightDp * density));
    }

    /** setAdListener. */
    public void a(a_2 listener) {
        this.listener = listener;
    }

    /** loadAd: reports onAdLoaded later, on the main looper. */
    public void a(AdRequest request) {
        handler.post(() -> {
            if (listener != null) {
                listener.onAdLoaded();
            }
        });
    }

    /** getAdUnitId. */
    public String c() {
        return adUnitId;
    }

    /** getAdSize. */
    public AdSize d() {
        return adSize;
    }

    /** getAdListener. */
    public a_2 e() {
        return listener;
    }

    /** destroy: drops pending loads and the listener. */
    public void f() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
