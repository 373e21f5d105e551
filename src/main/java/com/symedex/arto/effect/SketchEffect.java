/*
 * Sketch image effect that pairs a parameter set with a native renderer. Construction builds the
 * parameters and their adjuster menus. resetIO binds the renderer to the output and source
 * textures, update pushes the current values through SketchEffectParameters.run, and dispose frees
 * the renderer. Presets round-trip through libGDX Json as SketchEffectSerializableParameters.
 */
package com.symedex.arto.effect;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;
import com.symedex.arto.jni.JniDarkroom;

public class SketchEffect extends Effect {

    public static String NAME = "sketch";

    /** Native sketch renderer. */
    private JniDarkroom.SketchFx mSketchFx;

    /** Sketch parameter values. */
    SketchEffectParameters mParameters;

    public static Maker maker() {
        return new MakerImpl<SketchEffect>(SketchEffect.class);
    }

    public SketchEffect() {
        mParameters = new SketchEffectParameters(this);
        setAdjuster(new SketchAdjuster(this));
    }

    @Override
    protected void resetAll() {
        resetIO();
        resetParameters();
    }

    @Override
    protected void resetIO() {
        if (mSketchFx == null) {
            // The renderer is created on the first reset. Later resets rebind the existing native
            // object to the current textures instead of allocating another one.
            mSketchFx = new JniDarkroom.SketchFx(this.afterEffect(), this.original());
        } else {
            mSketchFx.set(this.afterEffect(), this.original());
        }
    }

    @Override
    protected void resetParameters() {
        mParameters.reset();
    }

    @Override
    protected void update() {
        mParameters.run(mSketchFx);
    }

    @Override
    public String name() {
        return NAME;
    }

    @Override
    protected void loadPreset(FileHandle file) {
        // If the preset file is missing, the current parameter values are left untouched.
        if (file.exists()) {
            String json = file.readString();
            Json loader = new Json();
            // Lets presets that contain fields this class lacks still load.
            loader.setIgnoreUnknownFields(true);
            SketchEffectSerializableParameters p = loader
                    .fromJson(SketchEffectSerializableParameters.class, json);
            this.mParameters.set(p);
        }
    }

    @Override
    protected void savePreset(FileHandle file) {
        Json serializer = new Json();
        serializer.setUsePrototypes(false);
        // Serializing a base-class copy writes only the parameter fields, version and effect name,
        // not the sketchEffect back-reference. Turning prototypes off makes fields that still hold
        // their default values get written too.
        String json = serializer.toJson(new SketchEffectSerializableParameters(mParameters));
        file.writeString(json, false);
    }

    @Override
    public void dispose() {
        super.dispose();
        if (mSketchFx != null) {
            mSketchFx.dispose();
            // Setting the field to null lets a later resetIO create a fresh renderer, and stops a
            // repeated dispose from freeing the renderer again.
            mSketchFx = null;
        }
    }
}
