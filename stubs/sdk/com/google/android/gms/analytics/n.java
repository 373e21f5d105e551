// Stand-in for Google Analytics' HitBuilders.ScreenViewBuilder (obfuscated name n). The
// tracker adds the screen name when the hit is sent.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public final class n {

    public n() {
    }

    /** build. */
    public Map<String, String> a() {
        Map<String, String> hit = new HashMap<>();
        hit.put("&t", "screenview");
        return hit;
    }
}
