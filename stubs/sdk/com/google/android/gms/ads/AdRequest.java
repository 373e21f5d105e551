// Stand-in for Google Mobile Ads' AdRequest: the settings of one ad load, made by its Builder.
package com.google.android.gms.ads;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public final class AdRequest {

    /** The test-device id of an emulator. */
    public static final String DEVICE_ID_EMULATOR = "emulator";

    /** The error code of a load that failed for want of a network. */
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    final boolean childDirected;
    final Location location;
    final List<String> testDevices;

    AdRequest(boolean childDirected, Location location, List<String> testDevices) {
        this.childDirected = childDirected;
        this.location = location;
        this.testDevices = testDevices;
    }

    public static final class Builder {

        private boolean childDirected;
        private Location location;
        private final List<String> testDevices = new ArrayList<>();

        public Builder() {
        }

        public Builder tagForChildDirectedTreatment(boolean childDirected) {
            this.childDirected = childDirected;
            return this;
        }

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(childDirected, location, new ArrayList<>(testDevices));
        }
    }
}
