// Stand-in for Google Play services' LocationServices: this device never has a location.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = client -> null;

    private LocationServices() {
    }
}
