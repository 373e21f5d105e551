/*
 * Runs the export screen. "Put in Gallery" saves the top photo, and "Share" sends it on through
 * the platform; the quality chosen in QualityBar picks the format: Share gives JPEG 90, Print
 * gives JPEG 100 and Lossless gives PNG. handleCommand dispatches on the clicked button's name,
 * and the most-recently-used client row shares through share(client). The feedback panel is
 * toggled by its button. Layout pins the client row under the Share button and stacks Feedback,
 * and Buy when present, above the side panel's next button.
 */
package com.symedex.arto.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.symedex.arto.Arto;
import com.symedex.arto.Resource;

public class ExportingPanel extends Panel implements CommandButton.Handler {

    private CommandButton mShare;

    private QualityBar mQualityBar;
    private ExportingSidePanel mSidePanel;
    private MostRecentUsedSharingClients mMRUSharingClients;
    private FeedbackPanel mFeedbackPanel;
    private UIButton mFeedback;
    private UIButton mBuy;

    public ExportingPanel() {
        super();

        row().expandY();
        addMainAction("put-in-gallery", "Put in Gallery");
        mShare = addMainAction("share", "Share");

        row().expandY();
        mQualityBar = new QualityBar();
        add(mQualityBar).center().colspan(2);

        mSidePanel = new ExportingSidePanel();
        addActor(mSidePanel);

        // Choosing a listed client goes through the same quality mapping as the Share button.
        mMRUSharingClients = new MostRecentUsedSharingClients() {
            @Override
            public void shareUsing(String client) {
                share(client);
            }
        };
        addActor(mMRUSharingClients);

        mFeedbackPanel = new FeedbackPanel();
        addActor(mFeedbackPanel);

        mFeedback = new CommandButton("feedback", "button-bg", this);
        addActor(mFeedback);

        // Buy exists only in the ads version, so mBuy stays null otherwise and layout checks for
        // that.
        if (Arto.platform().isAdsVersion()) {
            mBuy = new CommandButton("buy", "button-bg", this);
            addActor(mBuy);
        }

        hide();
    }

    private void exportToGallery() {
        Texture texture = Arto.instance().getPhotoStage().getPhotos().getTopPhoto();
        String quality = mQualityBar.getQuality();
        // If the quality matches none of the three names, nothing is saved, but the analytics
        // event is still sent.
        if (quality == "Share") {
            Arto.platform().saveJpg(Resource.newFilename() + ".jpg", texture, 90);
        } else if (quality == "Print") {
            Arto.platform().saveJpg(Resource.newFilename() + ".jpg", texture, 100);
        } else if (quality == "Lossless") {
            Arto.platform().savePng(Resource.newFilename() + ".png", texture);
        }
        Arto.platform().analyticsSendEvent("Exporting: gallery", "Quality = " + quality);
    }

    private void share() {
        // A null client passes no specific client choice to the platform share call.
        share(null);
    }

    /*package*/
    final void share(String client) {
        Texture texture = Arto.instance().getPhotoStage().getPhotos().getTopPhoto();
        String quality = mQualityBar.getQuality();
        if (quality == "Share") {
            Arto.platform().shareJpg(client, texture, 90);
        } else if (quality == "Print") {
            Arto.platform().shareJpg(client, texture, 100);
        } else if (quality == "Lossless") {
            Arto.platform().sharePng(client, texture);
        }
        Arto.platform().analyticsSendEvent("Exporting: share", "Quality = " + quality);
    }

    @Override
    public void handleCommand(String name, Button button) {
        if (name == "put-in-gallery") {
            exportToGallery();
        } else if (name == "share") {
            share();
        } else if (name == "feedback") {
            // The feedback button toggles the panel, showing it when hidden and hiding it when
            // visible.
            if (mFeedbackPanel.isVisible()) {
                mFeedbackPanel.hide();
            } else {
                mFeedbackPanel.show();
            }
        } else if (name == "buy") {
            Arto.platform().buy();
        } else {
            assert false;
        }
    }

    @Override
    public void hide(float duration, Transition transition) {
        super.hide(duration, transition);
        Arto.platform().showInterstitialAd(0);
    }

    @Override
    public void layout() {
        float height = Gdx.graphics.getHeight();
        // Padding is set before super.layout so the table uses it. A 1280-pixel-high screen gives
        // 256 pixels at the top and 128 at the bottom.
        pad(height * 0.2f, 0, height * 0.1f, 0);
        super.layout();

        // The client row starts at the horizontal middle of Share and hangs below it by 70% of the
        // row's own height.
        Vector2 pos = mShare.localToStageCoordinates(Resource.TEMP_VECTOR_0.set(0, 0));
        mMRUSharingClients.setPosition(pos.x + mShare.getPrefWidth() * 0.5f,
                pos.y - mMRUSharingClients.getPrefHeight() * 0.7f);

        Button nextButton = mSidePanel.getNextButton();
        // The scratch vector is reused here; the first result was already used above.
        pos = nextButton.localToStageCoordinates(Resource.TEMP_VECTOR_0.set(0, 0));
        mFeedback.setPosition(pos.x,
                pos.y + nextButton.getPrefHeight());

        if (mBuy != null) {
            mBuy.setPosition(mFeedback.getX(), mFeedback.getY() + mFeedback.getPrefHeight());
        }
    }

    @Override
    public void show(float duration, Transition transition) {
        super.show(duration, transition);

        // Sharing, by button or by client row, is offered only when the photos report they can be
        // shared.
        if (Arto.instance().getPhotoStage().getPhotos().isSharable()) {
            mShare.enable();
            mMRUSharingClients.setVisible(true);
        } else {
            mShare.disable();
            mMRUSharingClients.setVisible(false);
        }

        Arto.instance().getUIStage().showHelpButton(false);
        Arto.platform().analyticsSetScreenName("Exporting Panel");
        Arto.platform().showInterstitialAd(1);
    }

    @Override
    public void showHelp() {
    }

    @Override
    public Color tint() {
        return Resource.BLACK_50;
    }

    /**
     * A bar to choose quality when exporting.
     *
     * Composed of three options, exported quality are JPG 90, JPG 100 and PNG.
     * When click on one of the option, a help text will be displayed to indicate the quality.
     * Showing the help text of one option hides the help text of the others.
     */
    static class QualityBar extends Table {

        /**
         * A libgdx ButtonGroup defaults to exactly one checked button, which getQuality relies on
         * when it reads getChecked().
         */
        ButtonGroup<QualityButton> mButtonGroup;
        Label mTitleLabel;
        QualityButton mJpeg90;
        QualityButton mJpeg100;

        public QualityBar() {
            super();
            mButtonGroup = new ButtonGroup<QualityButton>();

            row();
            add(mTitleLabel = new Label("Quality", Resource.instance())).colspan(3);

            // The options row is spaced below the title by 60% of the title's height.
            row().padTop(mTitleLabel.getHeight() * 0.6f);
            mJpeg90 = addCommand("Share", "Small & good on screen");
            mJpeg100 = addCommand("Print", "Large & great for prints");
            QualityButton pngCommand = addCommand("Lossless", "Best for further processing");

            // Share is checked from the start, so a quality is set before the user picks one.
            mJpeg90.setChecked(true);

            if (Arto.instance().isFeatureLocked()) {
                addActor(new FeatureLock(mJpeg100));
                addActor(new FeatureLock(pngCommand));
            }
        }

        private QualityButton addCommand(String name, String info) {
            QualityButton command = new QualityButton(this, name, info);
            // Each option is spaced left and right by 60% of its own height; a 50-pixel button
            // gets 30 pixels on each side. uniform() gives the three cells equal size.
            float pad = command.getPrefHeight() * 0.6f;
            add(command).space(0, pad, 0, pad).uniform().fillX();
            mButtonGroup.add(command);
            return command;
        }

        final String getQuality() {
            // The name returned is exactly one of "Share", "Print" or "Lossless", which both
            // export paths compare against.
            return mButtonGroup.getChecked().getName();
        }

        /*package*/
        final void hideInfoLabel(Button exception) {
            // Only the given button is skipped, so at most that one keeps its label shown.
            for (QualityButton button : mButtonGroup.getButtons()) {
                if (button != exception) {
                    button.hideInfoLabel();
                }
            }
        }

        /**
         * Button to select export quality
         */
        static class QualityButton extends TextCommandButton {

            /*package*/ final QualityBar bar;

            public QualityButton(QualityBar bar, String name, String info) {
                super(name, info);
                this.bar = bar;
                // Info labels start hidden and appear only after a click.
                getInfoLabel().setVisible(false);
            }

            @Override
            protected void onClicked() {
                // A click only reveals this option's info label; the check state itself is left to
                // the ButtonGroup.
                showInfoLabel();
            }

            @Override
            public void showInfoLabel() {
                // The other labels are hidden before this one is shown, so only one is visible at
                // a time.
                bar.hideInfoLabel(this);
                super.showInfoLabel();
            }
        }
    }
}
