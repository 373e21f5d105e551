/*
 * Builds the sketch effect's adjustment menus and routes UI hookup to whichever entry is selected.
 * The constructor creates the two group parameters. It then fills a "Sketch" submenu with four
 * plain sliders and the two groups, each added together with its own selection listener. It also
 * builds a "Color" submenu with five sliders. connectUI and disconnectUI check the selected
 * parameter: a group handles its own hookup, and anything else falls back to the base Adjuster
 * behaviour.
 */
package com.symedex.arto.effect;

import com.symedex.arto.ui.Adjuster;
import com.symedex.arto.ui.SlidingMenu;

class SketchAdjuster extends Adjuster {

    final SketchEffect sketchEffect;
    private ShadeParameter mShadeParameter;

    private BrushingParameter mBrushingParameter;

    public SketchAdjuster(SketchEffect sketchEffect) {
        super(sketchEffect);
        this.sketchEffect = sketchEffect;

        // The groups must exist before the menu entries below fetch their selection listeners.
        mShadeParameter = new ShadeParameter(sketchEffect);
        mBrushingParameter = new BrushingParameter(sketchEffect);

        SlidingMenu.SubMenu main = addSubMenu("Sketch");

        main.add(
                sketchEffect.mParameters.sobel_intensity,
                sketchEffect.mParameters.stroke_length,
                sketchEffect.mParameters.emboss_intensity,
                sketchEffect.mParameters.smear
        );

        main.add(
                mShadeParameter.getSelectionListener(),
                mShadeParameter
        );

        main.add(
                mBrushingParameter.getSelectionListener(),
                mBrushingParameter
        );

        addSubMenu("Color", sketchEffect.mParameters.color_intensity,
                sketchEffect.mParameters.color_contrast,
                sketchEffect.mParameters.color_punch,
                sketchEffect.mParameters.brightness,
                sketchEffect.mParameters.contrast
        );
    }

    @Override
    public void connectUI() {
        Parameter p = getSelectedParameter();
        if (p instanceof GroupParameter) {
            ((GroupParameter) p).connectUI();
        } else {
            super.connectUI();
        }
    }

    @Override
    public void disconnectUI() {
        Parameter p = getSelectedParameter();
        if (p instanceof GroupParameter) {
            ((GroupParameter) p).disconnectUI();
        } else {
            super.disconnectUI();
        }
    }
}
