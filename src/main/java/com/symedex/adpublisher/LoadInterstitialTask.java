package com.symedex.adpublisher;

import com.symedex.adpublisher.AdPublisher.AdHandler;

/**
 * Requests an interstitial ad from the publisher.
 */
final class LoadInterstitialTask implements Runnable {
    
    private AdHandler handler;
    
    /**
     * Creates a new interstitial task bound to the specified handler.
     */
    LoadInterstitialTask(AdHandler handler) {
        this.handler = handler;
    }

    /**
     * Actual method called when it's time to load the interstitial ad. Only called if it's not
     * cancelled by clearPendingAdRequests().
     */
    @Override
    public final void run() {
        // Runs on the handler's looper. Like the banner task, it reaches the publisher only
        // through the handler's weak reference.
        AdPublisher publisher = handler.publisherRef.get();
        if (publisher != null) publisher.loadInterstitialAd();
    }
    
}
