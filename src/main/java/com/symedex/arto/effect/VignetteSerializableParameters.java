/*
 * Holds the vignette settings: a normalized center, an (inner, outer) range, and pinch and
 * rotation parameters. It can reset them to defaults, copy them from another instance, and adjust
 * either bound of the range by a delta.
 */
package com.symedex.arto.effect;

import com.badlogic.gdx.math.Vector2;
import com.symedex.arto.toolbox.MathUtil;

class VignetteSerializableParameters {

    Vector2 vignette_center = new Vector2(0.5f, 0.5f);
    Vector2 vignette_range = new Vector2(0, 1); // (inner, outer)
    Parameter vignette_x_scale = new Parameter("Pinch", 1, 0.1f, 2);
    Parameter vignette_rotation = new Parameter("Rotation", 0, 360);

    public VignetteSerializableParameters() {
    }

    /** Reset all parameters to their default values. */
    void reset() {
        vignette_center.set(0.5f, 0.5f);
        vignette_range.set(0, 1);
        vignette_x_scale.reset();
        vignette_rotation.reset();
    }

    /** Set values from another parameter set. */
    void set(VignetteSerializableParameters other) {
        vignette_center.set(other.vignette_center);
        vignette_range.set(other.vignette_range);
        vignette_x_scale.set(other.vignette_x_scale);
        vignette_rotation.set(other.vignette_rotation);
    }

    /** Adjust the value of inner bound */
    void update_vignett_inner_range(float value) {
        float diff = vignette_range.y - vignette_range.x;
        vignette_range.x = MathUtil.clamp(vignette_range.x + value, 0, 1);
        // Shifts both bounds and keeps their gap. For example, (0.2, 0.5) with +0.1 becomes (0.3,
        // 0.6). Only the inner bound is clamped.
        vignette_range.y = diff + vignette_range.x;
    }

    /** Adjust the value of outer bound */
    void update_vignett_outer_range(float value) {
        // The outer bound stays at least 0.01 past the inner bound and at most 2. For example,
        // (0.2, 0.5) with -0.4 becomes (0.2, 0.21).
        vignette_range.y = MathUtil.clamp(vignette_range.y + value, vignette_range.x + 0.01f, 2);
    }


}
