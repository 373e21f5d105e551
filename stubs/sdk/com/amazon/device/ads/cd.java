// Stand-in for Amazon Mobile Ads' AdSize (obfuscated name cd): the size of a banner, in dp.
package com.amazon.device.ads;

public final class cd {

    /** The 320 x 50 dp banner. */
    public static final cd a = new cd(320, 50);

    final int widthDp;
    final int heightDp;

    private cd(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
