package com.symedex.arto.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.symedex.arto.Arto;
import com.symedex.arto.Resource;
import com.symedex.arto.Settings;
import com.symedex.arto.SoundManager;
import com.symedex.arto.UIStage;
import com.symedex.arto.effect.Effect;

/**
 * Runs the effect-editing screen. A forward show pushes an effect made by the first Effect.Maker
 * onto the shared photo frame, links it to the side panel and loads the checked built-in preset
 * behind a progress dialog. A backward hide pops that effect again. Every show and hide also
 * switches the frame's effect on or off. The panel places a corner instant-save button according
 * to orientation and schedules a paged help tour while Settings says help is still due.
 */
public class EffectPanel extends Panel {

    /**
     * Makers are indexed by pushEffect; show uses index 0, so at least one maker must be given
     * before a forward show.
     */
    private Effect.Maker[] mEffectMakers;

    private EffectSidePanel mSidePanel;
    private InstantSaveButton mInstantSaveButton;

    public EffectPanel(Effect.Maker... makers) {
        super();

        mEffectMakers = makers;

        mSidePanel = new EffectSidePanel();
        addActor(mSidePanel);

        mInstantSaveButton = new InstantSaveButton();
        addActor(mInstantSaveButton);

        hide();
    }

    private void popEffect() {
        Arto.instance().getPhotoStage().getPhotoFrame().popEffect();
    }

    /**
     * The effect is linked to the side panel before it goes onto the photo frame, so the panel can
     * drive it from the moment it is live.
     */
    private void pushEffect(int makerIndex) {
        Effect effect = mEffectMakers[makerIndex].make();
        effect.linkActionPanel(mSidePanel);
        Arto.instance().getPhotoStage().getPhotoFrame().pushEffect(effect);
    }

    /*package*/
    final void showNewUserHelp() {

        // The tour adds eight tips in a fixed order, with addPage calls between them, and ends
        // with show(0.25f).
        PhotoFrame photoFrame = Arto.instance().getPhotoStage().getPhotoFrame();
        UIStage.HelpOverlay overlay = Arto.instance().getUIStage().addHelpOverlay();
        overlay.setBackgroundColor(Resource.BLACK_80);

        overlay.addHelp(photoFrame, "Arto, recreate your photo", 1.25f);
        overlay.addPage();

        overlay.addHelp(mSidePanel.getBuiltPresetButton(1), "Select a preset to start", 1.25f,
                InfoOverlay.Info.Anchor.S, 0, 0,
                InfoOverlay.Info.Anchor.E, 0, 0);
        overlay.addPage();

        Image gesture = new Image(Resource.get("touch-dragged-up"));
        overlay.addHelp(photoFrame, gesture, gesture.getPrefWidth() * 0.25f, "Slide UP to select the effect parameters");
        overlay.addPage();

        gesture = new Image(Resource.get("touch-dragged-x"));
        overlay.addHelp(photoFrame, gesture, gesture.getPrefWidth() * 0.25f, "Slide LEFT/RIGHT to adjust the effect");
        overlay.addPage();

        Button applyEffectButton = mSidePanel.getApplyButton();
        overlay.addHelp(applyEffectButton, "Apply the effect and\ncontinue to the next page", 1.25f,
                InfoOverlay.Info.Anchor.SE, 0, -applyEffectButton.getPrefHeight() * 0.2f);
        overlay.addPage();

        // The anchor follows the corner chosen in layout: top-right in portrait (NE) and
        // bottom-left in landscape (SW).
        if (Arto.instance().getUIStage().isPortrait()) {
            overlay.addHelp(mInstantSaveButton, "Tap to instant save your photo", 1.25f,
                    InfoOverlay.Info.Anchor.NE);
        } else {
            overlay.addHelp(mInstantSaveButton, "Tap to instant save your photo", 1.25f,
                    InfoOverlay.Info.Anchor.SW);
        }
        overlay.addPage();

        overlay.addHelp(Arto.instance().getUIStage().getHelpButton(), "Tap to show helps", 1.25f,
                InfoOverlay.Info.Anchor.NW);

        overlay.addPage();
        overlay.addHelp(Arto.instance().getPhotoStage().getPhotoFrame(), "Awesome, you are now ready to Arto", 1.25f);

        overlay.show(0.25f);
    }

    public float getSidePanelMargin() {
        return mSidePanel.getMargin();
    }

    @Override
    public void handleCommand(String name, Button button) {
    }

    @Override
    public void hide(float duration, Transition transition) {
        // Only a backward exit discards the effect; a forward exit leaves it on the frame.
        if (transition == Transition.BACKWARD) {
            popEffect();
        }
        Arto.instance().getPhotoStage().getPhotoFrame().enableEffect(false);
        mSidePanel.setViewFit();
        super.hide(duration, transition);
    }

    @Override
    public void layout() {
        super.layout();

        // Instant Save Button is always in bottom-left corner in landscape mode,
        // and in top-right corner in portrait mode
        float width = mInstantSaveButton.getPrefWidth();
        float height = mInstantSaveButton.getPrefHeight();

        UIStage stage = Arto.instance().getUIStage();

        // Positions are worked out in stage space and then converted into the parent's space,
        // which setPosition uses. For example, on a 720x1280 portrait stage with a 100x100 button,
        // the stage point is (620, 1180).
        if (stage.isPortrait()) {
            // TEMP_VECTOR_0 is a shared scratch vector, so pos must be used right away and not
            // kept.
            Vector2 pos = Resource.TEMP_VECTOR_0.set(stage.getWidth() - width, stage.getHeight() - height);
            mInstantSaveButton.getParent().stageToLocalCoordinates(pos);
            mInstantSaveButton.setPosition(pos.x, pos.y);
        } else {
            Vector2 pos = Resource.TEMP_VECTOR_0.set(0, 0);
            mInstantSaveButton.getParent().stageToLocalCoordinates(pos);
            mInstantSaveButton.setPosition(pos.x, pos.y);
        }
    }

    @Override
    public boolean onUnhandledTouch() {
        return mSidePanel.onUnhandledTouch();
    }

    @Override
    public void show(float duration, Transition transition) {
        if (transition == Transition.FORWARD) {
            // The dialog opens before the effect is pushed and is closed only in the callback
            // given to loadCheckedBuiltinPreset.
            Arto.platform().startProgressDialog();
            pushEffect(0);
            mSidePanel.loadCheckedBuiltinPreset(new Runnable() {
                @Override
                public void run() {
                    Arto.platform().dismissProgressDialog();
                }
            });
        }
        // This runs on every show, backward included, so the effect is re-enabled after hide
        // disabled it.
        Arto.instance().getPhotoStage().getPhotoFrame().enableEffect(true);
        super.show(duration, transition);
        Arto.instance().getUIStage().showZoomIndicator();
        Arto.instance().getUIStage().showHelpButton(true);
        if (Settings.toShowHelp(EffectPanel.class)) {
            // Actions.after waits for the actor's other running actions, such as the show
            // transition, and then waits two more seconds before the tour starts.
            addAction(Actions.after(Actions.sequence(
                    Actions.delay(2f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            showNewUserHelp();
                        }
                    })
            )));
            // The count goes up when the tour is scheduled, not when it appears.
            Settings.incTimesOfHelpShown(EffectPanel.class);
        }
        Arto.platform().analyticsSetScreenName("Effect Panel");
    }

    @Override
    public void showHelp() {
        // Here the side panel adds its own tips first, and the save button's short label is
        // anchored by orientation: E in portrait, W in landscape.
        UIStage.HelpOverlay overlay = Arto.instance().getUIStage().addHelpOverlay();
        mSidePanel.attachHelps(overlay);

        if (Arto.instance().getUIStage().isPortrait()) {
            overlay.addHelp(mInstantSaveButton, "instant save", InfoOverlay.Info.Anchor.E);
        } else {
            overlay.addHelp(mInstantSaveButton, "instant save", InfoOverlay.Info.Anchor.W);
        }
        overlay.show();
    }

    /**
     * Button in a corner of the screen.
     * Click to save the top photo as a JPEG file with quality 90.
     */
    static class InstantSaveButton extends Button {

        InstantSaveButton() {
            super(Resource.get("instant-save"));

            // On each click the top photo is saved at JPEG quality 90 under a fresh file name. The
            // analytics label is "Share", which matches the export panel's Share quality.
            addListener(new SingleClickListener(1f) {
                @Override
                public void onClicked(InputEvent e, float x, float y) {
                    SoundManager.click();

                    Texture texture = Arto.instance().getPhotoStage().getPhotos().getTopPhoto();
                    Arto.platform().saveJpg(Resource.newFilename() + ".jpg", texture, 90);
                    Arto.platform().analyticsSendEvent("Exporting: instant save", "Quality = Share");
                    Arto.platform().showInterstitialAd(1);
                }
            });
        }
    }
}
