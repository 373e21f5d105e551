// Stand-in for the myAppFree promo SDK's ValidationListener.
package com.promo.validation;

public interface ValidationListener {

    /** Called when this install has been validated for a free unlock. */
    void validated();
}
