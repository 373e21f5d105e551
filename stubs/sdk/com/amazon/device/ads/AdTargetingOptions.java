// Stand-in for Amazon Mobile Ads' AdTargetingOptions.
package com.amazon.device.ads;

public final class AdTargetingOptions {

    public AdTargetingOptions() {
    }

    /** Turns on a targeting option; loads always succeed here, so it changes nothing. */
    public AdTargetingOptions b() {
        return this;
    }
}
