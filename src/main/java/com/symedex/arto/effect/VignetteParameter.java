/*
 * Menu slider for vignette settings. When built from an existing parameter, it forwards each
 * update to that parameter and redraws the guide circles. When built from a name, it has no
 * target, so update does nothing unless a subclass overrides it. Finishing an edit removes the
 * circles from the photo frame.
 */
package com.symedex.arto.effect;

import com.symedex.arto.Arto;

class VignetteParameter extends Parameter {

    Parameter mTargetParameter;
    final VignetteAdjuster adjuster;

    public VignetteParameter(VignetteAdjuster adjuster, Parameter parameter) {
        super(parameter);
        this.adjuster = adjuster;
        this.mTargetParameter = parameter;
    }

    public VignetteParameter(VignetteAdjuster adjuster, String name) {
        super(name, 0, 0, 1);
        this.adjuster = adjuster;
    }

    @Override
    public String printValue() {
        return null;
    }

    @Override
    public void finishUpdate() {
        Arto.instance().getPhotoStage().getPhotoFrame().removeAddOn(adjuster.mCircles);
    }

    @Override
    public void update(float value) {
        if (mTargetParameter != null) {
            mTargetParameter.update(value);
            adjuster.mCircles.update();
        }
    }

}
