package com.symedex.arto.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.symedex.arto.Arto;
import com.symedex.arto.Resource;
import com.symedex.arto.effect.GroupParameter;
import com.symedex.arto.effect.Parameter;
import com.symedex.arto.toolbox.MathUtil;

/**
 * Menu that slides horizontally and lists submenus together with their options.
 */
public class SlidingMenu extends Table {

    /**
     * Item of the sliding menu which is characterized by {@link com.symedex.arto.effect.Parameter}.
     */
    public static class MenuItem extends TextCommandButton {
        private Parameter mParameter;
        private SelectionListener mSelectionListener;

        public MenuItem(Parameter parameter, SelectionListener listener) {
            this(parameter.name(), listener);
            mParameter = parameter;
        }

        public MenuItem(String label, SelectionListener listener) {
            super(label);
            mSelectionListener = listener;
        }

        public Parameter getParameter() {
            return mParameter;
        }

        @Override
        public Actor hit(float x, float y, boolean touchable) {
            Actor actor = super.hit(x, y, touchable);
            if (actor == null) {
                return actor;
            } else {
                // Accept the current item as the hit actor regardless of specific item child actors.
                // This allows the sliding menu to determine the checked action easily, based on
                // a specific coordinates of its child actor.
                return this;
            }
        }

        public void onSelected(boolean isUserInput) {
            if (mSelectionListener != null) {
                mSelectionListener.onSelected(this, isUserInput);
            }
        }

        /**
         * Only unchecking notifies the listener, always with isUserInput false, and it passes the
         * item being unchecked. Callbacks with isUserInput true come only through onSelected.
         */
        @Override
        public void setChecked(boolean checked) {
            super.setChecked(checked);
            if (!checked && mSelectionListener != null) {
                mSelectionListener.onSelected(this, false);
            }
        }

        /**
         * Replaces the current listener with the new one.
         */
        public void setListener(SelectionListener listener) {
            mSelectionListener = listener;
        }

    }

    /**
     * Listener of a menu item selection.
     */
    public interface SelectionListener {
        /**
         * Invoked during a selection, i.e. a check.
         *
         * @param menuItem the selected menu item
         * @param isUserInput true only when the selection is due to a user input, not due to action
         */
        void onSelected(MenuItem menuItem, boolean isUserInput);
    }

    /**
     * Sub-menu of the parent {@link SlidingMenu}.
     */
    public class SubMenu extends Table {

        final SlidingMenu slidingMenu;
        private Table mRoot;
        private Image mSlider;
        private Vector2 mSliderPos = new Vector2();
        private Color mBgColor = new Color(Resource.BLACK_50);

        public SubMenu(SlidingMenu sm, String label) {
            slidingMenu = sm;
            mSlider = new Image(Resource.get(Resource.BgWhite));
            mRoot = new Table();
            mRoot.addActor(mSlider);
            {
                mSlider.setTouchable(Touchable.disabled);
                mSlider.setColor(Resource.WHITE_30);
            }
            Label heading = new Label(label, Resource.instance());
            heading.setColor(Color.ORANGE);
            // Heading and list padding scale with the font, e.g. a 30 px heading gives 6 px pads
            // and a 12 px top pad.
            final float elementPad = heading.getPrefHeight() * 0.2f;
            add(heading).pad(2 * elementPad, elementPad, elementPad, elementPad);
            row();
            {
                add(mRoot).pad(elementPad).expandX().fillX();
                mRoot.defaults().space(elementPad * 0.4f);
            }
            setBackground(Resource.get("round-button-bg"));
            // A new sub-menu starts inactive, with its items hidden and a dim background, until
            // the sliding menu activates it.
            activate(false);
        }

        public SubMenu(SlidingMenu sm, String label, SelectionListener listener, Parameter... parameters) {
            this(sm, label);
            add(listener, parameters);
        }

        public SubMenu(SlidingMenu sm, String label, MenuItem... items) {
            this(sm, label);
            add(items);
        }

        /**
         * Keeps the slider's center at least half a slider height inside the list, e.g. slider 40
         * and list 200 tall gives y in [20, 180].
         */
        private void boundSlider() {
            final float minY = mSlider.getHeight() * 0.5f;
            final float maxY = mRoot.getPrefHeight() - mSlider.getHeight() * 0.5f;
            mSliderPos.y = MathUtil.clamp(mSliderPos.y, minY, maxY);
        }

        /**
         * Trigger an event regarding the changed value of the slider
         *
         * @param forced True if regardless of previous value
         */
        private void syncSlider(boolean forced) {
            // Probe slightly above the slider's center.
            Actor hitItem = hit(mSliderPos.x, mSliderPos.y + mSlider.getHeight() * 0.2f,
                    true);
            // A probe that lands between items or outside the list changes nothing. The slider
            // itself cannot be hit because it is not touchable.
            if (hitItem != null && hitItem instanceof MenuItem) {
                MenuItem oldItem = slidingMenu.mButtonGroup.getChecked();
                if (forced || hitItem != oldItem) {
                    // Replacing the checked state will trigger the callback.
                    ((MenuItem) hitItem).setChecked(true);
                }
            }
        }

        /**
         * Order matters: the slider is clamped to this list before probing, so the item under it
         * is selected on activation.
         */
        public void activate(boolean active) {
            if (active) {
                mRoot.setVisible(true);
                toFront();
                boundSlider();
                syncSlider(true);
                setBgColor(Resource.BLACK_80);
                invalidate();
            } else {
                mRoot.setVisible(false);
                toBack();
                setBgColor(Resource.BLACK_30);
            }
        }

        /**
         * Adds a menu item for each parameter, all sharing the given listener.
         */
        public void add(SelectionListener listener, Parameter... parameters) {
            // Every item joins the menu-wide button group, so exactly one item across all
            // sub-menus is checked at a time.
            for (Parameter p : parameters) {
                MenuItem item = new MenuItem(p, listener);
                mRoot.add(item).expandX().fillX();
                mRoot.row();
                slidingMenu.mButtonGroup.add(item);
            }
        }

        public void add(GroupParameter... gps) {
            for (GroupParameter gp : gps) {
                add(gp.getSelectionListener(), gp);
            }
        }

        /**
         * Adds parameters with null listener, i.e. no action on selection.
         */
        public void add(Parameter... parameters) {
            add((SelectionListener) null, parameters);
        }

        public void add(MenuItem... items) {
            for (MenuItem item : items) {
                mRoot.add(item).expandX().fillX();
                mRoot.row();
                slidingMenu.mButtonGroup.add(item);
            }
        }

        @Override
        protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
            // The background alpha is multiplied by the actor's alpha so fading the sub-menu fades
            // its background too. The previous color is restored so children draw with it.
            final Color prev = new Color(getColor());
            setColor(mBgColor.r, mBgColor.g, mBgColor.b, mBgColor.a * prev.a);
            super.drawBackground(batch, parentAlpha, x, y);
            setColor(prev);
        }

        public MenuItem getChecked() {
            return slidingMenu.mButtonGroup.getChecked();
        }

        /**
         * Requires a checked item in the shared group. The slider is 90% of that item's height and
         * centered on it.
         */
        @Override
        public void layout() {
            // Resize the slider relatively to the current checked item.
            final MenuItem item = slidingMenu.mButtonGroup.getChecked();
            mSlider.setSize(getWidth(), item.getPrefHeight() * 0.9f);
            mSliderPos.x = item.getWidth() * 0.5f;
            mSliderPos.y = item.getHeight() * 0.5f;
            super.layout();
            // Transform respective to this table.
            item.localToParentCoordinates(mSliderPos);
            // Shifts the slider left by half the width difference between this table and the list,
            // so it spans the full sub-menu width.
            mSlider.setPosition(0 - (getPrefWidth() - mRoot.getPrefWidth()) * 0.5f,
                    mSliderPos.y - mSlider.getHeight() * 0.5f);
        }

        public void setBgColor(Color c) {
            mBgColor.set(c);
        }

        /**
         * Motion is amplified 1.5 times. Syncing and moving use only the distance left after
         * clamping, so a drag past either end does nothing.
         */
        public void slide(float dy) {
            if (dy == 0) return;
            final float prevSliderY = mSliderPos.y;
            mSliderPos.y += dy * 1.5f;
            boundSlider();
            final float dy2 = mSliderPos.y - prevSliderY;
            if (dy2 != 0) {
                syncSlider(false);
                mSlider.moveBy(0, dy2);
            }
        }

    }

    // In units of length
    private final float THRESHOLD_DX;
    // Left/right bound of root's x coordinate where root's actor x stays constant
    private float LEFT_BOUND;
    /**
     * Both bounds are assigned in layout(), and slideX clamps the root to exactly these values.
     */
    private float RIGHT_BOUND;
    ButtonGroup<MenuItem> mButtonGroup;
    private float mAccumulatedDx = 0;
    private Table mRoot;
    private SubMenu mActiveSubMenu;

    public SlidingMenu() {
        final float pixelPerInch = Arto.platform().getPixelsPerInch();
        // About 0.05 inch of horizontal drag, e.g. 8 px at 160 ppi.
        THRESHOLD_DX = .05f * pixelPerInch;
        mButtonGroup = new ButtonGroup<MenuItem>();
        {
            setFillParent(true);
            mRoot = new Table();
            add(mRoot).center();
            mRoot.defaults().space(pixelPerInch * 0.02f);
            // Max and min of one keep exactly one item checked once any item is added.
            mButtonGroup.setMaxCheckCount(1);
            mButtonGroup.setMinCheckCount(1);
        }
    }

    /**
     * Moves the root so the active sub-menu is centered here. The center is converted again after
     * the move because moveBy changes the root's coordinates.
     */
    private void alignActiveSubMenu() {
        mRoot.parentToLocalCoordinates(Resource.TEMP_VECTOR_0.set(getWidth() * 0.5f, 0));
        final float x = Resource.TEMP_VECTOR_0.x - mActiveSubMenu.getWidth() * 0.5f;
        mRoot.moveBy(x - mActiveSubMenu.getX(), 0);
        mRoot.parentToLocalCoordinates(Resource.TEMP_VECTOR_0.set(getWidth() * 0.5f, 0));
        mActiveSubMenu.setX(Resource.TEMP_VECTOR_0.x - mActiveSubMenu.getWidth() * 0.5f);
    }

    private boolean onBorder() {
        // Exact float comparison works because slideX clamps with max/min, which return the bound
        // values unchanged.
        return mRoot.getX() == LEFT_BOUND || mRoot.getX() == RIGHT_BOUND;
    }

    /**
     * Adds a sub-menu.
     */
    public SubMenu addSubMenu(String label) {
        SubMenu subMenu = new SubMenu(this, label);
        mRoot.add(subMenu).uniform().top().fillX();
        // slideX addresses only cells 0 and 1, so at most two sub-menus are supported.
        assert mRoot.getChildren().size <= 2;
        return subMenu;
    }

    /**
     * Adds a sub-menu.
     */
    public SubMenu addSubMenu(String label, SelectionListener listener, Parameter... parameters) {
        SubMenu subMenu = new SubMenu(this, label, listener, parameters);
        mRoot.add(subMenu).uniform().top().fillX();
        assert mRoot.getChildren().size <= 2;
        return subMenu;
    }

    /**
     * Similar to {@link #addSubMenu(String, SelectionListener, Parameter...)} with null listener.
     */
    public SubMenu addSubMenu(String label, Parameter... parameters) {
        return addSubMenu(label, null, parameters);
    }

    /**
     * @return the checked item from the active sub menu.
     */
    public Button getCheckedMenuItem() {
        return mActiveSubMenu != null ? mActiveSubMenu.getChecked() : null;
    }

    /**
     * @return the {@link com.symedex.arto.effect.Parameter} represented by the checked item, if any.
     */
    public Parameter getSelectedParameter() {
        // Relies on the active sub-menu always having a checked item.
        return mActiveSubMenu != null ? mActiveSubMenu.getChecked().getParameter() : null;
    }

    /**
     * Hides the menu and triggers the callback of the checked item, if any.
     */
    public void hide() {
        // Hiding commits the current choice by reporting it as user input.
        setVisible(false);
        if (mActiveSubMenu != null) {
            MenuItem item = mActiveSubMenu.getChecked();
            if (item != null) {
                item.onSelected(true);
            }
        }
    }

    public boolean isActive() {
        return isVisible();
    }

    /**
     * Requires at least one sub-menu. Each layout pass resets the first one as active and
     * recomputes the bounds. E.g. root x 130, root width 500, sub-menu width 240 gives LEFT_BOUND
     * -130 and RIGHT_BOUND 130.
     */
    @Override
    public void layout() {
        super.layout();
        // Set the first sub menu as the active one. It is taken from the cells, since activate
        // reorders the children.
        if (mActiveSubMenu != null) mActiveSubMenu.activate(false);
        mActiveSubMenu = (SubMenu) mRoot.getCells().get(0).getActor();
        mActiveSubMenu.activate(true);
        alignActiveSubMenu();
        LEFT_BOUND = mRoot.getX() - (mRoot.getWidth() - mActiveSubMenu.getWidth());
        RIGHT_BOUND = mRoot.getX();
    }

    public void show() {
        setVisible(true);
        mAccumulatedDx = 0;
    }

    public void slideX(float dx) {
        // Needs two sub-menus to slide. Resting at a border, drags are accumulated until they
        // exceed the threshold, so small jitter does not start a slide.
        if (dx == 0 || mRoot.getChildren().size < 2) return;
        if (onBorder() && Math.abs(mAccumulatedDx) < THRESHOLD_DX) {
            mAccumulatedDx += dx;
        } else {
            // Once sliding, motion is amplified 16 times. The left bound shows the second sub-menu
            // and the right bound shows the first. Between bounds the active sub-menu stays as it
            // was.
            final float factor = 16;
            dx *= factor;
            mRoot.setX(Math.max(LEFT_BOUND, Math.min(RIGHT_BOUND, mRoot.getX() + dx)));
            SubMenu subMenu = null;
            if (mRoot.getX() == LEFT_BOUND) {
                subMenu = (SubMenu) mRoot.getCells().get(1).getActor();
            } else if (mRoot.getX() == RIGHT_BOUND) {
                subMenu = (SubMenu) mRoot.getCells().get(0).getActor();
            }
            if (subMenu != null && subMenu != mActiveSubMenu) {
                mActiveSubMenu.activate(false);
                // Returns the deactivated sub-menu to its cell position, since the active one is
                // moved off its cell to stay centered.
                mActiveSubMenu.setX(mRoot.getCell(mActiveSubMenu).getActorX());
                mActiveSubMenu = subMenu;
                mActiveSubMenu.activate(true);
            }
            // Arriving at a border re-arms the threshold for the next drag.
            if (onBorder()) mAccumulatedDx = 0;
            mRoot.parentToLocalCoordinates(Resource.TEMP_VECTOR_0.set(getWidth() * 0.5f, 0));
            mActiveSubMenu.setX(Resource.TEMP_VECTOR_0.x - mActiveSubMenu.getWidth() * 0.5f);
        }
    }

    public void slideY(float dy) {
        if (dy == 0) return;
        // Vertical motion re-arms the horizontal threshold.
        mAccumulatedDx = 0;
        if (mActiveSubMenu != null) {
            mActiveSubMenu.slide(dy);
        }
    }

}
