/*
 * Base class for full-screen panels. It fills its parent and acts as the command handler for the
 * main action buttons it creates. Its static helpers build the scene2d fade sequences that show
 * and hide run. Its layout also forces a layout pass on every child that implements Layout, and
 * the rotate methods only invalidate the hierarchy.
 */
package com.symedex.arto.ui;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;

/////////////////////////////////////////////////////////////////////////////////////////////
/// Public methods
/////////////////////////////////////////////////////////////////////////////////////////////

public abstract class Panel extends Table implements CommandButton.Handler {
    public static final float FADING_DURATION = 0.4f;
    public static final float LABEL_DISPLAY_DURATION = 2.5f;

    public static Action hideAction(float duration) {
        // The fade runs first and visibility is turned off afterwards, so the faded-out actor is
        // also left out of drawing and hit detection.
        return sequence(fadeOut(duration, Interpolation.exp5Out), visible(false));
    }

    public static Action hideLabelAction(float duration) {
        return sequence(fadeOut(duration, Interpolation.exp5Out), visible(false));
    }

    public static Action showAction(float duration) {
        // Visibility is turned on first so the fade-in can be seen.
        return sequence(visible(true), fadeIn(duration, Interpolation.exp10In));
    }

    public static Action showLabelAction(float duration) {
        return showLabelAction(duration, LABEL_DISPLAY_DURATION);
    }

    public static Action showLabelAction(float fadingDuration, float displayDuration) {
        // alpha(1f) resets any fade that was partly done. With the defaults of 0.4 and 2.5, the
        // label is fully shown for 2.5 s and then fades over 1.2 s, 3.7 s in total.
        return sequence(visible(true), alpha(1f), delay(displayDuration),
                        fadeOut(3 * fadingDuration, Interpolation.pow2Out),
                        visible(false));
    }

    public void hide(float duration, Transition transition) {
        // Clearing first stops any show or label sequence still running from fighting the
        // fade-out.
        clearActions();
        addAction(hideAction(duration));
    }

    @Override
    public void layout() {
        super.layout();
        // After the table places its cells, every child that implements Layout is laid out
        // directly, even if it was not invalidated.
        for (Actor a : getChildren()) {
            if (a instanceof Layout) {
                ((Layout)a).layout();
            }
        }
    }

    /**
     * By default no unhandled touch is consumed.
     */
    public boolean onUnhandledTouch() {
        return false;
    }

    public void rotateToLandscape() {
        invalidateHierarchy();
    }

    public void rotateToPortrait() {
        invalidateHierarchy();
    }

    public void show(float duration, Transition transition) {
        addAction(showAction(duration));
    }

    public abstract void showHelp();

    public Color tint() {
        return Color.CLEAR;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    /// Protected methods
    /////////////////////////////////////////////////////////////////////////////////////////////
    protected CommandButton addMainAction(String caption, String commandName) {
        CommandButton btn;
        // btn is assigned inside the add call so that its preferred width can set the spacing. For
        // example, 200 gives 60. The panel itself receives the command.
        super.add(btn = new CommandButton(caption, "large-button-bg", this, commandName))
             .center()
             .space(btn.getPrefWidth() * 0.3f);
        return btn;
    }

    protected void hide() {
        setVisible(false);
    }

    public enum Transition {
        FORWARD,
        BACKWARD
    }

    protected Panel() {
        // Panels always size themselves to their parent.
        setFillParent(true);
    }
}



// kate: indent-mode cstyle; indent-width 4; replace-tabs on;
