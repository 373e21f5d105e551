/*
 * Base activity that shows ads unless a stored promo code, bound to this device, unlocks the
 * ad-free version. onCreate reads the code from private preferences and checks it against a value
 * derived from the device's Android ID. If the code is not valid, it starts promo validation,
 * whose callback stores a fresh code and unlocks features. Ad publishers are built by subclass
 * hooks on the first resume, asked for interstitials on each resume, cleared on pause and
 * destroyed with the activity.
 */
package com.symedex.arto.android.lib;

import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.symedex.appstore.AppStore;
import com.symedex.adpublisher.AdMobPublisher;
import com.symedex.adpublisher.AdPublisher;
import com.symedex.adpublisher.AmazonAdPublisher;
import com.symedex.arto.ui.FeatureLock;
import com.promo.validation.PromoValidator;
import com.promo.validation.ValidationListener;

public abstract class ArtoAdsAndroidApplication extends ArtoAndroidApplication
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Created lazily in onResume and only in ad mode, so it stays null when the app is unlocked;
     * every use checks for null.
     */
    protected AdPublisher[] mAdPublishers = null;

    private static final int PROMO_MODE_NULL = 0;
    private static final int PROMO_MODE_MYAPPFREE = 14099;

    private final String PROMO_CODES = "promo.codes";
    private final String PROMO_MODE_KEY = "pmode";
    private final String PROMO_CODE_KEY = "pcode";

    /**
     * Both are reset to zero when the stored code fails the device check, and a zero code means
     * the ads version.
     */
    int mPromoMode = PROMO_MODE_NULL;
    int mPromoCode = 0;

    private final int AD_PUBLISHER_ADMOB = 0;

    @Override
    public boolean isAdsVersion() {
        return mPromoCode == 0;
    }

    @Override
    public void showInterstitialAd(int eventType) {
        if (isAdsVersion()) {
            assert mAdPublishers != null;
            if (mAdPublishers != null) {
                // Only the publisher at index 0 shows interstitials; createAdPublishers puts the
                // AdMob publisher in that slot.
                mAdPublishers[AD_PUBLISHER_ADMOB].showInterstitialAd();
            }
        }
    }

    @Override
    public void buy() {
        AppStore.buy(this);
    }

    protected AmazonAdPublisher createAmazonPublisher(String appKey) {
        return new AmazonAdPublisher(this, appKey, isDebugBuild());
    }

    protected abstract AmazonAdPublisher createAmazonPublisher();

    protected AdMobPublisher createAdMobPublisher(String bannerUnitId, String interstitialUnitId) {
        return new AdMobPublisher(this, bannerUnitId, interstitialUnitId, false, isDebugBuild()) {
            @Override
            protected Location getLocation() {
                // Ad targeting uses the activity's location, which is null while the Google API
                // client is not connected.
                return ArtoAdsAndroidApplication.this.getLocation();
            }
        };
    }

    protected abstract AdMobPublisher createAdMobPublisher();

    protected AdPublisher[] createAdPublishers() {
        return new AdPublisher[] { createAdMobPublisher() };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences s = getSharedPreferences(PROMO_CODES, MODE_PRIVATE);
        mPromoMode = s.getInt(PROMO_MODE_KEY, PROMO_MODE_NULL);
        if (mPromoMode != PROMO_MODE_NULL) {
            mPromoCode = s.getInt(PROMO_CODE_KEY, 0);
            // A stored code counts only if it equals the value recomputed for this device, so a
            // code stored under a different Android ID normally fails and the ads version stays
            // on.
            if (!isPromoCodeGood(mPromoCode, mPromoMode)) {
                mPromoMode = PROMO_MODE_NULL;
                mPromoCode = 0;
            }
        }

        if (mPromoMode == PROMO_MODE_NULL) {
            isDebugBuild();
            PromoValidator.validate(this, new ValidationListener() {
                @Override
                public void validated() {
                    mPromoMode = PROMO_MODE_MYAPPFREE;
                    // Storing mode and code lets the next onCreate accept the unlock without
                    // validating again. isAdsVersion now returns false, because the encoded code
                    // is either -1 or at least the mode value.
                    mPromoCode = encodePromoCode(mPromoMode);

                    SharedPreferences.Editor editor = getSharedPreferences(PROMO_CODES, MODE_PRIVATE).edit();
                    editor.putInt(PROMO_MODE_KEY, mPromoMode);
                    editor.putInt(PROMO_CODE_KEY, mPromoCode);
                    editor.commit();

                    PromoValidator.showMessage(ArtoAdsAndroidApplication.this,
                            "You have unlocked the no-ad/full-feature Arto for free by using myAppFree");

                    // Features unlock at once only if a lock repository has been registered.
                    FeatureLock.Repository l = FeatureLock.repository;
                    if (l != null) {
                        l.unlock();
                    }
                }
            });
        }

        // The client is built here but only connected in onStart, so getLocation must not run
        // before onCreate.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    private GoogleApiClient mGoogleApiClient = null;
    
    protected Location getLocation() {
        Location location = null;
        // getLastLocation is called only while the client is connected; otherwise null is returned.
        if (mGoogleApiClient.isConnected()) {
            location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        }
        return location;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        // Disconnecting before super.onStop mirrors connecting after super.onStart.
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    @Override
    protected void onResume() {
        if (isAdsVersion()) {

            // Publishers are made on the first resume in ad mode and then reused. Each resume asks
            // every one of them for a new interstitial before the base class resumes.
            if (mAdPublishers == null) {
                mAdPublishers = createAdPublishers();
            }
            for (AdPublisher publisher : mAdPublishers) {
                publisher.requestInterstitialAd();
            }
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (isAdsVersion()) {
            if (mAdPublishers != null) {
                for (AdPublisher publisher : mAdPublishers) {
                    publisher.clearPendingAdRequests();
                }
            }
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This runs whether or not the app is now unlocked, so publishers created before an unlock
        // are still released.
        if (mAdPublishers != null) {
            for (AdPublisher publisher : mAdPublishers) {
                publisher.destroy();
            }
        }
    }

    final int encodePromoCode(int promoMode) {
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        int code = -1;
        try {
            // Adds the hex values of Android ID characters 0–3 and 9–12 to the mode; for example,
            // "00ff" and "0100" give 255 + 256 + 14099 = 14610. A null, short or non-hex ID
            // throws, which leaves the result at -1.
            code = Integer.parseInt(androidId.substring(0, 4), 16) +
                    Integer.parseInt(androidId.substring(9, 13), 16) +
                    promoMode;
        } catch (Exception e) {
        }

        return code;
    }

    private boolean isPromoCodeGood(int code, int mode) {
        return code == encodePromoCode(mode);
    }
}
