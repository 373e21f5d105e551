// Stand-in for Google Play services' GoogleApiClient.Builder under its obfuscated name e,
// with the callbacks given up front.
package com.google.android.gms.common.api;

import android.content.Context;

public final class e {

    private final GoogleApiClient.Builder builder;

    public e(Context context, g callbacks, h failedListener) {
        builder = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(callbacks)
                .addOnConnectionFailedListener(failedListener);
    }

    /** addApi. */
    public e a(Api api) {
        builder.addApi(api);
        return this;
    }

    /** addScope: nothing signs in here, so scopes are not kept. */
    public e a(String scope) {
        return this;
    }

    /** build. */
    public GoogleApiClient b() {
        return builder.build();
    }
}
