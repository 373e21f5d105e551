/*
 * Handles selection of the vignette Center menu entry. Selecting it shows the on-screen mover for
 * the vignette center, and deselecting it hides the mover.
 */
package com.symedex.arto.effect;

import com.symedex.arto.ui.SlidingMenu;

class CenterSelectionListener implements SlidingMenu.SelectionListener {
    private final VignetteAdjuster adjuster;

    CenterSelectionListener(VignetteAdjuster adjuster) {
        this.adjuster = adjuster;
    }

    @Override
    public void onSelected(SlidingMenu.MenuItem item, boolean selected) {
        if (selected) {
            adjuster.showMover();
        } else {
            adjuster.hideMover();
        }
    }
}
