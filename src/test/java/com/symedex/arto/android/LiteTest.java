/*
 * Checks what sets the lite build apart: the ads flag, the buy button, an interstitial on reaching
 * the exporting panel, the locked Print feature and analytics hits labelled lite. Tracker.hits is
 * cleared first so that only this run's hits are searched.
 */
package com.symedex.arto.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.Tracker;
import com.symedex.arto.Steps;

import device.Device;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiteTest {
    Device device;

    @After
    public void quit() {
        if (device != null) device.quit();
    }

    void toExporting() throws Exception {
        device = Device.start(null);
        Steps.importPhoto(device, 1200, 1600);
        device.tap("next");
        device.tap("next");
    }

    @Test
    public void theLiteBuildIsLockedShowsAdsAndLabelsItsAnalytics() throws Exception {
        int ads = InterstitialAd.shown;
        Tracker.hits.clear();
        toExporting();
        assertTrue(device.app().isAdsVersion());
        assertNotNull(device.actor("buy"));
        assertEquals(ads + 1, InterstitialAd.shown);
        device.tap("Print");
        assertNotNull(device.actor("Buy Arto"));

        boolean screen = false, event = false;
        for (Map<String, String> hit : Tracker.hits) {
            // &cd is the screen name of a screen hit, and &ec and &el are an event's category and
            // label. The loop needs both a hit for the Exporting Panel screen and a resolution
            // event labelled lite.
            screen |= "Exporting Panel".equals(hit.get("&cd"));
            event |= "Importing: resolution".equals(hit.get("&ec")) && "lite".equals(hit.get("&el"));
        }
        assertTrue(screen && event);
    }
}
