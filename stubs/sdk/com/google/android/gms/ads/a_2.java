// Stand-in for Google Mobile Ads' AdListener (obfuscated name a_2): callbacks an ad reports.
package com.google.android.gms.ads;

public abstract class a_2 {

    public a_2() {
    }

    /** onAdLoaded: the ad finished loading. */
    public void onAdLoaded() {
    }

    /** onAdFailedToLoad: the ad could not load. */
    public void onAdFailedToLoad(int errorCode) {
    }
}
