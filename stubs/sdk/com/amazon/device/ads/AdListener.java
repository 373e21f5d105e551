// Stand-in for Amazon Mobile Ads' AdListener.
package com.amazon.device.ads;

public interface AdListener {

    void onAdLoaded();

    void onAdFailedToLoad(AdError error);
}
