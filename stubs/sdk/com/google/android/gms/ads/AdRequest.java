// Stand-in for Google Mobile Ads' AdRequest: the settings of one ad load, built by b_2.
package com.google.android.gms.ads;

import android.location.Location;

import java.util.List;

public final class AdRequest {

    /** DEVICE_ID_EMULATOR: the test-device id of an emulator. */
    public static final String a = "emulator";

    final boolean childDirected;
    final Location location;
    final List<String> testDevices;

    AdRequest(boolean childDirected, Location location, List<String> testDevices) {
        this.childDirected = childDirected;
        this.location = location;
        this.testDevices = testDevices;
    }
}
