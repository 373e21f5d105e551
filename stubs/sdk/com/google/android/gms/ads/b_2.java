// Stand-in for Google Mobile Ads' AdRequest.Builder (obfuscated name b_2).
package com.google.android.gms.ads;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public final class b_2 {

    private boolean childDirected;
    private Location location;
    private final List<String> testDevices = new ArrayList<>();

    public b_2() {
    }

    /** tagForChildDirectedTreatment. */
    public b_2 a(boolean childDirected) {
        this.childDirected = childDirected;
        return this;
    }

    /** setLocation. */
    public b_2 a(Location location) {
        this.location = location;
        return this;
    }

    /** addTestDevice. */
    public b_2 b(String deviceId) {
        testDevices.add(deviceId);
        return this;
    }

    /** build. */
    public AdRequest a() {
        return new AdRequest(childDirected, location, new ArrayList<>(testDevices));
    }
}
