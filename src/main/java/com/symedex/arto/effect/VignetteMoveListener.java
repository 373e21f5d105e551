/*
 * Drag handler for the vignette center. Touch down records the starting center, and each move
 * offsets that center by the drag delta and redraws the circles. Touch up renders once more and
 * removes the guide circles.
 */
package com.symedex.arto.effect;

import com.symedex.arto.Arto;
import com.symedex.arto.ui.Mover;

class VignetteMoveListener implements Mover.MoveListener {

    float mInitialCenterX, mInitialCenterY;
    final VignetteAdjuster adjuster;

    VignetteMoveListener(VignetteAdjuster adjuster) {
        this.adjuster = adjuster;
    }

    @Override
    public void onMove(float x, float y, float dx, float dy) {
        adjuster.mParameters.vignette_center.x = mInitialCenterX + dx;
        // The y delta is subtracted, matching the flipped y that VignetteCircle applies when
        // placing the circles.
        adjuster.mParameters.vignette_center.y = mInitialCenterY - dy;
        adjuster.mCircles.update();

        adjuster.getEffect().update(4);
    }

    @Override
    public void onTouchDown(float x, float y) {
        mInitialCenterX = adjuster.mParameters.vignette_center.x;
        mInitialCenterY = adjuster.mParameters.vignette_center.y;
    }

    @Override
    public void onTouchUp(float x, float y) {
        adjuster.getEffect().update(0);
        Arto.instance().getPhotoStage().getPhotoFrame().removeAddOn(adjuster.mCircles);
    }
}
