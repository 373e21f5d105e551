// Stand-in for Amazon Mobile Ads' AdRegistration: global settings.
package com.amazon.device.ads;

public final class AdRegistration {

    /**
     * These settings are only stored; unlike Amazon's SDK, testing and logging change nothing
     * here.
     */
    private static String appKey;
    private static boolean testing;
    private static boolean logging;

    private AdRegistration() {
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void enableTesting(boolean enabled) {
        testing = enabled;
    }

    public static void enableLogging(boolean enabled) {
        logging = enabled;
    }
}
