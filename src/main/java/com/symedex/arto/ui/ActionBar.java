/*
 * Lays out a bar from an optional left actor, an OptionBar inside a scroll pane and an optional
 * right actor, as either one row or one column. The constructor builds the row layout. Each rotate
 * method clears the cells and re-adds the pieces, turning the center bar and the scroll axis with
 * them. The background is tinted half-transparent black scaled by the bar's own alpha, and show
 * and hide drive that alpha and the visibility through timed actions.
 */
package com.symedex.arto.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.symedex.arto.Arto;
import com.symedex.arto.Resource;

public class ActionBar extends Table {

    protected OptionBar mCenter;
    protected Actor mLeft;
    protected ScrollPane mScrollPane;
    protected Actor mRight;

    public ActionBar() {
        this(null, null, null);
    }

    public ActionBar(Actor left, OptionBar center, Actor right) {
        super();
        setBackground(Resource.get(Resource.BgWhite));
        mCenter = center;
        mScrollPane = new ScrollPane(mCenter);
        mLeft = left;
        mRight = right;
        rotateToHorizontal();
    }

    @Override
    protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
        // The shared scratch color holds the current tint so it can be restored after drawing. The
        // tint applied is BLACK_50 with its alpha multiplied by the bar's, so fades also fade the
        // background.
        Resource.TEMP_COLOR_0.set(getColor());
        Color c = Resource.BLACK_50;
        setColor(c.r, c.g, c.b, c.a * getColor().a);
        super.drawBackground(batch, parentAlpha, x, y);
        setColor(Resource.TEMP_COLOR_0);
    }

    // Accessors

    public OptionBar getCenter() {
        return mCenter;
    }

    public Actor getLeftAction() {
        return mLeft;
    }

    public Actor getRightAction() {
        return mRight;
    }

    public void hide() {
        // Runs in order: alpha snaps to 1, visibility turns off, then alpha tweens to 0 over 0.1
        // s. isHidden reports true from the second step on.
        addAction(Actions.sequence(
                Actions.alpha(1.0f),
                Actions.visible(false),
                Actions.alpha(0.0f, 0.1f)));
    }

    public boolean isHidden() {
        return !isVisible();
    }

    // Manipulator

    public void rotateToHorizontal() {
        // Clearing first keeps repeated rotations from stacking extra cells.
        clearChildren();
        if (mCenter != null) {
            mCenter.rotateToHorizontal();
        }
        mScrollPane.setScrollingDisabled(false, true);
        float height = Resource.getActionBarMargin();
        float hPadding = Arto.platform().getPixelsPerInch() * 0.05f;
        if (mLeft != null) {
            add(mLeft).left();
        }
        add(mScrollPane)
                .expandX().fillX().padLeft(hPadding).padRight(hPadding)
                .height(height).center();
        if (mRight != null) {
            add(mRight).right();
        }
    }

    public void rotateToVertical() {
        clearChildren();
        if (mCenter != null) {
            mCenter.rotateToVertical();
        }
        mScrollPane.setScrollingDisabled(true, false);
        float width = Resource.getActionBarMargin();
        float vPadding = Arto.platform().getPixelsPerInch() * 0.05f;
        if (mLeft != null) {
            add(mLeft).top();
            row();
        }
        add(mScrollPane)
                .expandY().fillY().padTop(vPadding).padBottom(vPadding)
                .width(width).center();
        if (mRight != null) {
            row();
            add(mRight).bottom();
        }
    }

    protected void setCenter(OptionBar center) {
        mCenter = center;
        mScrollPane.setWidget(mCenter);
    }

    public void show() {
        addAction(Actions.sequence(
                Actions.alpha(0.0f),
                Actions.visible(true),
                Actions.alpha(1.0f, 0.15f)));
    }
}
