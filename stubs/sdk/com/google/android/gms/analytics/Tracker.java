// Stand-in for Google Analytics' Tracker: sending a hit records it in `hits`, with the
// current screen name as "&cd".
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Tracker {

    /** Every hit sent by any tracker, oldest first. */
    public static final List<Map<String, String>> hits =
            Collections.synchronizedList(new ArrayList<>());

    private volatile String screenName;

    Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> copy = new HashMap<>(hit);
        String name = screenName;
        if (name != null && !copy.containsKey("&cd")) {
            copy.put("&cd", name);
        }
        hits.add(copy);
    }
}
