/*
 * A text button that tints its background by state and runs a click hook. Taps pass through a
 * SingleClickListener, so only a single tap plays the click sound and calls onClicked, which
 * subclasses override. An optional info label is attached as a child and faded in or out with
 * Panel actions.
 */
package com.symedex.arto.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.symedex.arto.Resource;
import com.symedex.arto.SoundManager;

public class TextCommandButton extends TextButton {

    private InfoLabel mInfoLabel;
    private Color mUpBgColor = Resource.BLACK_50;
    private Color mDownBgColor = Resource.BUTTON_BG_COLOR_DOWN;
    private Color mCheckedBgColor = Resource.BUTTON_BG_COLOR_CHECKED;

    public TextCommandButton(String label) {
        this(label, null);
    }

    public TextCommandButton(String label, String info) {
        super(label, Resource.instance());
        init(label, info);
    }

    public TextCommandButton(String label, String info, TextButtonStyle style) {
        super(label, style);
        init(label, info);
    }

    private void init(String label, String info) {
        setName(label);
        // Horizontal label padding is half the label's preferred height, so it scales with the
        // font.
        final float elementPad = getLabel().getPrefHeight() * 0.5f;
        getLabelCell().pad(0, elementPad, 0, elementPad);
        addListener(
                new SingleClickListener() {
                    @Override
                    public void onClicked(InputEvent event, float x, float y) {
                        SoundManager.click();
                        TextCommandButton.this.onClicked();
                    }
                }
        );
        if (info != null) {
            setInfoLabel(info, InfoLabel.Alignment.BOTTOM, InfoLabel.Spacing.REGULAR);
        }
    }

    @Override
    protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
        // Pressed takes priority over checked, so a checked button shows the down colour while
        // held.
        if (isPressed()) {
            setColor(mDownBgColor);
        } else if (isChecked()) {
            setColor(mCheckedBgColor);
        } else {
            setColor(mUpBgColor);
        }
        super.drawBackground(batch, parentAlpha, x, y);
        // Resetting to white keeps the state tint on the background only.
        setColor(Color.WHITE);
    }

    public InfoLabel getInfoLabel() {
        return mInfoLabel;
    }

    public void hideInfoLabel() {
        if (mInfoLabel != null) {
            // Clearing actions first stops a running show animation from competing with this hide,
            // and likewise in showInfoLabel.
            mInfoLabel.clearActions();
            mInfoLabel.addAction(Panel.hideLabelAction(0.2f));
        }
    }

    protected void onClicked() {
    }

    public void setCheckedBgColor(Color color) {
        // A null colour takes the up colour at the time of this call; a later setUpBgColor does
        // not change it. The same holds for setDownBgColor.
        mCheckedBgColor = (color == null ? mUpBgColor : color);
    }

    public void setDownBgColor(Color color) {
        mDownBgColor = (color == null ? mUpBgColor : color);
    }

    public void setInfoLabel(String text, InfoLabel.Alignment alignment, InfoLabel.Spacing spacing) {
        if (mInfoLabel != null) {
            // Removing the old label first keeps one info label attached.
            removeActor(mInfoLabel);
        }
        this.addActor(mInfoLabel = new InfoLabel(this, text, alignment, spacing));
    }

    public void setUpBgColor(Color color) {
        mUpBgColor = (color == null ? Color.WHITE : color);
    }

    public void showInfoLabel() {
        if (mInfoLabel != null) {
            mInfoLabel.clearActions();
            mInfoLabel.addAction(Panel.showLabelAction(0.4f));
        }
    }
}
