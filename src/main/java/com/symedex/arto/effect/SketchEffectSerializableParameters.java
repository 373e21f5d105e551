/*
 * Plain data holder for the thirteen sketch parameters plus a format version and an effect name.
 * It serves both as the base of the live parameter set and as the Json preset shape. reset
 * restores each parameter to its default, and set copies each one from another instance. Both
 * methods list the same thirteen fields, so a new parameter has to be added to each of them.
 */
package com.symedex.arto.effect;

class SketchEffectSerializableParameters {
    /**
     * version 1
     *
     */
    static final int CURRENT_VERSION = 1;
    /**
     * Version and effect name are written into presets, but set does not copy them, so loading a
     * preset keeps these initial values.
     */
    int version = CURRENT_VERSION;
    String effect = SketchEffect.NAME;

    public SketchEffectSerializableParameters(SketchEffectSerializableParameters other) {
        // this() runs the field initializers first, so every parameter exists before set copies
        // into it.
        this();
        this.set(other);
    }

    public SketchEffectSerializableParameters() {
        super();
    }

    Parameter emboss_intensity = new Parameter("Scumbling", 2, 0.1f, 10);
    Parameter sobel_intensity = new Parameter("Outline", 2, 0.1f, 10);

    Parameter stroke_length = new Parameter("Hatching", 3, 3, 16);
    Parameter hold_back = new Parameter("Highlight", 0.5f, 0, 1);

    Parameter smear = new Parameter("Smear", 0.4f, 0, 2);
    Parameter shade = new Parameter("Shadow", 0.1f, -0.5f, 1);

    Parameter charcoal_hardness = new Parameter("Hardness", 0.2f, 0, 1);
    Parameter charcoal_strength = new Parameter("Strength", 1, 0, 1);

    Parameter color_intensity = new Parameter("Touch", 0, 0, 2);
    Parameter color_contrast = new Parameter("Enhance", 1, 0.25f, 3);

    Parameter color_punch = new Parameter("Punch", 1, -1, 2);
    Parameter brightness = new Parameter("Brightness", 0, -1, 1);
    Parameter contrast = new Parameter("Contrast", 1, 0, 1);

    /** Restore all parameters to their default values. */
    void reset() {
        emboss_intensity.reset();
        sobel_intensity.reset();
        stroke_length.reset();
        hold_back.reset();
        smear.reset();
        shade.reset();
        charcoal_hardness.reset();
        charcoal_strength.reset();
        color_intensity.reset();
        color_contrast.reset();
        color_punch.reset();
        brightness.reset();
        contrast.reset();
    }

    void set(SketchEffectSerializableParameters other) {
        // Delegates to Parameter.set field by field. other is dereferenced for each field, so it
        // must be non-null with all thirteen fields set.
        emboss_intensity.set(other.emboss_intensity);
        sobel_intensity.set(other.sobel_intensity);
        stroke_length.set(other.stroke_length);
        hold_back.set(other.hold_back);
        smear.set(other.smear);
        shade.set(other.shade);
        charcoal_hardness.set(other.charcoal_hardness);
        charcoal_strength.set(other.charcoal_strength);
        color_intensity.set(other.color_intensity);
        color_contrast.set(other.color_contrast);
        color_punch.set(other.color_punch);
        brightness.set(other.brightness);
        contrast.set(other.contrast);
    }
}
