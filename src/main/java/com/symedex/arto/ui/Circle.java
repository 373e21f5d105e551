/*
 * Draws an ellipse outline as a scene2d actor with its own ShapeRenderer, pausing the sprite batch
 * around the shape pass. Width is the diameter and height is folded into the y scale, so every
 * size and scale setter keeps scaleY equal to height/width times the requested y scale.
 */
package com.symedex.arto.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Actor;

/** An actor that draws a circle outline.
 * Supports scaling, translation, rotation and color change.
 */
public class Circle extends Actor {

    private ShapeRenderer mShapeRenderer;
    private final Matrix3 mTempTransform = new Matrix3();
    private final Matrix4 mLocalTransform = new Matrix4();
    private final Matrix4 mWorldTransform = new Matrix4();

    public Circle() {
        this(0f, 0f, 1f, 1f);
    }

    public Circle(float x, float y, float width, float height) {
        this.mShapeRenderer = new ShapeRenderer();
        setPosition(x, y);
        setSize(width, height);
        // A 100x50 circle gets scaleY 0.5, so the radius-50 outline is squashed into a 100x50
        // ellipse. A zero width makes the ratio infinite or NaN.
        super.setScaleY(height / width);
    }

    /**
     * Translates to the origin, rotates, scales, translates back, then moves by position. The
     * returned matrix is a reused field that each call overwrites.
     */
    protected Matrix4 computeTransform() {
        Matrix3 temp = mTempTransform;
        float originX = getOriginX();
        float originY = getOriginY();
        float rotation = getRotation();
        float scaleX = getScaleX();
        float scaleY = getScaleY();
        if (originX != 0 || originY != 0)
            temp.setToTranslation(originX, originY);
        else
            temp.idt();
        if (rotation != 0) temp.rotate(rotation);
        if (scaleX != 1 || scaleY != 1) temp.scale(scaleX, scaleY);
        if (originX != 0 || originY != 0) temp.translate(-originX, -originY);
        temp.trn(getX(), getY());

        return mLocalTransform.set(temp);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The batch is ended first because a ShapeRenderer and a batch can't both be drawing.
        // Restarting it lets later actors draw normally.
        batch.end();
        mWorldTransform.set(batch.getTransformMatrix());
        mWorldTransform.mul(computeTransform());
        mShapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
        mShapeRenderer.setTransformMatrix(mWorldTransform);
        mShapeRenderer.begin(ShapeRenderer.ShapeType.Line);
        mShapeRenderer.setColor(getColor());
        // The outline is centered at the local origin, so it sits centered on the actor's position
        // rather than starting at its bottom-left corner.
        mShapeRenderer.circle(0, 0, getWidth() / 2);
        mShapeRenderer.end();
        batch.begin();
    }

    @Override
    public void setHeight(float height) {
        super.setHeight(height);
        super.setScaleY(height / getWidth());
    }

    @Override
    public void setScale(float scaleXY) {
        this.setScale(scaleXY, scaleXY);
    }

    @Override
    public void setScale(float scaleX, float scaleY) {
        super.setScaleX(scaleX);
        setScaleY(scaleY);
    }

    @Override
    public void setScaleY(float scaleY) {
        // A 100x50 circle given scaleY 2 stores 1.0, so getScaleY returns the combined value, not
        // the one passed in.
        super.setScaleY(getHeight() / getWidth() * scaleY);
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        super.setScaleY(height / width);
    }

    @Override
    public void setWidth(float width) {
        super.setWidth(width);
        super.setScaleY(getHeight() / width);
    }
}
