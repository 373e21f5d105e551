/*
 * Displays the current photo texture as an Image and keeps a stack of texture snapshots, one taken
 * before each effect. mTop is the live texture, and every snapshot sits below it in mPhotoStack. A
 * single TextureRegionDrawable is created once and then pointed at whichever texture should show.
 * Setting the top resizes the image to the texture's pixel size and tells the photo frame to lay
 * itself out again. An optional shader is used only while this actor draws.
 */
package com.symedex.arto.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;
import com.symedex.arto.Arto;
import com.symedex.arto.toolbox.CustomShader;
import com.symedex.arto.toolbox.GLUtil;

import java.util.Stack;

public class PhotoStack extends Image implements Disposable, HighlightWindow.Highlightable {

    private CustomShader mCustomShader;
    private Texture mTop;
    /**
     * Holds only snapshots; mTop is never stored here. peek() returns the input of the newest
     * effect.
     */
    private Stack<Texture> mPhotoStack = new Stack<Texture>();
    private boolean mSharable = true;

    private void disposeTexture() {
        if (mTop != null) {
            mTop.dispose();
            mTop = null;
        }
        for (Texture tex : mPhotoStack) {
            tex.dispose();
        }
        mPhotoStack.clear();
    }

    /**
     * mTop is set to null before disposeTexture, so the live texture is kept and only the
     * snapshots are disposed. setTopPhoto then reinstalls it with nothing to dispose.
     */
    public void clearStack() {
        Texture top = mTop;
        mTop = null;
        disposeTexture();
        setTopPhoto(top, true);
    }

    @Override
    public void dispose() {
        disposeTexture();
        setDrawable(null);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The shader is set for this draw only and reset to null afterwards, so later actors drawn
        // with the same batch use the default shader.
        if (mCustomShader != null) {
            batch.setShader(mCustomShader);
            mCustomShader.setUniforms();
        }
        super.draw(batch, parentAlpha);
        if (mCustomShader != null) {
            batch.setShader(null);
        }
    }

    public Texture getTopPhoto() {
        return mTop;
    }

    /**
     * Points the shared region at the newest snapshot or back at the top; which texture owns what
     * does not change. With no snapshot there is nothing to compare, so nothing happens.
     */
    public void hideTop(boolean yes) {
        if (!mPhotoStack.isEmpty()) {
            TextureRegion tr = ((TextureRegionDrawable) getDrawable()).getRegion();
            if (yes) {
                tr.setRegion(mPhotoStack.peek());
            } else {
                tr.setRegion(mTop);
            }
        }
    }

    public void importPhoto(Texture photo, boolean sharable) {
        disposeTexture();
        setTopPhoto(photo, true);
        mSharable = sharable;
    }

    public boolean isPortrait() {
        if (mTop != null) {
            return mTop.getWidth() <= mTop.getHeight();
        } else {
            return true;
        }
    }

    public boolean isSharable() {
        return mSharable;
    }

    public Texture peek() {
        return mPhotoStack.peek();
    }

    /**
     * The popped snapshot becomes the top, and the current top is disposed.
     */
    public void pop() {
        setTopPhoto(mPhotoStack.pop(), true);
    }

    public void push() {
        mPhotoStack.push(GLUtil.makeTexture(mTop, true));
    }

    public void setCustomShader(CustomShader glShaderProgram) {
        mCustomShader = glShaderProgram;
    }

    @Override
    public void setHighlightShader(CustomShader highlightShader) {
        setCustomShader(highlightShader);
    }

    /**
     * With disposeOld false the old texture is returned, and the caller then owns it and must
     * dispose it. Otherwise the old texture is disposed and null is returned. The drawable's
     * minimum size is set to the texture's pixel size, so the image is one texel per unit and
     * PhotoFrame.layout does all the scaling.
     */
    public Texture setTopPhoto(Texture newPhoto, boolean disposeOld) {
        Texture oldPhoto = mTop;
        if (disposeOld && oldPhoto != null) {
            oldPhoto.dispose();
        }
        mTop = newPhoto;
        mTop.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        if (getDrawable() == null) {
            setDrawable(new TextureRegionDrawable(new TextureRegion(mTop)));
        } else {
            ((TextureRegionDrawable) getDrawable()).getRegion().setRegion(mTop);
        }
        getDrawable().setMinWidth(mTop.getWidth());
        getDrawable().setMinHeight(mTop.getHeight());
        setWidth(getPrefWidth());
        setHeight(getPrefHeight());
        Arto.instance().getPhotoStage().getPhotoFrame().invalidate();
        return disposeOld ? null : oldPhoto;
    }

}
