// Stand-in for Google Play services' GooglePlayServicesUtil (obfuscated name e): services are
// always available on this device.
package com.google.android.gms.common;

import android.content.Context;

public final class e {

    private e() {
    }

    /** isGooglePlayServicesAvailable. */
    public static int a(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
