// Stand-in for Amazon Mobile Ads' DefaultAdListener (obfuscated name do_): a listener that
// ignores every callback.
package com.amazon.device.ads;

public class do_ implements bk {

    public do_() {
    }

    @Override
    public void a() {
    }

    @Override
    public void a(ba error) {
    }
}
