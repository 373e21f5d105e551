/*
 * Copies the color punch parameter so it prints as a signed percentage of its upper bound, and
 * keeps references to the parameter set and the effect.
 */
package com.symedex.arto.effect;

class PunchParameter extends Parameter {

    final SketchEffectParameters parameters;
    final SketchEffect sketchEffect;

    PunchParameter(SketchEffectParameters parameters, Parameter parameter, SketchEffect sketchEffect) {
        super(parameter);
        this.parameters = parameters;
        this.sketchEffect = sketchEffect;
    }


    @Override
    public String printValue() {
        // For example, with an upper bound of 2, a value of 1 prints "+50" and a value of -1
        // prints "-50".
        return String.format("%+3d", (int) (this.value() / this.getUpperBound() * 100));
    }

}
