/*
 * Draws the inner and outer vignette bounds as two circle actors over the photo. update attaches
 * the group to the photo frame whenever it has no parent, because the group is removed from the
 * frame when an edit finishes. It then sizes both circles from the normalized vignette range
 * against the output texture. Both circles share the same center, rotation and x scale.
 */
package com.symedex.arto.effect;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.symedex.arto.Arto;
import com.symedex.arto.ui.Circle;

class VignetteCircle extends Group {
    Circle mInner, mOuter;
    final VignetteAdjuster adjuster;

    public VignetteCircle(VignetteAdjuster adjuster) {
        super();
        this.adjuster = adjuster;
        this.addActor(mInner = new Circle());
        this.addActor(mOuter = new Circle());
    }

    public void update() {
        if (this.getParent() == null) {
            Arto.instance().getPhotoStage().getPhotoFrame().addAddOn(this);
        }

        Texture t = adjuster.getEffect().getAfterEffect();
        float w = t.getWidth(), h = t.getHeight();
        Vector2 center = adjuster.mParameters.vignette_center;
        Vector2 range = adjuster.mParameters.vignette_range;

        float ox = center.x * w;
        // The center is normalized with y flipped. For example, (0.5, 0.25) on an 800x600 texture
        // places both circles at (400, 450).
        float oy = (1 - center.y) * h;

        // range.y is the outer bound itself: range (0.2, 0.5) on 800x600 gives inner 160x120 and
        // outer 400x300.
        float ir0 = range.x * w;
        float ir1 = range.x * h;
        float or0 = range.y * w;
        float or1 = range.y * h;
        float r = adjuster.mParameters.vignette_rotation.value();
        float s = adjuster.mParameters.vignette_x_scale.value();

        mInner.setSize(ir0, ir1);
        mInner.setPosition(ox, oy);
        mInner.setRotation(r);
        mInner.setScaleX(s);

        mOuter.setSize(or0, or1);
        mOuter.setPosition(ox, oy);
        mOuter.setRotation(r);
        mOuter.setScaleX(s);
    }
}
