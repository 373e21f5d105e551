// Stand-in for Amazon Mobile Ads' AdTargetingOptions (obfuscated name ci).
package com.amazon.device.ads;

public final class ci {

    public ci() {
    }

    /** Turns on a targeting option; loads always succeed here, so it changes nothing. */
    public ci b() {
        return this;
    }
}
