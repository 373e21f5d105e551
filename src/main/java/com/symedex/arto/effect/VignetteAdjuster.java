/*
 * Base adjuster for effects with a vignette. It owns the shared vignette parameters, the on-photo
 * guide circles and the drag listener that moves the center. addVignetteSubMenu builds a
 * "Vignette" submenu whose Center entry toggles the mover, followed by inner bound, outer bound,
 * pinch and rotation sliders. connectUI and disconnectUI show or hide the mover only while Center
 * is the selected entry.
 */
package com.symedex.arto.effect;

import com.symedex.arto.Arto;
import com.symedex.arto.ui.Adjuster;
import com.symedex.arto.ui.SlidingMenu;

class VignetteAdjuster extends Adjuster {

    VignetteSerializableParameters mParameters;
    VignetteCircle mCircles;
    Parameter mCenter;
    private VignetteMoveListener mMoveListener = new VignetteMoveListener(this);


    public VignetteAdjuster(Effect effect, VignetteSerializableParameters parameters) {
        super(effect);
        this.mParameters = parameters;
        mCircles = new VignetteCircle(this);
    }

    final void hideMover() {
        Arto.instance().getUIStage().hideMover();
    }

    final void showMover() {
        Arto.instance().getUIStage().showMover(mMoveListener);
    }

    protected SlidingMenu.SubMenu addVignetteSubMenu() {
        InnerBoundParameter vr = new InnerBoundParameter(this, "Inner Bound");
        OuterBoundParameter vo = new OuterBoundParameter(this, "Outer Bound");
        VignetteParameter s = new VignetteParameter(this, mParameters.vignette_x_scale);
        VignetteParameter r = new VignetteParameter(this, mParameters.vignette_rotation);

        // mCenter is assigned inline so that connectUI and disconnectUI can recognise the Center
        // entry by identity.
        SlidingMenu.SubMenu m = addSubMenu("Vignette",
                new CenterSelectionListener(this),
                mCenter = new Parameter.Fake("Center")
        );

        m.add(
                vr, vo, s, r
        );

        return m;
    }

    @Override
    public void connectUI() {
        if (getSelectedParameter() == mCenter) {
            showMover();
        }
    }

    @Override
    public void disconnectUI() {
        if (getSelectedParameter() == mCenter) {
            hideMover();
        }
    }
}
