/*
 * Gives a colour picker bar whose centre is a Palette of 2x2 ColorTab swatch grids: two grey tabs
 * followed by four saturation tabs for each hue passed to addColors. Each ColorButton reports
 * clicks to the bar as its CommandButton handler, and the bar forwards the button's colour to the
 * PickingListener. getPickedColor and unsetPickedColor read or clear the palette's checked button.
 */
package com.symedex.arto.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.symedex.arto.Resource;
import com.symedex.arto.toolbox.ColorConverter;

public class ColorOptionBar extends ActionBar implements CommandButton.Handler {

    private Palette mPalette;
    private PickingListener mPickingListener;

    public ColorOptionBar(PickingListener listener) {
        super();

        // The palette keeps this bar so that every ColorButton it creates uses the bar as its
        // click handler.
        mPalette = new Palette(this);
        setCenter(mPalette);
        // Twelve hues give 12 x 4 + 2 = 50 tabs, so 200 buttons in all.
        mPalette.addColors(
                0, 0.08f, 0.16f,
                0.26f, 0.36f, 0.44f,
                0.52f, 0.6f, 0.68f,
                0.76f, 0.84f, 0.92f);

        // The listener is set after the palette is built, but it is only read on click, so the
        // order has no effect. A null listener makes clicks do nothing.
        mPickingListener = listener;
    }

    public Color getPickedColor() {
        return mPalette.getPickedColor();
    }

    @Override
    public void handleCommand(String name, Button button) {
        if (mPickingListener != null) {
            // The cast holds because only palette ColorButtons are built with this bar as their
            // handler.
            mPickingListener.onColorPicked(((ColorButton) button).getOptionColor());
        }
    }

    public void unsetPickedColor() {
        mPalette.unsetPickedColor();
    }

    public interface PickingListener {

        void onColorPicked(Color color);

    }

    static class ColorButton extends CommandButton {

        /**
         * The colour is stored as the tint of the button image, and getOptionColor reads it back
         * from there. The background is clear when up and white when pressed or checked, so the
         * picked swatch stands out.
         */
        public ColorButton(ColorOptionBar bar, Color color) {
            super("color-holder", "color-holder-bg", bar);

            setOptionColor(color);

            setUpBgColor(Color.CLEAR);
            setDownBgColor(Color.WHITE);
            setCheckedBgColor(Color.WHITE);
        }

        public Color getOptionColor() {
            return getImage().getColor();
        }

        public void setOptionColor(Color color) {
            getImage().setColor(color);
        }
    }

    static class Palette extends OptionBar {

        /*package*/ final ColorOptionBar bar;

        public Palette(ColorOptionBar bar) {
            super();
            this.bar = bar;
            // With a lower bound of zero, getChecked may return null. getPickedColor and
            // unsetPickedColor both handle that case.
            setMinMaxCheckedButton(0, 1);
            setSpaceMultiplier(0.1f);
        }

        public void addColors(float... hues) {
            // The two grey tabs come first and give eight brightness steps from white (1) down to
            // black (0).
            add(new ColorTab(this, new float[] {1f, 0.86f, 0.72f, 0.58f})); // v only
            add(new ColorTab(this, new float[] {0.42f, 0.24f, 0.1f, 0f})); // v only

            float[] saturations = new float[] {
                    1f, 0.6f, 0.35f, 0.2f
            };
            // Each hue gets one tab per saturation. For example, hue 0.08 gives tabs at saturation
            // 1, 0.6, 0.35 and 0.2, each holding four brightness levels.
            for (float hue : hues) {
                for (int i = 0; i < 4; ++i) {
                    add(new ColorTab(this, hue, saturations[i]));
                }
            }
        }

        public Color getPickedColor() {
            Button checked = getChecked();
            // When nothing is checked, the colour of the first option is returned, so callers
            // never get null.
            return (checked != null) ? ((ColorButton) checked).getOptionColor() : ((ColorButton) getOption(0)).getOptionColor();
        }

        public void unsetPickedColor() {
            Button checked = getChecked();
            if (checked != null) {
                checked.setChecked(false);
            }
        }

        static class ColorTab extends Table {

            /**
             * Create a tab of four color buttons using a color HUE and a SATURATION, with four Vs(brightness)
             */
            public ColorTab(final Palette palette, float hue, float saturation) {
                super();

                // The four cells share one saturation and step brightness 1, 0.65, 0.35 and 0.1.
                // They are laid out row by row as top-left, top-right, bottom-left and
                // bottom-right.
                float[][] svs = {
                        {saturation, 1f}, {saturation, 0.65f}, {saturation, 0.35f}, {saturation, 0.1f}
                };
                int i = 0;
                for (int y = 0; y < 2; ++y) {
                    for (int x = 0; x < 2; ++x) {
                        // The hue, saturation and value are carried in the r, g and b fields of
                        // the shared scratch Color and converted to RGB for each button, so the
                        // scratch value is overwritten on every pass.
                        Color color = Resource.TEMP_COLOR_0.set(hue, svs[i][0], svs[i][1], 1f);
                        palette.addButton(this, new ColorButton(palette.bar, ColorConverter.hsvToRGB(color)));
                        ++i;
                    }
                    row();
                }

                // The size is fixed only after both rows exist, so it covers the full 2x2 grid.
                setSize(getPrefWidth(), getPrefHeight());
            }

            /**
             * Create a tab of four color buttons out of four grey colors using four Vs(brightness)
             */
            public ColorTab(final Palette palette, float[] vs) {
                super();

                int i = 0;
                for (int y = 0; y < 2; ++y) {
                    for (int x = 0; x < 2; ++x) {
                        // Hue and saturation are zero, so each swatch is a grey whose level is the
                        // brightness vs[i].
                        Color color = Resource.TEMP_COLOR_0.set(0f, 0f, vs[i], 1f);
                        palette.addButton(this, new ColorButton(palette.bar, ColorConverter.hsvToRGB(color)));
                        ++i;
                    }
                    row();
                }

                setSize(getPrefWidth(), getPrefHeight());
            }
        }
    }
}
