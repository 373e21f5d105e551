package com.symedex.arto;

import com.badlogic.gdx.graphics.Texture;

import java.util.List;

public interface Platform$MostRecentSharingClientsUpdatedListener {
    /**
     * Called with labels, packages and icons of recent sharing clients; register it through
     * Platform.addListener.
     */
    public void onUpdated(List<String> labels, List<String> packages, List<Texture> icons);
}
