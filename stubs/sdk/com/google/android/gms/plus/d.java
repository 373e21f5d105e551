// Stand-in for Google+'s Plus (obfuscated name d): its API and sign-in scope.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;

public final class d {

    /** Plus.API. */
    public static final Api a = new Api("Plus.API");

    /** The "plus.login" scope. */
    public static final String b = "https://www.googleapis.com/auth/plus.login";

    private d() {
    }
}
