// Stand-in for Amazon Mobile Ads' AdListener (obfuscated name bk).
package com.amazon.device.ads;

public interface bk {

    /** onAdLoaded. */
    void a();

    /** onAdFailedToLoad. */
    void a(ba error);
}
