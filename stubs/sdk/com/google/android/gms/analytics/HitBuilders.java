// Stand-in for Google Analytics' HitBuilders: builders of the hits a Tracker sends.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public final class HitBuilders {

    private HitBuilders() {
    }

    public static final class EventBuilder {

        private final Map<String, String> fields = new HashMap<>();

        public EventBuilder(String category, String action) {
            fields.put("&t", "event");
            fields.put("&ec", category);
            fields.put("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            fields.put("&el", label);
            return this;
        }

        /** Sets any hit parameter. */
        public EventBuilder set(String name, String value) {
            fields.put(name, value);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(fields);
        }
    }

    /** The tracker adds the screen name when the hit is sent. */
    public static final class ScreenViewBuilder {

        public ScreenViewBuilder() {
        }

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            hit.put("&t", "screenview");
            return hit;
        }
    }
}
