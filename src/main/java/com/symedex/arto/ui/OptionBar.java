/*
 * A table of option buttons held in a ButtonGroup that limits how many can be checked at once. The
 * public add methods re-lay out the bar from the UI stage's orientation: one row in portrait, one
 * column in landscape. The colour setters and the command handler only affect OptionButtons
 * created after they are set, because each button reads them at construction. The remove methods
 * and the protected addButton do not re-lay out.
 */
package com.symedex.arto.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.symedex.arto.Arto;
import com.symedex.arto.Resource;

public class OptionBar extends Table {
    /////////////////////////////////////////////////////////////////////////////////////////////
    /// Public methods
    /////////////////////////////////////////////////////////////////////////////////////////////
    public OptionBar() {
        // Field initialisers run before this body, so the new group gets the default limits of at
        // most 1 and at least 0 checked buttons.
        resetButtonGroup();
    }

    public OptionBar(CommandButton.Handler commandHandler) {
        // this() runs first so the group exists before the handler is stored.
        this();
        mCommandHandler = commandHandler;
    }

    public Button addButton(Button btn) {
        add(btn);
        // Being in the group lets the group enforce the check limits and makes the button visible
        // to getChecked and getOption.
        mButtonGroup.add(btn);
        relayout();
        return btn;
    }

    public Button addButton(String name) {
        return addButton(new OptionButton(name, mButtonUpBgColor, mButtonDownBgColor, mButtonCheckedBgColor));
    }

    public Button addButton(String name, String caption) {
        return addButton(new OptionButton(name, caption, mButtonUpBgColor, mButtonDownBgColor,
                                          mButtonCheckedBgColor));
    }

    /**
     * Lays out once after adding all the buttons instead of once per button.
     */
    public void addButtons(Button... buttons) {
        for (Button btn : buttons) {
            add(btn);
            mButtonGroup.add(btn);
        }
        relayout();
    }

    public void addButtons(String... names) {
        for (String n : names) {
            Button btn = new OptionButton(n, mButtonUpBgColor, mButtonDownBgColor,
                                          mButtonCheckedBgColor);
            add(btn);
            mButtonGroup.add(btn);
        }
        relayout();
    }

    public Button getChecked() {
        return mButtonGroup.getChecked();
    }

    public Button getOption(int index) {
        // The index follows the order in which buttons joined the group. An index out of range
        // throws from libgdx's Array.
        return mButtonGroup.getButtons().get(index);
    }

    public Button getOption(String name) {
        for (Button btn : mButtonGroup.getButtons()) {
            // A null name matches a button with no name. If several buttons share a name, the
            // first one added wins.
            if (name == null ? btn.getName() == null : name.equals(btn.getName())) return btn;
        }
        return null;
    }

    /**
     * The button leaves both the group and the table, but no relayout runs here.
     */
    public void removeButton(Button btn) {
        mButtonGroup.remove(btn);
        removeActor(btn);
    }

    public void removeButtons(Button[] buttons) {
        for (Button btn : buttons) {
            mButtonGroup.remove(btn);
            removeActor(btn);
        }
    }

    public void rotateToHorizontal() {
        // The children are copied before clearChildren removes them, so the same actors can be
        // added back in new cells.
        Actor[] actors = getChildren().toArray();

        if (actors != null && actors.length > 0) {
            // The spacing comes from the first actor only. For example, a width of 80 with a
            // multiplier of 0.25 gives 20 on the left and right of each cell. The default
            // multiplier of 0 gives no spacing.
            float padding = actors[0].getWidth() * mSpaceMultiplier;

            clearChildren();
            for (Actor a : actors) {
                add(a).space(0, padding, 0, padding).center();
            }

            // With center alignment off, the row is pushed to the left edge of the table.
            if (!mCenterAligned) {
                left();
            }
        }
    }

    public void rotateToVertical() {
        Actor[] actors = getChildren().toArray();

        if (actors != null && actors.length > 0) {
            float padding = actors[0].getHeight() * mSpaceMultiplier;

            clearChildren();
            for (Actor a : actors) {
                // Starting a new row before each actor gives one actor per row, each stretched
                // across the width.
                row().expandX();
                add(a).space(padding, 0, padding, 0).center();
            }

            if (!mCenterAligned) {
                // With center alignment off, the column is pushed to the top of the table.
                top();
            }
        }
    }

    public void setButtonBgColor(Color bgColor) {
        // One colour is used for the up, down and checked states.
        setButtonBgColor(bgColor, bgColor);
    }

    public void setButtonBgColor(Color upColor, Color downColor) {
        // The checked state reuses the down colour.
        setButtonBgColor(upColor, downColor, downColor);
    }

    public void setButtonBgColor(Color upColor, Color downColor, Color checkedColor) {
        mButtonUpBgColor = upColor;
        mButtonDownBgColor = downColor;
        mButtonCheckedBgColor = checkedColor;
    }

    public void setCenterAligned(boolean value) {
        mCenterAligned = value;
    }

    public void setCommandHandler(CommandButton.Handler handler) {
        mCommandHandler = handler;
    }

    /**
     * The limits are stored as well as applied, so resetButtonGroup carries them over to a new
     * group.
     */
    public void setMinMaxCheckedButton(int min, int max) {
        mMaxCheckedButton = max;
        mMinCheckedButton = min;

        mButtonGroup.setMaxCheckCount(mMaxCheckedButton);
        mButtonGroup.setMinCheckCount(mMinCheckedButton);
    }

    public void setSpaceMultiplier(float value) {
        mSpaceMultiplier = value;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    /// Protected methods
    /////////////////////////////////////////////////////////////////////////////////////////////
    protected void uncheckAll() {
        mButtonGroup.uncheckAll();
    }

    /**
     * The button goes into another table but still joins this bar's group. No relayout runs here.
     */
    protected Button addButton(Table table, Button btn) {
        table.add(btn);
        mButtonGroup.add(btn);
        return btn;
    }

    protected Array<Button> getButtons() {
        return mButtonGroup.getButtons();
    }

    protected OptionButton makeButton(String name, String caption) {
        return new OptionButton(name, caption, mButtonUpBgColor, mButtonDownBgColor,
                                mButtonCheckedBgColor);
    }

    protected void resetButtonGroup() {
        // The new group forgets the buttons of the old one, but those actors stay in the table.
        mButtonGroup = new ButtonGroup<Button>();
        mButtonGroup.setMaxCheckCount(mMaxCheckedButton);
        mButtonGroup.setMinCheckCount(mMinCheckedButton);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    /// Private methods
    /////////////////////////////////////////////////////////////////////////////////////////////
    private void relayout() {
        // Portrait gives a horizontal row and landscape gives a vertical column.
        if (Arto.instance().getUIStage().isPortrait()) {
            rotateToHorizontal();
        } else {
            rotateToVertical();
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    /// Types
    /////////////////////////////////////////////////////////////////////////////////////////////
    public class OptionButton extends CommandButton {
        public OptionButton(String name) {
            this(name, Resource.BUTTON_BG_COLOR_UP, Resource.BUTTON_BG_COLOR_DOWN, Resource.BUTTON_BG_COLOR_UP);
        }

        public OptionButton(String name, Color upColor, Color downColor, Color checkedColor) {
            this(name, null, upColor, downColor, checkedColor);
        }

        public OptionButton(String name, String caption) {
            this(name, caption, Resource.BUTTON_BG_COLOR_UP, Resource.BUTTON_BG_COLOR_DOWN,
                 Resource.BUTTON_BG_COLOR_UP);
        }

        public OptionButton(String name, String caption,
                            Color upColor, Color downColor, Color checkedColor) {
            // The button reads the outer mCommandHandler now, so setCommandHandler has no effect
            // on buttons that already exist.
            super(name, "large-button-bg", mCommandHandler);

            // A null or empty caption creates no label, so getCaption returns null.
            if (caption != null && !caption.isEmpty()) {
                mCaption = new Label(caption, Resource.instance(), "default");
                addActor(mCaption);
            }

            setUpBgColor(upColor);
            setDownBgColor(downColor);
            setCheckedBgColor(checkedColor);
        }

        public Label getCaption() {
            return mCaption;
        }

        @Override
        public void layout() {
            super.layout();

            // Caption is centered below the button
            if (mCaption != null) {
                // Example: a button with preferred width 100 and a caption of 60 puts the caption
                // at x=20. A negative y places it below the button's bottom edge.
                mCaption.setX((getPrefWidth() - mCaption.getPrefWidth()) * 0.5f);
                mCaption.setY(-mCaption.getPrefHeight() * 0.6f);
            }
        }

        private Label mCaption;
    }

    CommandButton.Handler mCommandHandler;

    private ButtonGroup<Button> mButtonGroup;
    private Color mButtonUpBgColor = Resource.BUTTON_BG_COLOR_UP;
    /**
     * By default the down colour differs from the up and checked colours.
     */
    private Color mButtonDownBgColor = Resource.BUTTON_BG_COLOR_CHECKED;
    private Color mButtonCheckedBgColor = Resource.BUTTON_BG_COLOR_UP;
    private boolean mCenterAligned = false;
    private int mMaxCheckedButton = 1;
    private int mMinCheckedButton = 0;
    /**
     * With 0, rotateToHorizontal and rotateToVertical add no spacing until a multiplier is set.
     */
    private float mSpaceMultiplier = 0f;
}



// kate: indent-mode cstyle; indent-width 4; replace-tabs on;
