// Stand-in for Google Play services' connection-failed listener under its obfuscated name h.
package com.google.android.gms.common.api;

public interface h extends GoogleApiClient.OnConnectionFailedListener {
}
