/*
 * Exercises the ad publishers the app holds, reaching the first one through the private
 * mAdPublishers field and creating an Amazon one on demand. Interstitial counts are read from the
 * static shown counters before and after each show, so counts left by earlier tests do not matter.
 */
package com.symedex.arto.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.android.gms.ads.InterstitialAd;
import com.symedex.adpublisher.AdPublisher;

import device.Device;
import java.lang.ref.WeakReference;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The ad library's calls that this build does not make work when a caller makes them. */
@RunWith(RobolectricTestRunner.class)
public class AdPublisherTest {
    Device device;

    @After
    public void quit() {
        if (device != null) device.quit();
    }

    @Test
    public void bannersHouseBannerAndAmazonAdsWork() throws Exception {
        device = Device.start(null);
        AdPublisher admob = ((AdPublisher[]) ReflectionHelpers.getField(device.app(), "mAdPublishers"))[0];
        ImageView house = (ImageView) admob.getHouseBannerAdView();
        assertTrue("the house banner's image", house.getDrawable() instanceof BitmapDrawable);
        // Offline, the active banner is the house banner; back online, it is the network banner
        // again.
        admob.onNetworkConnectivityChanged(false);
        assertEquals(house, admob.getActiveBannerAdView());
        admob.onNetworkConnectivityChanged(true);
        assertEquals(admob.getBannerAdView(), admob.getActiveBannerAdView());
        admob.requestBannerAd();
        admob.showBannerAd(true);
        int shown = InterstitialAd.shown;
        admob.showInterstitialAd();
        device.settle();
        assertEquals(shown + 1, InterstitialAd.shown);

        AdPublisher amazon = device.app().createAmazonPublisher();
        assertNotNull(amazon.getBannerAdView());
        amazon.requestBannerAd();
        amazon.requestInterstitialAd();
        device.settle();
        amazon.showBannerAd(true);
        shown = com.amazon.device.ads.InterstitialAd.shown;
        amazon.showInterstitialAd();
        device.settle();
        assertEquals(shown + 1, com.amazon.device.ads.InterstitialAd.shown);
        amazon.destroy();
    }

    @Test
    public void aLoadQueuedForAPublisherThatIsGoneIsDropped() throws Exception {
        device = Device.start(null);
        // The publisher is held only weakly, so it can be collected while its two loads, requested
        // with argument 100, are still queued.
        WeakReference<AdPublisher> gone = new WeakReference<>(device.app().createAmazonPublisher());
        gone.get().requestBannerAd(100);
        gone.get().requestInterstitialAd(100);
        // Runs up to 50 collections and stops as soon as the reference clears.
        for (int i = 0; i < 50 && gone.get() != null; i++) System.gc();
        assertNull(gone.get());
        // The wait lets the queued loads come due after their publisher is gone; the test passes
        // if settling then raises nothing.
        Thread.sleep(200);
        device.settle();
    }
}
