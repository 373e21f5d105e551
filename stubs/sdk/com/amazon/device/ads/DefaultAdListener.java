// Stand-in for Amazon Mobile Ads' DefaultAdListener: a listener that ignores every callback.
package com.amazon.device.ads;

public class DefaultAdListener implements AdListener {

    public DefaultAdListener() {
    }

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdFailedToLoad(AdError error) {
    }
}
