package com.symedex.arto.jni;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.symedex.arto.Arto;

/**
 * Native photo effects applied to textures.
 */
public class JniDarkroom {

    /**
     * Initialize JNI context.
     * 
     * @see #dispose()
     */
    public static native void init();

    /**
     * Dispose JNI context.
     * 
     * @see #init()
     */
    public static native void dispose();

    /**
     * Base of all native effects, keeping track of the last error code.
     */
    static class Fx {

        /** a copy of the error returned last time a verification was needed */
        private int mError = 0;

        /**
         * Each subclass calls its own set from its constructor, so native init runs as soon as an
         * effect is constructed.
         */
        protected Fx() {
        }

        /**
         * @return {@code true} so far no error has been produced
         */
        protected boolean isVerified() {
            // Reflects only the latest verify call: a failed init blocks runs until a later set
            // succeeds.
            return (mError == 0);
        }

        /**
         * Notifies an error to client, providing the error code and a string representation of the stack trace.
         * 
         * @param errorCode
         *        error code returned by the native side
         */
        protected void verify(int errorCode) {
            // Stored even when zero, so a successful re-init clears an earlier error.
            mError = errorCode;
            if (mError != 0) {
                // The report starts with the code in hex, so 255 gives "0xff", followed by one
                // stack frame per line.
                String stack = "Error code = 0x" + Integer.toHexString(mError) + "\n";
                for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
                    stack += element.toString() + "\n";
                }
                // The error is handed to the application rather than thrown, so the caller carries
                // on and later runs are skipped through isVerified.
                Arto.instance().handleError(mError, stack);
            }
        }
    }

    /**
     * Emulating infrared photography.
     */
    public static class InfraredFx extends Fx {

        /** display mode for the bloom */
        public enum BloomMode {
            /**
             * Sent to native code by ordinal (SCREEN 0, LIGHTEN 1, DARKEN 2), so reordering these
             * constants changes the mode drawn.
             */
            SCREEN,
            LIGHTEN,
            DARKEN
        };

        public InfraredFx(Texture after, Texture original) {
            // A failing init does not throw; the object is still built, with the error recorded.
            this.set(after, original);
        }

        /**
         * Set textures and allocate new resources accordingly.
         * 
         * @param after resources are allocated on this texture dimensions
         * @param original source texture
         */
        public void set(Texture after, Texture original) {
            // Native resources are sized from after; original contributes only its texture handle.
            verify(init(after.getTextureObjectHandle(), original.getTextureObjectHandle(), after.getWidth(),
                    after.getHeight()));
        }

        /**
         * Apply all effects at once.
         * 
         * @param level levels of contrast mixing the luminosity of each channel
         * @param scale1 first channel mixing scale
         * @param scale2 second channel mixing scale
         * @param tint a RGB color value to tint the shadow areas of the texture
         * @param shade a RGB color value to tint the highlight areas of the texture
         * @param blur amount of blur
         * @param splash abruptness of the gradient
         * @param low low end of the selected range of luminance
         * @param high high end of the selected range of luminance
         * @param glow level of contrast of the bloom
         * @param spread how spread the bloom is
         * @param mode display mode of the bloom
         * @param amount amount of bloom intensity mixed
         * @param darken amount of darkening
         * @param invert invert the final image
         */
        public void run(Vector3 level, float scale1, float scale2, Vector3 tint, Vector3 shade,
                float blur, float splash, float low, float high, float glow, float spread,
                BloomMode mode, float amount, float darken, boolean invert) {
            // Does nothing, without any report, while the last init failed.
            if (isVerified()) {
                // Arguments must keep the order of the native signature; each vector is flattened
                // into x, y, z in turn.
                run(level.x, level.y, level.z, scale1, scale2, tint.x, tint.y, tint.z, shade.x,
                        shade.y, shade.z, blur, splash, low, high, glow, spread, mode.ordinal(),
                        amount, darken, invert);
            }
        }

        // native implementations follow

        private native int init(int texA, int texB, int width, int height);

        /**
         * Not guarded by isVerified, so it reaches the native side even after a failed init.
         */
        public native void dispose();

        private native void run(float level0, float level1, float level2, float scale1,
                float scale2, float tintR, float tintG, float tintB, float shadeR, float shadeG,
                float shadeB, float blur, float splash, float low, float high, float glow,
                float spread, int mode, float amount, float darken, boolean invert);
    }

    /**
     * Black & white photography.
     */
    public static class MonochromeFx extends Fx {

        /** display mode for the bloom */
        public enum BloomMode {
            /**
             * Same ordinal contract as InfraredFx.BloomMode, but kept as a separate type; each
             * must match its own native mode values.
             */
            SCREEN,
            LIGHTEN,
            DARKEN
        };

        public MonochromeFx(Texture after, Texture original) {
            this.set(after, original);
        }

        /**
         * Set textures and allocate new resources accordingly.
         * 
         * @param after resources are allocated on this texture dimensions
         * @param original source texture
         */
        public void set(Texture after, Texture original) {
            // Sized from after, as in the other effects.
            verify(init(after.getTextureObjectHandle(), original.getTextureObjectHandle(), after.getWidth(),
                    after.getHeight()));
        }

        /**
         * Apply all effects at once.
         * 
         * @param level levels of contrast mixing the luminosity of each channel
         * @param scale1 first channel mixing scale
         * @param scale2 second channel mixing scale
         * @param contrast photographic primitive contrast
         * @param gamma mid-tone intensity
         * @param brightness photographic primitive brightness
         * @param sepia toning of the original image
         * @param color toning color
         * @param grain amount of noise added to the image
         * @param spread how spread the bloom is
         * @param mode display mode of the bloom
         * @param glow bloom glow
         * @param range bloom range
         * @param darken amount of darkening
         * @param boost amount of brightening
         */
        public void run(Vector3 level, float scale1, float scale2, float contrast, float gamma,
                float brightness, float sepia, Color color, float grain, float spread,
                BloomMode mode, Vector2 glow, Vector2 range, float darken, float boost) {
            if (isVerified()) {
                // Only r, g and b of color are sent, so its alpha has no effect; glow and range go
                // as x then y.
                run(level.x, level.y, level.z, scale1, scale2, contrast, gamma, brightness, sepia,
                        color.r, color.g, color.b, grain, spread, mode.ordinal(), glow.x, glow.y,
                        range.x, range.y, darken, boost);
            }
        }

        // native implementations follow

        private native int init(int texA, int texB, int width, int height);

        public native void dispose();

        private native void run(float level0, float level1, float level2, float scale1,
                float scale2, float contrast, float gamma, float brightness, float sepia,
                float colorR, float colorG, float colorB, float grain, float spread, int mode,
                float glow0, float glow1, float range0, float range1, float darken, float boost);
    }

    /**
     * Oil-like brush pattern.
     */
    public static class OilPaintingFx extends Fx {

        public OilPaintingFx(Texture after, Texture original) {
            this.set(after, original);
        }

        /**
         * Set textures and allocate new resources accordingly.
         * 
         * @param after resources are allocated on this texture dimensions
         * @param original source texture
         */
        public void set(Texture after, Texture original) {
            verify(init(after.getTextureObjectHandle(), original.getTextureObjectHandle(), after.getWidth(),
                    after.getHeight()));
        }

        /**
         * Apply all effects at once.
         * 
         * @param radius the brush size
         * @param incline smoothening of the brush
         * @param adjust tonality detail
         * @param range stroke range
         * @param strength stroke strength
         * @param tint color to tint shaded areas
         */
        public void run(int radius, float incline, float adjust, float range, float strength, Vector3 tint) {
            if (isVerified()) {
                // tint's x, y and z become the red, green and blue inputs.
                run(radius, incline, adjust, range, strength, tint.x, tint.y, tint.z);
            }
        }

        // native implementations follow

        private native int init(int texA, int texB, int width, int height);

        public native void dispose();

        private native void run(int radius, float incline, float adjust, float range, float strength,
                float colorR, float colorG, float colorB);
    }

    /**
     * Retro effect of colour films.
     */
    public static class RetroFx extends Fx {

        public RetroFx(Texture after, Texture original) {
            this.set(after, original);
        }

        /**
         * Set textures and allocate new resources accordingly.
         * 
         * @param after resources are allocated on this texture dimensions
         * @param original source texture
         */
        public void set(Texture after, Texture original) {
            verify(init(after.getTextureObjectHandle(), original.getTextureObjectHandle(), after.getWidth(),
                    after.getHeight()));
        }

        /**
         * Apply all effects at once.
         * 
         * @param gain channel gain multiplier of the image
         * @param warmth warmth of the image
         * @param fade intensity of the lower bound where low level tones are placed
         * @param shadowTint tint color applied to low level tones
         * @param midTint tint color applied to mid-to-high level tones
         * @param darken amount of darkening at the edges
         * @param film amount of film damage
         * @param noise noise intensity
         * @param noiseZoom noise sample size
         * @param fSIze film size
         * @param flicker flicker opacity
         * @param blurOpacity blur opacity
         */
        public void run(float gain, float warmth, float fade, Color shadowTint, Color midTint,
                float darken, float film, float noise, Vector2 noiseZoom, Vector2 fSIze,
                float flicker, float blurOpacity) {
            if (isVerified()) {
                // The alpha of both tints is dropped; noiseZoom and fSIze are each split into x
                // then y.
                run(gain, warmth, fade, shadowTint.r, shadowTint.g, shadowTint.b, midTint.r,
                        midTint.g, midTint.b, darken, film, noise, noiseZoom.x, noiseZoom.y,
                        fSIze.x, fSIze.y, flicker, blurOpacity);
            }
        }

        // native implementations follow

        private native int init(int texA, int texB, int width, int height);

        public native void dispose();

        private native void run(float gain, float warmth, float fade, float shadowTintR,
                float shadowTintG, float shadowTintB, float midTintR, float midTintG,
                float midTintB, float darken, float film, float noiseIntensity, float noiseSizeX,
                float noiseSizeY, float fSizeX, float fSizeY, float flickerOpacity,
                float blurOpacity);
    }

    /**
     * Pencil-like sketching.
     */
    public static class SketchFx extends Fx {

        public SketchFx(Texture after, Texture original) {
            this.set(after, original);
        }

        public void set(Texture after, Texture original) {
            verify(init(after.getTextureObjectHandle(), original.getTextureObjectHandle(), after.getWidth(),
                    after.getHeight()));
        }

        public void run(float stroke, float blur, float spread, float edge, float edgeThreshold,
                Vector2 edgeFade, float grain, float brightness, float noise, float contrast,
                float strength, float firm, float shading, float opacity) {
            if (isVerified()) {
                // edgeFade is split into x then y, between edgeThreshold and grain in the native
                // order.
                run(stroke, blur, spread, edge, edgeThreshold, edgeFade.x, edgeFade.y, grain,
                        brightness, noise, contrast, strength, firm, shading, opacity);
            }
        }

        // native implementations follow

        private native int init(int texA, int texB, int width, int height);

        public native void dispose();

        private native void run(float stroke, float blur, float spread, float edge,
                float edgeThreshold, float edgeFadeX, float edgeFadeY, float grain,
                float brightness, float noise, float contrast, float strength, float firm,
                float shading, float opacity);
    }

    /**
     * Photo effect imitating watercolor paints.
     */
    public static class WatercolorFx extends Fx {

        public WatercolorFx(Texture after, Texture original) {
            this.set(after, original);
        }

        /**
         * Set textures and allocate new resources accordingly.
         * 
         * @param after resources are allocated on this texture dimensions
         * @param original source texture
         */
        public void set(Texture after, Texture original) {
            verify(init(after.getTextureObjectHandle(), original.getTextureObjectHandle(), after.getWidth(),
                    after.getHeight()));
        }

        /**
         * Apply all effects at once.
         * 
         * @param lineStrength sensitivity of the outline
         * @param lineThreshold the cut-off of the outline
         * @param lineColorLeak amount of color leaking into the outline
         * @param colorLevels number of color levels
         * @param satValueMix {@code x} is the saturation mix, {@code y} the brightness mix
         * @param blur blur factor
         */
        public void run(float lineStrength, float lineThreshold, float lineColorLeak,
                float colorLevels, Vector2 satValueMix, float blur) {
            if (isVerified()) {
                // x carries the saturation mix and y the brightness mix; WatercolorEffect fills
                // them in that order.
                run(lineStrength, lineThreshold, lineColorLeak, colorLevels, satValueMix.x,
                        satValueMix.y, blur);
            }
        }

        // native implementations follow

        private native int init(int texA, int texB, int width, int height);

        /**
         * Releases the native resources set up by init; it is not guarded by isVerified.
         */
        public native void dispose();

        private native void run(float lineStrength, float lineThreshold, float lineColorLeak,
                float colorLevels, float satValueMixX, float satValueMixY, float blur);
    }
}
