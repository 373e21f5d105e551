// Stand-in for Amazon Mobile Ads' AdLayout: a banner view whose loads always succeed,
// reported to the listener on the main looper.
package com.amazon.device.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdLayout extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private bk listener;

    public AdLayout(Activity activity) {
        this(activity, cd.a);
    }

    public AdLayout(Activity activity, cd size) {
        super(activity);
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth(Math.round(size.widthDp * density));
        setMinimumHeight(Math.round(size.heightDp * density));
    }

    /** setListener. */
    public void a(bk listener) {
        this.listener = listener;
    }

    /** A display setting made once after construction; loaded ads always show here. */
    public void a() {
    }

    /** loadAd. */
    public void a(ci targetingOptions) {
        handler.post(() -> {
            if (listener != null) {
                listener.a();
            }
        });
    }

    /** destroy: drops pending loads and the listener. */
    public void f() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
