// Stand-in for Amazon Mobile Ads' AdError.ErrorCode (obfuscated name bb).
package com.amazon.device.ads;

public enum bb {
    NETWORK_ERROR
}
