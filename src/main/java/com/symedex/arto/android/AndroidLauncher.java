/*
 * Configures the app's main activity: it picks app store links from a string resource, sets up the
 * Flickr client, and supplies the single watercolor effect and the Amazon and AdMob ad publisher
 * settings. The inherited ad-supported base class asks for these through its abstract factory
 * hooks.
 */
package com.symedex.arto.android;

import android.os.Bundle;

import com.symedex.appstore.AppStore;
import com.symedex.adpublisher.AdMobPublisher;
import com.symedex.adpublisher.AmazonAdPublisher;
import com.symedex.arto.android.lib.ArtoAdsAndroidApplication;
import com.symedex.arto.android.lib.FlickrHandler;
import com.symedex.arto.effect.Effect;
import com.symedex.arto.effect.WatercolorEffect;

public class AndroidLauncher extends ArtoAdsAndroidApplication {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String amazonAppUrl = getString(R.string.amazon_app_url);
        // When the Amazon URL resource holds this fixed marker value, the four-URL form of
        // AppStore.initialize is used with hard-coded store pages. Otherwise the Amazon and Play
        // Store resources are passed.
        if (amazonAppUrl.equals("Opera")) {
            AppStore.initialize(this,
                    "http://apps.opera.com/artofree_watercolor.html",
                    "http://apps.opera.com/artofree_watercolor.html",
                    "http://apps.opera.com/arto_watercolor.html",
                    "http://apps.opera.com/arto_watercolor.html");
        } else {
            AppStore.initialize(this, amazonAppUrl, getString(R.string.play_store_app_url));
        }
        super.onCreate(savedInstanceState);

        // Flickr keys
        FlickrHandler.initialize("YOUR_FLICKR_API_KEY", "YOUR_FLICKR_API_SECRET");
    }

    Effect.Maker[] mEffectMakers;

    @Override
    protected Effect.Maker[] effectMakers() {
        // The array is built once on the first call and cached, so every later call returns the
        // same one-element array.
        if (mEffectMakers == null) {
            mEffectMakers = new Effect.Maker[1];
            mEffectMakers[0] = WatercolorEffect.maker();
        }
        return mEffectMakers;
    }

    @Override
    protected AmazonAdPublisher createAmazonPublisher() {
        String appKey = "YOUR_AMAZON_APP_KEY";
        return createAmazonPublisher(appKey);
    }

    @Override
    protected AdMobPublisher createAdMobPublisher() {
        String bannerUnitId = "YOUR_ADMOB_BANNER_UNIT_ID";
        String interstitialUnitId = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
        return createAdMobPublisher(bannerUnitId, interstitialUnitId);
    }
}
