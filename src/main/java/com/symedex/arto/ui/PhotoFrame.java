/*
 * Shows one photo scaled and centred inside a border, and manages a chain of undoable effects
 * applied to it. The root group holds the photo stack and a group of add-on actors, so moving or
 * scaling the root moves both together. layout() sets the root's scale and position from the frame
 * size, the view mode and the action bar margin. Each pushEffect takes a snapshot in the photo
 * stack, and each popEffect releases one, so the effect chain and the snapshots change in step. At
 * most one gesture listener is on the frame at a time: either a pan listener or the current
 * effect.
 */
package com.symedex.arto.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Disposable;
import com.symedex.arto.Arto;
import com.symedex.arto.Resource;
import com.symedex.arto.effect.Effect;
import com.symedex.arto.toolbox.SystemInfo;

import java.util.Stack;

public class PhotoFrame extends WidgetGroup implements Disposable {

    public static enum ViewMode {
        FIT, ONE
    }

    /**
     * GUTTER is 0.05 inch in pixels, so the border keeps the same physical size at any screen
     * density.
     */
    private static float GUTTER = SystemInfo.getPixelsPerInch() * 0.05f;

    private Group mAddOns;
    private Effect mEffect;
    private final PhotoStack mPhotoStack;
    /**
     * Holds the earlier effects, oldest at the bottom, but not mEffect itself. The photo stack
     * holds one snapshot for each of these effects plus one for mEffect.
     */
    private Stack<Effect> mEffectStack;
    private ViewMode mViewMode = ViewMode.FIT;

    /**
     * Only the single-argument setScale is overridden, and that is the one layout() calls, so each
     * fit pass also updates the zoom indicator.
     */
    final Group mRoot = new Group() {
        @Override
        public void setScale(float scaleXY) {
            super.setScale(scaleXY);
            Arto.instance().getUIStage().updateZoomIndicator(scaleXY);
        }
    };

    public PhotoFrame() {
        super();

        addActor(mRoot);

        mPhotoStack = new PhotoStack();
        mRoot.addActor(mPhotoStack);

        mAddOns = new Group();
        mRoot.addActor(mAddOns);

        mEffectStack = new Stack<>();

        setFillParent(true);
    }

    private void disposeEffect() {
        if (mEffect != null) {
            mEffect.disconnectUI();
            mEffect.dispose();
            mEffect = null;
        }
        for (Effect effect : mEffectStack) {
            effect.dispose();
        }
        mEffectStack.clear();
    }

    /**
     * Every listener is cleared first. A non-null listener then replaces them, and null puts the
     * current effect back as the listener, or leaves none if there is no effect.
     */
    private void setPanListener(ActorGestureListener listener) {
        clearListeners();
        if (listener != null) {
            addListener(listener);
        } else if (mEffect != null) {
            addListener(mEffect);
        }
    }

    public void addAddOn(Actor addOn) {
        mAddOns.addActor(addOn);
    }

    @Override
    public void dispose() {
        mPhotoStack.dispose();
        disposeEffect();
    }

    public void enableEffect(boolean enabled) {
        clearListeners();
        if (enabled && mEffect != null) {
            addListener(mEffect);
        }
    }

    /**
     * While move mode is on, a pan drag shifts the root, so the photo and its add-ons move
     * together. The next layout pass sets the position again.
     */
    public void enableMoveMode(boolean enabled) {
        if (enabled) {
            setPanListener(new ActorGestureListener() {
                @Override
                public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                    mRoot.moveBy(deltaX, deltaY);
                }
            });
        } else {
            setPanListener(null);
        }
    }

    public Effect getEffect() {
        return mEffect;
    }

    public PhotoStack getPhotos() {
        return mPhotoStack;
    }

    /**
     * The preferred size is just the current size, because the frame fills its parent.
     */
    @Override
    public float getPrefHeight() {
        return super.getHeight();
    }

    @Override
    public float getPrefWidth() {
        return super.getWidth();
    }

    public boolean hasEffect() {
        return mEffect != null;
    }

    public boolean hasPhoto() {
        return mPhotoStack.getTopPhoto() != null;
    }

    /**
     * The effects go first because setInOut gave them textures from the photo stack, and the
     * import disposes those textures.
     */
    public void importPhoto(Texture photo, boolean sharable) {
        disposeEffect();
        mPhotoStack.importPhoto(photo, sharable);
        invalidate();
    }

    /**
     * Nothing is laid out until the photo stack has a drawable. The usable gap is the frame minus
     * a GUTTER on each side and minus the action bar margin. That margin comes off the height in
     * portrait and off the width in landscape.
     */
    @Override
    public void layout() {
        if (mPhotoStack.getDrawable() == null) {
            return;
        }

        final float frameWidth = getWidth();
        final float frameHeight = getHeight();
        final float margin = Resource.getActionBarMargin(); // taking action bar into account

        float photoWidth = mPhotoStack.getWidth();
        float photoHeight = mPhotoStack.getHeight();
        // A square frame takes this portrait branch. Example: a 1000x1600 frame, GUTTER 10, margin
        // 100 gives a 980x1480 gap. A 2000x1000 photo then gives ratioW 0.49 < ratioH 1.48, so the
        // scale is 0.49 and the position is (10, 110 + (1480 - 490) * 0.5 = 605).
        if (frameWidth <= frameHeight) {
            float vMargin = GUTTER * 2 + margin;
            float gapWidth = frameWidth - GUTTER * 2;
            float gapHeight = frameHeight - vMargin;
            if (mViewMode == ViewMode.FIT) {
                float ratioW = gapWidth / photoWidth;
                float ratioH = gapHeight / photoHeight;
                if (ratioW < ratioH) {
                    mRoot.setScale(ratioW);
                    mRoot.setPosition(GUTTER, margin + GUTTER + (gapHeight - photoHeight * ratioW) * 0.5f);
                } else {
                    mRoot.setScale(ratioH);
                    mRoot.setPosition(GUTTER + (gapWidth - photoWidth * ratioH) * 0.5f, margin + GUTTER);
                }
            } else {
                mRoot.setScale(1);
                mRoot.setPosition(GUTTER + (gapWidth - photoWidth) * 0.5f, margin + GUTTER + (gapHeight - photoHeight) * 0.5f);
            }
        } else {
            // In landscape, x starts at GUTTER, so the strip reserved for the action bar lies
            // along the right edge.
            float h_margin = GUTTER * 2 + margin;
            float gapWidth = frameWidth - h_margin;
            float gapHeight = frameHeight - GUTTER * 2;
            if (mViewMode == ViewMode.FIT) {
                float ratioW = gapWidth / photoWidth;
                float ratioH = gapHeight / photoHeight;
                if (ratioW < ratioH) { // fit to gap width
                    mRoot.setScale(ratioW);
                    mRoot.setPosition(GUTTER, GUTTER + (gapHeight - ratioW * photoHeight) * 0.5f);
                } else { // fit to gap height
                    mRoot.setScale(ratioH);
                    mRoot.setPosition(GUTTER + (gapWidth - photoWidth * ratioH) * 0.5f, GUTTER);
                }
            } else {
                mRoot.setScale(1);
                mRoot.setPosition(GUTTER + (gapWidth - photoWidth) * 0.5f, GUTTER + (gapHeight - photoHeight) * 0.5f);
            }
        }
    }

    /**
     * Undoes the newest effect. pop makes its input snapshot the top again. Then the previous
     * effect, if there is one, is wired again to its own snapshot and the new top.
     */
    public void popEffect() {
        mPhotoStack.pop();
        mEffect.disconnectUI();
        mEffect.dispose();
        if (mEffectStack.isEmpty()) {
            mEffect = null;
        } else {
            mEffect = mEffectStack.pop();
            mEffect.resetInOut(mPhotoStack.peek(), mPhotoStack.getTopPhoto());
            mEffect.connectUI();
        }
    }

    /**
     * The snapshot is pushed first, so the new effect reads from that copy through peek and writes
     * into the live top texture.
     */
    public void pushEffect(Effect newEffect) {
        mPhotoStack.push();
        if (mEffect != null) {
            mEffectStack.push(mEffect);
        }
        mEffect = newEffect;
        mEffect.setInOut(mPhotoStack.peek(), mPhotoStack.getTopPhoto());
        mEffect.connectUI();
    }

    public void removeAddOn(Actor addOn) {
        mAddOns.removeActor(addOn);
    }

    /**
     * Keeps the current result as the new base photo and drops all snapshots and effects, so
     * nothing can be undone afterwards.
     */
    public void resetEffects() {
        mPhotoStack.clearStack();
        if (mEffect != null) {
            mEffect.disconnectUI();
            mEffect.dispose();
            mEffect = null;
        }
        for (Effect effect : mEffectStack) {
            effect.dispose();
        }
        mEffectStack.clear();
    }

    /**
     * Only a real change of mode triggers a new layout and shows the zoom indicator.
     */
    public void setViewMode(ViewMode mode) {
        if (mViewMode != mode) {
            mViewMode = mode;
            invalidate();
            Arto.instance().getUIStage().showZoomIndicator();
        }
    }

    /**
     * Shows the snapshot taken before the newest effect in place of the result. With no effect
     * pushed, the display does not change.
     */
    public void showOriginal(boolean yes) {
        mPhotoStack.hideTop(yes);
    }

}
