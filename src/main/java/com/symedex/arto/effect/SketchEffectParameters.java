/*
 * Live sketch parameter set that turns slider values into the arguments of the native sketch
 * filter. The constructor swaps two inherited parameters for display subclasses. run reshapes a
 * few values and then makes one native call.
 */
package com.symedex.arto.effect;

import com.badlogic.gdx.math.Vector2;
import com.symedex.arto.jni.JniDarkroom;

class SketchEffectParameters extends SketchEffectSerializableParameters {

    SketchEffect sketchEffect;

    SketchEffectParameters(SketchEffect sketchEffect) {
        super();
        this.sketchEffect = sketchEffect;

        // super() has already built the plain parameters, so these wrappers copy them and replace
        // the fields.
        color_punch = new PunchParameter(this, color_punch, sketchEffect);
        brightness = new BrightnessParameter(this, brightness);
    }


    /** Angles of the two fine stroke directions. */
    Vector2 mFineStrokeAngle = new Vector2(45, 135);

    /** Process parameters and pass them to the native sketch filter. */
    void run(JniDarkroom.SketchFx jni) {
        float ftemp = brightness.value();
        // Signed square: 0.5 gives 0.25 and -0.5 gives -0.25. This local shadows the field, so the
        // native call receives the squared value.
        float brightness = ftemp >= 0 ? ftemp * ftemp : -ftemp * ftemp;
        
        ftemp = contrast.value();
        // Curves toward 1: 0 gives 0, 0.5 gives 0.75, and 1 gives 1.
        float contrast = 1 - (1 - ftemp) * (1 - ftemp);

        // Strength is passed inverted, so a strength of 1 arrives as 0.
        jni.run(emboss_intensity.value(), sobel_intensity.value(),
                charcoal_hardness.value(),
                (1 - charcoal_strength.value()), stroke_length.value(),
                mFineStrokeAngle, hold_back.value(),
                smear.value(), shade.value(), color_intensity.value(), color_contrast.value(),
                color_punch.value(), brightness, contrast );
    }
}
