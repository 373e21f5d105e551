// Stand-in for Google Analytics' HitBuilders.EventBuilder (obfuscated name k).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public final class k {

    private final Map<String, String> fields = new HashMap<>();

    public k(String category, String action) {
        fields.put("&t", "event");
        fields.put("&ec", category);
        fields.put("&ea", action);
    }

    /** setLabel. */
    public k a(String label) {
        fields.put("&el", label);
        return this;
    }

    /** set: any hit parameter. */
    public k a(String name, String value) {
        fields.put(name, value);
        return this;
    }

    /** build. */
    public Map<String, String> a() {
        return new HashMap<>(fields);
    }
}
