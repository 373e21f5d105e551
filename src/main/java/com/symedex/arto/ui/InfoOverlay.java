/*
 * Dims the screen with a tinted, full-parent table and shows info actors grouped into pages, one
 * page visible at a time. addInfo appends to the last page, creating one if none exists, and
 * addPage starts a new hidden page. show reveals the first page and fades the overlay in. A click
 * calls hide, which fades out the current page, or the whole overlay on the last page, and then
 * drops that page and shows the next one or removes the overlay.
 */
package com.symedex.arto.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.symedex.arto.Resource;

import java.util.LinkedList;

/**
 * Tinted background showing pages of info.
 */
public class InfoOverlay extends Table {

    /**
     * A font-scaled label, optionally laid out in a 3x3 grid with a rotated arrow icon in one of
     * the outer cells.
     */
    public static class Info extends Table {

        public enum Attachment {
            CENTER,
            LEFT,
            RIGHT,
            TOP,
            BOTTOM
        }

        /**
         * slot indexes the 3x3 grid row by row from 0 to 8, with 4 being the label's center cell.
         * Diagonal anchors reuse slots 1 and 7 and push the icon into a corner of that cell
         * through align, so NE sits at the bottom-right of the top-middle cell.
         */
        public enum Anchor {
            //   slot, align, rot, text-align
            N       (1,  Align.center,        0,  Align.left),
            NE      (1,  Align.bottomRight, -45,  Align.right),
            E       (5,  Align.center,      -90,  Align.right),
            SE      (7,  Align.topRight,   -135,  Align.right),
            S       (7,  Align.center,      180,  Align.left),
            SW      (7,  Align.topLeft,     135,  Align.left),
            W       (3,  Align.center,       90,  Align.left),
            NW      (1,  Align.bottomLeft,   45,  Align.left);

            final public int slot;
            final public int align;
            final public int rotation;
            final public int text_align;

            Anchor(int slot, int align, int rotation, int textAlign) {
                this.slot = slot;
                this.align = align;
                this.rotation = rotation;
                this.text_align = textAlign;
            }
        }
        
        private Image mAnchorIcon;
        private Label mLabel;

        public Info(String s) {
            this(s, 1.0f, null);
        }

        public Info(String s, float scale) {
            this(s, scale, null);
        }

        public Info(String s, float scale, Anchor anchor) {
            Resource res =  Resource.instance();
            mLabel = new Label(s, res, "default");
            mLabel.setFontScale(scale);
            if (anchor != null) {
                mLabel.setAlignment(anchor.text_align);
                mAnchorIcon = new Image(res.getDrawable("arrow"));
                mAnchorIcon.setOrigin(Align.center);
                mAnchorIcon.setRotation(anchor.rotation);

                final float w = mAnchorIcon.getPrefWidth();
                final float h = mAnchorIcon.getPrefHeight();
                // c counts cells across all rows. For example, W has slot 3, so the icon lands in
                // row 1, column 0.
                for (int i = 0, c = 0; i < 3; ++i) {
                    row();
                    for (int j = 0; j < 3; ++j, ++c) {
                        if (c == anchor.slot) {
                            add(mAnchorIcon).size(w, h).align(anchor.align);
                        } else {
                            if (c == 4) {
                                // Half the icon width on every side keeps the arrow clear of the
                                // text.
                                add(mLabel).pad(mAnchorIcon.getPrefWidth() * 0.5f);
                            } else {
                                add();
                            }
                        }
                    }
                }
            } else {
                add(mLabel);
            }
        }

        public Info(String s, Anchor anchor) {
            this(s, 1.0f, anchor);
        }

        @Override
        public void setPosition(float x, float y) {
            // Offsets the requested point by half the preferred size. With a 40x20 preferred size,
            // setPosition(100, 50) puts the actor at (120, 60).
            super.setPosition(x + getPrefWidth() * 0.5f, y + getPrefHeight() * 0.5f);
        }
    }

    /** Pages with info text */
    protected LinkedList<WidgetGroup> mPages;

    /** Background color */
    private Color mBackgroundColor;

    /** Remove the current page and show the next one, or remove the overlay */
    private Runnable mShowNextPageOrCleanUp = new Runnable() {
        // Runs after hide's fade-out. The page list must be non-empty here, because getFirst
        // throws NoSuchElementException on an empty list.
        @Override
        public void run() {
            // moves on to next page or remove overlay
            mPages.getFirst().remove();
            // Dropping the head makes getFirst return the next page for showNextPage.
            mPages.removeFirst();
            if (mPages.isEmpty()) {
                // done, so remove overlay
                InfoOverlay.this.remove();
            } else {
                // show next page
                showNextPage();
            }
        }
    };

    protected InfoOverlay() {
        setFillParent(true);
        // The white drawable is tinted at draw time by mBackgroundColor in drawBackground.
        setBackground(Resource.get(Resource.BgWhite));
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onClicked();
            }
        });

        // A copy, so that setBackgroundColor's set() does not change the shared constant.
        mBackgroundColor = new Color(Resource.BLACK_50);

        mPages = new LinkedList<WidgetGroup>();

        setVisible(false);
    }

    final void showNextPage() {
        // shows next page
        mPages.getFirst().setVisible(true);
    }

    protected void addInfo(Actor info) {
        // Creates the first page lazily.
        if (mPages.isEmpty()) {
            addPage();
        }

        // add info to last page
        mPages.getLast().addActor(info);
    }

    public void addPage() {
        final WidgetGroup page = new WidgetGroup();
        page.setVisible(false);
        page.setFillParent(true);
        mPages.add(page);
        addActor(page);
    }

    @Override
    protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
        // The actor color is saved and restored so the tint affects only the background.
        // Multiplying by the actor alpha lets fades apply, so a background alpha of 0.5 at actor
        // alpha 0.4 draws at 0.2.
        final Color pCol = new Color(getColor());
        setColor(mBackgroundColor.r, mBackgroundColor.g, mBackgroundColor.b, mBackgroundColor.a * pCol.a);
        super.drawBackground(batch, parentAlpha, x, y);
        setColor(pCol);
    }

    public void hide() {
        // With three pages, only the first page fades. With one page left, the whole overlay fades
        // and is then removed.
        Actor a = ((mPages.size() > 1) ?mPages.getFirst() : this);
        a.addAction(Actions.sequence(
                Actions.fadeOut(0.25f),
                Actions.run(mShowNextPageOrCleanUp))
        );
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // Falls back to the overlay for any miss, so it captures every touch, even outside its
        // bounds.
        Actor hit = super.hit(x, y, touchable);
        return (hit != null) ? hit : this;
    }

    /**
     * Defaults to just hiding
     */
    protected void onClicked() {
        hide();
    }

    public void setBackgroundColor(Color c) {
        mBackgroundColor.set(c);
    }

    public void show() {
        show(0.1f);
    }

    public void show(float duration) {
        // Requires at least one page, because getFirst throws on an empty list.
        mPages.getFirst().setVisible(true);

        // Alpha is zeroed before visibility turns on, so the overlay never flashes at full
        // opacity.
        addAction(Actions.sequence(Actions.alpha(0.0f), Actions.visible(true),
                Actions.fadeIn(duration)));
    }
}
