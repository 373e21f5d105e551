// Stand-in for Amazon Mobile Ads' AdLayout: a banner view whose loads always succeed,
// reported to the listener on the main looper.
package com.amazon.device.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;

    public AdLayout(Activity activity) {
        this(activity, AdSize.SIZE_320x50);
    }

    public AdLayout(Activity activity, AdSize size) {
        super(activity);
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth(Math.round(size.widthDp * density));
        setMinimumHeight(Math.round(size.heightDp * density));
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    /** A display setting made once after construction; loaded ads always show here. */
    public void a() {
    }

    public void loadAd(AdTargetingOptions targetingOptions) {
        handler.post(() -> {
            if (listener != null) {
                listener.onAdLoaded();
            }
        });
    }

    /** Drops pending loads and the listener. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
