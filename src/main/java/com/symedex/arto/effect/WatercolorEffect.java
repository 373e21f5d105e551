/*
 * Keeps seven tunable watercolor parameters, shows them in an Adjuster as two submenus, and passes
 * them to a native WatercolorFx on each update. resetIO creates the native object the first time
 * and later rebinds it to the current afterEffect and original textures. update hands
 * mWatercolorFx straight to Parameters.run, so resetIO has to run before it. Presets are JSON
 * copies of the parameters. dispose releases the native object and clears the field, so the next
 * resetIO builds a new one.
 */
package com.symedex.arto.effect;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Json;
import com.symedex.arto.jni.JniDarkroom.WatercolorFx;
import com.symedex.arto.ui.Adjuster;

/**
 * Photo effect imitating watercolor paints.
 * 
 * @see WatercolorFx
 */
public class WatercolorEffect extends Effect {

    public static String NAME = "watercolor";
    /**
     * An instance of the Parameters subclass, so color_levels and brightness_mix are the
     * overridden versions with custom printing and stepping.
     */
    Parameters mParameters = new Parameters();
    private WatercolorFx mWatercolorFx;

    /** Creates a maker for this effect. */
    public static Maker maker() {
        return new MakerImpl<WatercolorEffect>(WatercolorEffect.class);
    }

    public WatercolorEffect() {
        Adjuster adjuster = new Adjuster(this);
        // Field initializers run before this body, so mParameters and its Parameter objects
        // already exist when the Adjuster is given them.
        adjuster.addSubMenu("Watercolor", mParameters.color_levels, mParameters.blur_factor,
                mParameters.saturation_mix, mParameters.brightness_mix);
        adjuster.addSubMenu("Outline", mParameters.line_strength, mParameters.line_threshold,
                mParameters.line_color_leak);
        setAdjuster(adjuster);
    }

    @Override
    public void dispose() {
        super.dispose();
        if (mWatercolorFx != null) {
            mWatercolorFx.dispose();
            mWatercolorFx = null;
        }
    }

    @Override
    protected void loadPreset(FileHandle preset) {
        if (preset.exists()) {
            String json = preset.readString();
            Json serializer = new Json();
            serializer.setIgnoreUnknownFields(true);
            // Calls set on the existing Parameter objects instead of replacing them, so the
            // Adjuster keeps the same references. If the file is missing, the current values stay
            // as they are.
            mParameters.set(serializer.fromJson(SerializableParameters.class, json));
        }
    }

    @Override
    public String name() {
        return NAME;
    }

    @Override
    protected void resetAll() {
        resetIO();
        resetParameters();
    }

    @Override
    protected void resetIO() {
        if (mWatercolorFx == null) {
            mWatercolorFx = new WatercolorFx(afterEffect(), original());
        } else {
            mWatercolorFx.set(afterEffect(), original());
        }
    }

    @Override
    protected void resetParameters() {
        mParameters.reset();
    }

    @Override
    protected void savePreset(FileHandle preset) {
        Json serializer = new Json();
        serializer.setUsePrototypes(false);
        // Wrapping in a plain SerializableParameters writes the base fields (version, effect and
        // the seven parameters). With prototypes off, every field is written even when it equals
        // its default. The false argument overwrites the file instead of appending.
        preset.writeString(serializer.toJson(new SerializableParameters(mParameters)), false);
    }

    @Override
    protected void update() {
        mParameters.run(mWatercolorFx);
    }

    class Parameters extends SerializableParameters {
        Vector2 mSatValueMix = new Vector2(0, 0);

        Parameters() {
            super();
            // The slider holds the square root of the level count. Both the printed value and the
            // value sent to native are squared, so the default 12 shows as 144 and the range 1..16
            // becomes 1..256.
            color_levels = new Parameter(color_levels) {
                @Override
                public String printValue() {
                    return String.format("%3d", (int) (value() * value()));
                }

                @Override
                public void update(float deltaTime) {
                    // The step is scaled by the current value: at 12 it is 3×deltaTime, at 1 only
                    // 0.25×deltaTime.
                    super.update(value() * 0.25f * deltaTime);
                }
            };
            brightness_mix = new Parameter(brightness_mix) {
                @Override
                public String printValue() {
                    // Prints a percentage of the upper bound 1.5: 0.75 prints +50, -0.75 prints
                    // -50 and 1.5 prints +100.
                    return String.format("%+4d", (int) (this.value() / this.getUpperBound() * 100));
                }
            };
        }

        void run(WatercolorFx fx) {
            float strength = line_strength.value();
            // Inverted before sending, so the default Boost of 0.6 gives 0.4, and the range 0..0.9
            // maps to 1.0..0.1.
            float threshold = 1.0f - line_threshold.value();
            float colorLeak = line_color_leak.value();
            float levels = color_levels.value();
            // One Vector2 is reused on every call, with x set to saturation and y to brightness.
            fx.run(strength, threshold, colorLeak, color_levels.value() * levels, mSatValueMix
                    .set(saturation_mix.value(), brightness_mix.value()), blur_factor.value());
        }
    }

    static class SerializableParameters {
        static final int CURRENT_VERSION = 3;

        int version = CURRENT_VERSION;
        String effect = NAME;
        Parameter color_levels = new Parameter("Levels", 12f, 1f, 16f);
        Parameter saturation_mix = new Parameter("Saturation", 1.3f, -1f, 2f);
        Parameter brightness_mix = new Parameter("Brightness", 0f, -0.75f, 1.5f);
        Parameter blur_factor = new Parameter("Splash", 0.1f, 0.1f, 4f);

        Parameter line_strength = new Parameter("Strength", 1.9f, 0.1f, 8f);
        Parameter line_threshold = new Parameter("Boost", 0.6f, 0f, 0.9f);
        Parameter line_color_leak = new Parameter("Color Leak", 1.3f, 0f, 3f);

        public SerializableParameters() {
        }

        /**
         * Starts from the defaults, then copies each of the seven parameters from the argument.
         */
        public SerializableParameters(SerializableParameters parameters) {
            this();
            this.set(parameters);
        }

        void reset() {
            color_levels.reset();
            saturation_mix.reset();
            brightness_mix.reset();
            blur_factor.reset();
            line_strength.reset();
            line_threshold.reset();
            line_color_leak.reset();
        }

        void set(SerializableParameters parameters) {
            color_levels.set(parameters.color_levels);
            saturation_mix.set(parameters.saturation_mix);
            brightness_mix.set(parameters.brightness_mix);
            blur_factor.set(parameters.blur_factor);
            line_strength.set(parameters.line_strength);
            line_threshold.set(parameters.line_threshold);
            line_color_leak.set(parameters.line_color_leak);
        }
    }
}
