/*
 * A Table docked to one edge of the stage that changes its orientation with the stage's shape.
 * layout() calls the subclass's rotateToHorizontal or rotateToVertical only when
 * portrait/landscape changes. It then stretches the panel along its edge and places it there. The
 * inner Toolbar keeps left, centre and right slots and rebuilds them as a row or a column. The
 * background is tinted with mBgColor, and its alpha is scaled by the panel's own alpha so fades
 * also apply to it.
 */
package com.symedex.arto.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.SnapshotArray;
import com.symedex.arto.Resource;
import com.symedex.arto.UIStage;

public abstract class SidePanel extends Table {

    public static enum Side {
        LEFT,
        RIGHT,
        TOP,
        BOTTOM
    }

    /**
     * The centre buttons sit in their own table, which is replaced on every rotation. The side
     * slots are set by subclasses.
     */
    public class Toolbar extends Table {
        protected Table mCenter;
        protected Actor mLeft;
        protected Actor mRight;

        public class ToolbarButton extends UIButton {

            public ToolbarButton(String id, boolean checkable) {
                super(id, "small-button-bg", checkable);
            }

            public ToolbarButton(String id, Color fg) {
                super(id, "small-button-bg", Resource.BLACK_80, fg, fg);
            }

            public ToolbarButton(String id, Color upColor, Color downColor) {
                super(id, "small-button-bg", upColor, downColor, upColor);
            }

            public ToolbarButton(String id) {
                super(id, "small-button-bg");
            }
        }

        protected Toolbar() {
        }

        /**
         * The centre table is created on first use; buttons go into one row until a rotation
         * rearranges them.
         */
        protected ToolbarButton addCenterButton(ToolbarButton button) {
            if (mCenter == null) {
                mCenter = new Table();
            }
            mCenter.add(button);
            return button;
        }

        /**
         * Only visibility changes; the button keeps its cell, so the layout does not close the
         * gap.
         */
        protected void enableButton(ToolbarButton button, boolean yes) {
            button.setVisible(yes);
        }

        protected void enableLeft(boolean yes) {
            if (mLeft != null) {
                mLeft.setVisible(yes);
            }
        }

        protected void enableRight(boolean yes) {
            if (mRight != null) {
                mRight.setVisible(yes);
            }
        }

        public Actor getLeftSlot() {
            return mLeft;
        }

        public Actor getRightSlot() {
            return mRight;
        }

        public void hide() {
            setVisible(false);
        }

        /**
         * Rebuilds as one row: left, then the centre stretched across, then right. The padding of
         * 10% of preferred height is measured after the children are added back.
         */
        public void rotateToHorizontal() {
            clearChildren();

            if (mLeft != null) {
                add(mLeft).left();
            }
            if (mCenter != null) {
                mCenter = rotateToHorizontal(mCenter);
                add(mCenter).expandX().fillX().center();
            }
            if (mRight != null) {
                add(mRight).right();
            }

            pad(getPrefHeight() * 0.1f);
        }

        /**
         * Rebuilds as a column: left at the top, the centre stretched down, right at the bottom,
         * with padding of 10% of preferred width.
         */
        public void rotateToVertical() {
            clearChildren();

            if (mLeft != null) {
                add(mLeft).top();
                row();
            }
            if (mCenter != null) {
                mCenter = rotateToVertical(mCenter);
                add(mCenter).expandY().fillY().center();
            }
            if (mRight != null) {
                row();
                add(mRight).bottom();
            }

            pad(getPrefWidth() * 0.1f);
        }

        protected void setLeftSlot(Actor actor) {
            mLeft = actor;
        }

        protected void setRightSlot(Actor actor) {
            mRight = actor;
        }

        public void show() {
            setVisible(true);
        }

        /**
         * Showing starts from alpha 0 and fades in over 0.1 s. Hiding makes the actor invisible at
         * once, then runs its alpha down to 0.
         */
        public void showSideActor(boolean show) {
            if (mLeft != null) {
                if (show) {
                    mLeft.addAction(Actions.sequence(Actions.alpha(0), Actions.visible(true), Actions.alpha(1, 0.1f)));
                } else {
                    mLeft.addAction(Actions.sequence(Actions.alpha(1), Actions.visible(false), Actions.alpha(0, 0.05f)));
                }
            }

            if (mRight != null) {
                if (show) {
                    mRight.addAction(Actions.sequence(Actions.alpha(0), Actions.visible(true), Actions.alpha(1, 0.1f)));
                } else {
                    mRight.addAction(Actions.sequence(Actions.alpha(1), Actions.visible(false), Actions.alpha(0, 0.05f)));
                }
            }
        }

        /**
         * The centre table must have at least one child, and the first must be a ToolbarButton.
         * pad is 20% of that button's width, and spacing is 0 on top, pad left, 2*pad below and
         * pad right.
         */
        private Table rotateToHorizontal(Table buttons) {
            SnapshotArray<Actor> actors = buttons.getChildren();
            float pad = ((ToolbarButton) actors.get(0)).getPrefWidth() * 0.2f;
            Table button_wrapper = new Table();
            button_wrapper.defaults().space(0, pad, pad * 2, pad);
            // begin/end iterate over a snapshot because add() moves each actor out of the old
            // table, changing this array mid-loop. The snapshot is longer than the size.
            Actor[] items = actors.begin();
            for (int i = 0, n = actors.size; i < n; i++) {
                button_wrapper.add(items[i]);
            }
            actors.end();
            return button_wrapper;
        }

        /**
         * row() before each add gives every button its own row. Spacing is pad top, 0 left, pad
         * below and 2*pad right.
         */
        private Table rotateToVertical(Table buttons) {
            SnapshotArray<Actor> actors = buttons.getChildren();
            float pad = ((ToolbarButton) actors.get(0)).getPrefHeight() * 0.2f;
            Table button_wrapper = new Table();
            button_wrapper.defaults().space(pad, 0, pad, pad * 2);
            Actor[] items = actors.begin();
            for (int i = 0, n = actors.size; i < n; i++) {
                button_wrapper.row();
                button_wrapper.add(items[i]);
            }
            actors.end();
            return button_wrapper;
        }
    }

    private Color mBgColor = new Color();
    private Side mAttachingSide;
    /**
     * 0 means no rotation has run yet, 1 means horizontal and -1 means vertical. This keeps the
     * rotate methods from running again when the orientation has not changed.
     */
    private int mRotatedToHorizontal = 0;

    public SidePanel(Side attachingSide) {
        mAttachingSide = attachingSide;
    }

    public SidePanel(Side attachingSide, Color bgColor) {
        this(attachingSide);
        setBgColor(bgColor);
    }

    public void attachHelps(UIStage.HelpOverlay helpOverlay) {
    }

    /**
     * The actor colour is swapped only while the background draws. For example, mBgColor alpha 0.8
     * at actor alpha 0.5 draws at 0.4. The colour is then restored so the contents draw with the
     * unchanged actor colour.
     */
    @Override
    protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
        Resource.TEMP_COLOR_0.set(getColor());
        setColor(mBgColor.r, mBgColor.g, mBgColor.b, mBgColor.a * getColor().a);
        super.drawBackground(batch, parentAlpha, x, y);
        setColor(Resource.TEMP_COLOR_0);
    }

    /**
     * clearActions cancels a show that is still running. isHidden stays false until the 0.16 s
     * fade-out ends.
     */
    public void hide() {
        clearActions();
        addAction(Actions.sequence(Actions.fadeOut(0.16000001f), Actions.visible(false)));
    }

    public boolean isHidden() {
        return !isVisible();
    }

    /**
     * A square stage matches neither branch, so the orientation stays as it was, or unrotated if
     * none has run yet.
     */
    @Override
    public void layout() {
        final Stage stage = getStage();
        final float stageWidth = stage.getWidth();
        final float stageHeight = stage.getHeight();
        boolean stageIsPortrait = stageWidth < stageHeight;
        if (stageIsPortrait && mRotatedToHorizontal != 1) {
            rotateToHorizontal();
            mRotatedToHorizontal = 1;
        } else if (stageWidth > stageHeight && mRotatedToHorizontal != -1) {
            rotateToVertical();
            mRotatedToHorizontal = -1;
        }

        // TOP and BOTTOM panels span the full stage width at their preferred height; LEFT and
        // RIGHT span the full height at their preferred width.
        if (mAttachingSide != Side.LEFT && mAttachingSide != Side.RIGHT) {
            setWidth(stageWidth);
            setHeight(getPrefHeight());
        } else {
            setWidth(getPrefWidth());
            setHeight(stageHeight);
        }

        // scene2d's y axis points up, so LEFT and BOTTOM both sit at the origin.
        switch (mAttachingSide) {
            case LEFT:
                setPosition(0, 0);
                break;
            case RIGHT:
                setPosition(stageWidth - getWidth(), 0);
                break;
            case TOP:
                setPosition(0, stageHeight - getHeight());
                break;
            case BOTTOM:
                setPosition(0, 0);
                break;
        }

        // The table is laid out after its size is set, so its cells fill the final bounds.
        super.layout();
    }

    public abstract void rotateToHorizontal();

    public abstract void rotateToVertical();

    /**
     * invalidate makes the next layout pass resize and reposition the panel for the new side.
     */
    public void setAttachingSide(Side side) {
        mAttachingSide = side;
        invalidate();
    }

    /**
     * A white background is installed once so the tint has something to colour. The colour's
     * values are copied into mBgColor.
     */
    public void setBgColor(Color bgColor) {
        if (getBackground() == null) {
            setBackground(Resource.get(Resource.BgWhite));
        }
        mBgColor.set(bgColor);
    }

    /**
     * Alpha is set to 0 before the panel becomes visible, so it fades in from transparent rather
     * than flashing at its old alpha.
     */
    public void show() {
        clearActions();
        addAction(Actions.sequence(Actions.alpha(0), Actions.visible(true), Actions.fadeIn(0.4f)));
    }

}
