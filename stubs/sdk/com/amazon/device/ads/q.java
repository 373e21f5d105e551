// Stand-in for Amazon Mobile Ads' AdRegistration (obfuscated name q): global settings.
package com.amazon.device.ads;

public final class q {

    private static String appKey;
    private static boolean testing;
    private static boolean logging;

    private q() {
    }

    /** setAppKey. */
    public static void a(String key) {
        appKey = key;
    }

    /** enableTesting. */
    public static void b(boolean enabled) {
        testing = enabled;
    }

    /** enableLogging. */
    public static void a(boolean enabled) {
        logging = enabled;
    }
}
