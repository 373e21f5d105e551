// Stand-in for Amazon Mobile Ads' AdError (obfuscated name ba).
package com.amazon.device.ads;

public final class ba {

    private final bb code;
    private final String message;

    ba(bb code, String message) {
        this.code = code;
        this.message = message;
    }

    /** getCode. */
    public bb a() {
        return code;
    }

    /** getMessage. */
    public String b() {
        return message;
    }
}
