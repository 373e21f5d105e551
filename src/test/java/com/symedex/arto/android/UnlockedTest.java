/*
 * Checks that a validated promo turns the lite build into the full one: no ads flag, an unlocked
 * notice, no buy button, no interstitial on reaching exporting, Lossless open and saving allowed.
 */
package com.symedex.arto.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;
import com.promo.validation.PromoValidator;
import com.promo.validation.ValidationListener;
import com.symedex.arto.Steps;

import device.Device;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * instrumentedPackages lets Robolectric apply the ValidPromo shadow to the promo library, which is
 * not an Android class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UnlockedTest.ValidPromo.class, instrumentedPackages = "com.promo.validation")
public class UnlockedTest {
    /** A promo that validates: the one way, for tests alone, to unlock the lite build. */
    @Implements(PromoValidator.class)
    public static class ValidPromo {
        @Implementation
        protected static void validate(Context context, ValidationListener listener) {
            // The shadow calls back with success at once, so validation succeeds synchronously.
            listener.validated();
        }
    }

    Device device;

    @After
    public void quit() {
        if (device != null) device.quit();
    }

    @Test
    public void aValidatedPromoUnlocksFeaturesAndStopsAds() throws Exception {
        int ads = InterstitialAd.shown;
        device = Device.start(null);
        Steps.importPhoto(device, 1200, 1600);
        device.tap("next");
        device.tap("next");
        assertFalse(device.app().isAdsVersion());
        assertTrue(device.screen().contains("unlocked"));
        assertNull(device.actor("buy"));
        // Unlike the lite build, reaching exporting shows no interstitial, so the count is
        // unchanged.
        assertEquals(ads, InterstitialAd.shown);
        device.tap("Lossless");
        assertNull(device.actor("Buy Arto"));
        device.tap("put-in-gallery");
        assertTrue(device.screen().contains("toast \"Photo saved\""));
    }
}
