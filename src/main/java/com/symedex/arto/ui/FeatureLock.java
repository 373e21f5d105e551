/*
 * A translucent red overlay placed exactly over a text command button, which blocks the button
 * while shown and, when tapped, shows the feature-locked message and the button's info label. Each
 * lock registers itself in a static repository, so the whole set can be locked or unlocked in one
 * call.
 */
package com.symedex.arto.ui;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.symedex.arto.Arto;

public class FeatureLock extends Image {

    /**
     * Uses the target's "up" drawable so the overlay has the button's shape, tinted red at 20%
     * opacity; new locks start in the locked state and are registered right away.
     */
    public FeatureLock(final TextCommandButton target) {
        super(target.getStyle().up);
        mTarget = target;
        setColor(1, 0, 0, 0.2f);
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Arto.instance().getUIStage().showFeatureLockedMessage();
                mTarget.showInfoLabel();
            }
        });
        lock();
        repository.addLock(this);
    }

    /**
     * Visibility doubles as lock state, so hiding the overlay by other means also reports it as
     * unlocked.
     */
    public boolean isLocked() {
        return isVisible();
    }

    /**
     * Copies the target's position and size on every layout so the overlay keeps covering the
     * button as it moves or resizes.
     */
    @Override
    public void layout() {
        super.layout();
        setPosition(mTarget.getX(), mTarget.getY());
        setSize(mTarget.getWidth(), mTarget.getHeight());
    }

    /**
     * Disabling touch on the target means a tap at that spot reaches only the visible overlay and
     * its click listener.
     */
    public void lock() {
        setVisible(true);
        mTarget.setTouchable(Touchable.disabled);
    }

    public void unlock() {
        setVisible(false);
        mTarget.setTouchable(Touchable.enabled);
    }

    /**
     * Holds every lock constructed; the shown code never removes entries, so locks stay referenced
     * for the life of the static repository.
     */
    public static class Repository {
        public Repository() {
            mLocks = new ArrayList<FeatureLock>();
        }
        final void addLock(FeatureLock lock) {
            mLocks.add(lock);
        }
        public void lock() {
            for (FeatureLock lock : mLocks) {
                lock.lock();
            }
        }
        public void unlock() {
            for (FeatureLock lock : mLocks) {
                lock.unlock();
            }
        }
        List<FeatureLock> mLocks;
    }

    TextCommandButton mTarget;
    public  static Repository repository = new Repository();
}
