package com.symedex.arto.ui;

import com.badlogic.gdx.math.Vector2;
import com.symedex.arto.Arto;
import com.symedex.arto.effect.Effect;
import com.symedex.arto.effect.Parameter;
import com.symedex.arto.toolbox.MathUtil;

/**
 * Slider menu whose horizontal drags adjust the selected parameter of the effect. Upward drags
 * bring the menu back.
 */
public class Adjuster extends SlidingMenu {
    /**
     * MATURING_COUNT is how many upward drag events are needed to show the menu. GRACE_COUNT is
     * how many drag events are ignored after it appears.
     */
    private final int MATURING_COUNT = 2; private int mSlidingMaturingCount = MATURING_COUNT;
    private final int GRACE_COUNT = 8; private int mSlidingGracePeriod = GRACE_COUNT;
    private Effect mEffect;
    private boolean mIsUpdating = false;

    public Adjuster(Effect effect) {
        mEffect = effect;
        setVisible(false);
    }

    public void connectUI() {}

    public void disconnectUI() {}

    public Effect getEffect() {
        return mEffect;
    }

    public void touchDown(Vector2 pos) {}

    public void touchDragged(Vector2 start, Vector2 last, Vector2 curr, float direction) {
        // When the selected slider is not in action, detect the intention to slide back the menu.
        if (!isActive() && MathUtil.positive_y_direction(direction, 15f) && --mSlidingMaturingCount < 0) {
            // An update that is still in progress is finished before the menu returns, so the
            // parameter is not left mid-update.
            if (mIsUpdating) {
                Parameter param = getSelectedParameter();
                if (param != null) param.finishUpdate();
                mIsUpdating = false;
            }

            show();
            mSlidingGracePeriod = GRACE_COUNT;
        }

        // When the user decides to go past the menu try taking it off
        if (isActive()) {
            // The swipe that just revealed the menu must not also slide it away, so the first
            // GRACE_COUNT events are ignored.
            if (--mSlidingGracePeriod >= 0) {
                return;
            }

            // Take off the current slider if the user swipes further.
            if (MathUtil.y_direction(direction, 45f)) {
                // The vertical test comes first and uses the wider tolerance.
                slideY(curr.y);
            } else if (MathUtil.x_direction(direction, 30f)) {
                slideX(curr.x);
            }
        }

        // Otherwise, try to update the selected parameter
        else if (MathUtil.x_direction(direction, 30f)) {
            // Adjust the parameter mirrored by the selected slider.
            Parameter param = getSelectedParameter();
            if (param != null) {
                mIsUpdating = true;
                param.update(curr.x / Effect.PPI_ss);
                mEffect.onParameterUpdated(this, param);
                // Request the effect to be rendered with the updated parameter value.
                Arto.instance().getUIStage().onEffectUpdated();
                // After an adjustment, 12 upward events are needed instead of 2, so a slightly
                // diagonal adjusting drag does not reveal the menu.
                mSlidingMaturingCount = MATURING_COUNT * 6;
            }
        }
    }

    public void touchExited() {}

    public void touchUp(Vector2 start, Vector2 end) {
        // If the selected slider is active, remove it.
        if (isActive()) {
            hide();
        }
        // Otherwise, the user only tried slightly easing the parameter.
        // Internally finalize the update.
        else {
            Parameter param = getSelectedParameter();
            if (param != null) {
                param.finishUpdate();
                // Request the effect to be rendered with the updated parameter value.
                Arto.instance().getUIStage().onEffectUpdateFinished();
            }
        }

        // Reset on release so each gesture starts fresh. The grace period is reset only when the
        // menu is shown.
        mSlidingMaturingCount = MATURING_COUNT;
        mIsUpdating = false;
    }
}
