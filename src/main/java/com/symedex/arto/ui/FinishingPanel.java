/*
 * The finishing step's panel, which wraps a finishing side panel and keeps one editing effect on
 * the photo frame while the panel is active. Entering forward pushes a fresh effect and hands it
 * to the side panel; leaving backward pops it, so going forward then back leaves the frame's
 * effect stack as it was. Touch fallbacks, cancellation and help markers are passed on to the side
 * panel.
 */
package com.symedex.arto.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.symedex.arto.Arto;
import com.symedex.arto.UIStage.HelpOverlay;
import com.symedex.arto.effect.EditingEffect;

public class FinishingPanel extends Panel {
    public FinishingPanel() {
        addActor(mSidePanel);
        // The panel is built hidden; it is revealed through show during panel transitions.
        hide();
    }

    private void popEffect() {
        Arto.instance().getPhotoStage().getPhotoFrame().popEffect();
    }

    /**
     * The same effect instance is pushed on the frame and given to the side panel, so edits made
     * there apply to the pushed effect.
     */
    private void pushEffect() {
        EditingEffect editingEffect = new EditingEffect();
        Arto.instance().getPhotoStage().getPhotoFrame().pushEffect(editingEffect);
        mSidePanel.setEditingEffect(editingEffect);
    }

    public void cancelEditing() {
        mSidePanel.cancelEditing();
    }


    /**
     * No commands are handled at this level; the side panel's own buttons handle them.
     */
    @Override
    public void handleCommand(String cmd, Button btn) {
    }

    @Override
    public void hide(float duration, Transition direction) {
        // Leaving forward keeps the effect on the frame, so the next stage sees the finished edit;
        // only backing out removes it.
        if (direction == Transition.BACKWARD) {
            popEffect();
        }
        super.hide(duration, direction);
    }

    @Override
    public boolean onUnhandledTouch() {
        return mSidePanel.onUnhandledTouch();
    }

    @Override
    public void show(float duration, Transition direction) {
        // Pushing only on forward entry avoids stacking a second effect when returning from a
        // later panel, whose backward transition shows this panel again.
        if (direction == Transition.FORWARD) {
            pushEffect();
        }
        super.show(duration, direction);
        Arto.instance().getUIStage().showHelpButton(true);

        // Analytics
        Arto.platform().analyticsSetScreenName("Finishing Panel");
    }

    @Override
    public void showHelp() {
        // The overlay is created, filled with the side panel's help markers, and only then shown,
        // so markers exist before it appears.
        HelpOverlay helpOverlay = Arto.instance().getUIStage().addHelpOverlay();
        mSidePanel.attachHelps(helpOverlay);
        helpOverlay.show();
    }

    private FinishingSidePanel mSidePanel = new FinishingSidePanel();
}
