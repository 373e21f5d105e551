/*
 * Groups the charcoal strength and hardness values of one sketch effect under a single "Charcoal"
 * menu entry.
 */
package com.symedex.arto.effect;

class BrushingParameter extends GroupParameter {

    final SketchEffect sketchEffect;

    public BrushingParameter(SketchEffect sketchEffect) {
        super("Charcoal", sketchEffect.mParameters.charcoal_strength, sketchEffect.mParameters.charcoal_hardness);
        this.sketchEffect = sketchEffect;
    }
}
