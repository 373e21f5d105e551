/*
 * Menu slider for the vignette outer bound. Each update is added as a delta to the outer range and
 * clamped there, and then the guide circles are redrawn.
 */
package com.symedex.arto.effect;

class OuterBoundParameter extends VignetteParameter {

    final VignetteAdjuster adjuster;


    OuterBoundParameter(VignetteAdjuster adjuster, String name) {
        super(adjuster, name);
        this.adjuster = adjuster;
    }

    @Override
    public void update(float value) {
        adjuster.mParameters.update_vignett_outer_range(value);
        adjuster.mCircles.update();
    }
}
