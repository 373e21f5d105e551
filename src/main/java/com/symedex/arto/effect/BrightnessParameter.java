/*
 * Copies a parameter and shows its value as a signed whole percentage of its upper bound.
 */
package com.symedex.arto.effect;

class BrightnessParameter extends Parameter {

    final SketchEffectParameters parameters;

    public BrightnessParameter(SketchEffectParameters parameters, Parameter parameter) {
        super(parameter);
        this.parameters = parameters;
    }


    @Override
    public String printValue() {
        // The cast truncates toward zero. For example, with an upper bound of 1, a value of -0.337
        // gives -33.7 and prints "-33".
        return String.format("%+3d", (int) (this.value() / this.getUpperBound() * 100));
    }

}
