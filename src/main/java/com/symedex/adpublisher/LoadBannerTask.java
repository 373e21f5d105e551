package com.symedex.adpublisher;

import com.symedex.adpublisher.AdPublisher.AdHandler;

/**
 * Requests a banner ad from the publisher.
 */
final class LoadBannerTask implements Runnable {
    
    private AdHandler handler;
    
    /**
     * Creates a new banner task bound to the specified handler.
     */
    LoadBannerTask(AdHandler handler) {
        this.handler = handler;
    }
    
    /**
     * Actual method called when it's time to load the banner ad. Only called if it's not
     * cancelled by clearPendingAdRequests().
     */
    @Override
    public final void run() {
        // Runs on the handler's looper. The publisher is looked up through the weak reference on
        // each run rather than held; one that has been collected has nothing to load.
        AdPublisher publisher = handler.publisherRef.get();
        if (publisher != null) publisher.loadBannerAd();
    }
    
}
