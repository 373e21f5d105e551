/*
 * Wraps a native oil-painting filter as an adjustable effect with seven parameters grouped into
 * two adjuster submenus. resetIO creates or rebinds the native filter to the after-effect and
 * original images, so it must run before update, which passes the current values and a derived
 * light position into the native run call. Presets are JSON files holding each parameter's value
 * plus a version and effect name. Loading copies those values into the live parameters, clamped to
 * their bounds, and recomputes the light position.
 */
package com.symedex.arto.effect;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Json;
import com.symedex.arto.jni.JniDarkroom;
import com.symedex.arto.ui.Adjuster;

public class OilPaintingEffect extends Effect {
    public static String NAME = "oilpainting";

    /**
     * Native filter; null until the first resetIO and again after dispose.
     */
    private JniDarkroom.OilPaintingFx mOilPaintingFx;
    Parameters mParameters = new Parameters();

    public OilPaintingEffect() {
        Adjuster adjuster = new Adjuster(this);
        adjuster.addSubMenu("Oilfy",
                mParameters.oilfy_intensity,
                mParameters.bump_intensity,
                mParameters.saturation_mix);
        adjuster.addSubMenu("Lighting",
                mParameters.brightness_offset,
                mParameters.contrast,
                mParameters.light_radial_distance,
                mParameters.light_azimuthal_angle);
        setAdjuster(adjuster);
    }

    public static Maker maker() {
        return new MakerImpl<>(OilPaintingEffect.class);
    }

    @Override
    public void dispose() {
        super.dispose();
        if (mOilPaintingFx != null) {
            mOilPaintingFx.dispose();
            // Clearing the field makes a later resetIO build a new native object instead of
            // calling set on a released one.
            mOilPaintingFx = null;
        }
    }

    @Override
    protected void loadPreset(FileHandle file) {
        // A missing preset file leaves the current values untouched.
        if (file.exists()) {
            String json = file.readString();
            Json mapper = new Json();
            // JSON keys that SerializableParameters lacks are skipped instead of failing the
            // parse.
            mapper.setIgnoreUnknownFields(true);
            // Only values are copied, and the version and effect fields read from the file are not
            // checked.
            mParameters.set(mapper.fromJson(SerializableParameters.class, json));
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
        if (mOilPaintingFx == null)
            mOilPaintingFx = new JniDarkroom.OilPaintingFx(afterEffect(), original());
        else
            mOilPaintingFx.set(afterEffect(), original());
    }

    @Override
    protected void resetParameters() {
        mParameters.reset();
    }

    @Override
    protected void savePreset(FileHandle file) {
        Json mapper = new Json();
        // Without prototypes, fields equal to a fresh instance's defaults are still written, so
        // version and effect always appear in the file.
        mapper.setUsePrototypes(false);
        // Copying into a plain SerializableParameters keeps the inner class's light vector out of
        // the file, and each Parameter writes itself as an object holding only "value"; false
        // overwrites the file.
        file.writeString(mapper.toJson(new SerializableParameters(mParameters)), false);
    }

    @Override
    protected void update() {
        mParameters.run(mOilPaintingFx);
    }

    /**
     * Runs after the superclass field initializers, so each copy constructor below wraps an
     * already-built default and keeps its name, bounds and value while overriding display or
     * update behaviour.
     */
    @SuppressWarnings("WeakerAccess")
    class Parameters extends SerializableParameters {
        // light position derived from the radial distance and azimuthal angle
        Vector3 mLightPos = new Vector3();

        Parameters() {
            saturation_mix = new Parameter(saturation_mix) {
                @Override
                public String printValue() {
                    // Shown as a percent of the upper bound, e.g. 1.0 / 3.0 gives 33 and -1.5
                    // gives -50.
                    return String.format("%3d", (int) ((value() / getUpperBound()) * 100));
                }
            };
            brightness_offset = new Parameter(brightness_offset) {
                @Override
                public String printValue() {
                    // Shown as a signed percent of the full range, e.g. 0.5 / 1.0 gives +50.
                    return String.format("%+3d", (int) ((value() / range()) * 100));
                }
            };
            light_azimuthal_angle = new Parameter(light_azimuthal_angle) {
                @Override
                public void update(float time) {
                    super.update(time);
                    // The light position depends on this value, so it is recomputed after every
                    // timed change.
                    updateLightPos();
                }

                @Override
                public String printValue() {
                    // radians to degrees
                    return String.format("%3d", (int) (value() * 57.29577951308232));
                }
            };
            light_radial_distance = new Parameter(light_radial_distance) {
                @Override
                public void update(float time) {
                    super.update(time);
                    updateLightPos();
                }

            };
        }

        @Override
        void reset() {
            super.reset();
            updateLightPos();
        }

        void run(JniDarkroom.OilPaintingFx oilPaintingFx) {
            // Spread is truncated to an int, so 2.7 is passed as 2.
            oilPaintingFx.run(
                    (int) oilfy_intensity.value(),
                    bump_intensity.value(),
                    saturation_mix.value(),
                    brightness_offset.value(),
                    contrast.value(),
                    mLightPos);
        }

        @Override
        void set(SerializableParameters parameters) {
            super.set(parameters);
            updateLightPos();
        }

        /**
         * Places the light on a circle of the given radius around (0.5, 0.5), higher as the radius
         * shrinks. With defaults r = 3 and θ = 3π/4: x ≈ -1.62, y ≈ 2.62, z = 3. z ranges from 2
         * at r = 6 to about 3.97 at r = 0.1.
         */
        void updateLightPos() {
            float radius = light_radial_distance.value();
            float theta = light_azimuthal_angle.value();
            mLightPos.x = (float) Math.cos(theta) * radius + 0.5f;
            mLightPos.y = (float) Math.sin(theta) * radius + 0.5f;
            mLightPos.z = 2 + ((6.0f - radius) * 2.0f / 6.0f);
        }
    }

    @SuppressWarnings("WeakerAccess")
    static class SerializableParameters {
        /**
         * Written into every preset. Loading here does not read it.
         */
        static final int CURRENT_VERSION = 3;

        int version = CURRENT_VERSION;
        String effect = OilPaintingEffect.NAME;
        Parameter oilfy_intensity = new Parameter("Spread", 2.0f, 1.0f, 8.0f);
        Parameter bump_intensity = new Parameter("Thickness", 6.0f, 0.0f, 20.0f);
        Parameter saturation_mix = new Parameter("Saturation", 1.00f, -1.5f, 3.0f);
        Parameter brightness_offset = new Parameter("Brightness", 0.0f, -0.5f, 0.5f);
        Parameter contrast = new Parameter("Contrast", 1.0f, 0.5f, 2.0f);
        /**
         * Equal bounds make this a circular parameter that wraps within [0, 2π).
         */
        Parameter light_azimuthal_angle = new Parameter("Circular Angle", (float) (3.0 / 4 * Math.PI), (float) (Math.PI * 2));
        Parameter light_radial_distance = new Parameter("View Angle", 3.0f, 0.10f, 6.0f);

        public SerializableParameters() {

        }

        /**
         * Bounds and defaults come from the field initializers. Only the values are taken from the
         * argument.
         */
        public SerializableParameters(SerializableParameters parameters) {
            this();
            set(parameters);
        }

        void reset() {
            oilfy_intensity.reset();
            bump_intensity.reset();
            saturation_mix.reset();
            brightness_offset.reset();
            contrast.reset();
            light_azimuthal_angle.reset();
            light_radial_distance.reset();
        }

        void set(SerializableParameters parameters) {
            oilfy_intensity.set(parameters.oilfy_intensity);
            bump_intensity.set(parameters.bump_intensity);
            saturation_mix.set(parameters.saturation_mix);
            brightness_offset.set(parameters.brightness_offset);
            contrast.set(parameters.contrast);
            light_azimuthal_angle.set(parameters.light_azimuthal_angle);
            light_radial_distance.set(parameters.light_radial_distance);
        }
    }
}
