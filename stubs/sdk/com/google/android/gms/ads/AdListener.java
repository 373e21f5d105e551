// Stand-in for Google Mobile Ads' AdListener: callbacks an ad reports.
package com.google.android.gms.ads;

public abstract class AdListener {

    public AdListener() {
    }

    /** The ad finished loading. */
    public void onAdLoaded() {
    }

    /** The ad could not load. */
    public void onAdFailedToLoad(int errorCode) {
    }
}
