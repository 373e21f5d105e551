// Stand-in for the myAppFree promo SDK's PromoValidator: no install is ever validated, so the
// listener is never called.
package com.promo.validation;

import android.content.Context;
import android.widget.Toast;

public final class PromoValidator {

    private PromoValidator() {
    }

    public static void validate(Context context, ValidationListener listener) {
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
