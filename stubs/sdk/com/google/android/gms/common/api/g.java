// Stand-in for Google Play services' connection callbacks under their obfuscated name g.
package com.google.android.gms.common.api;

public interface g extends GoogleApiClient.ConnectionCallbacks {
}
