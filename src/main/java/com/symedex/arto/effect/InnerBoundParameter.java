/*
 * Menu slider for the vignette inner bound. Each update is added as a delta to the inner range,
 * and then the guide circles are redrawn.
 */
package com.symedex.arto.effect;

class InnerBoundParameter extends VignetteParameter {
    final VignetteAdjuster adjuster;

    InnerBoundParameter(VignetteAdjuster adjuster, String name) {
        super(adjuster, name);
        this.adjuster = adjuster;
    }

    @Override
    public void update(float value) {
        adjuster.mParameters.update_vignett_inner_range(value);
        adjuster.mCircles.update();
    }
}
