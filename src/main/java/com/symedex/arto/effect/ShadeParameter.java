/*
 * Groups the highlight hold-back and shadow values under a single "Shading" menu entry of the
 * sketch effect.
 */
package com.symedex.arto.effect;

class ShadeParameter extends GroupParameter {

    final SketchEffect sketchEffect;

    public ShadeParameter(SketchEffect sketchEffect) {
        super("Shading", sketchEffect.mParameters.hold_back, sketchEffect.mParameters.shade);
        this.sketchEffect = sketchEffect;
    }
}
