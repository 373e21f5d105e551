/*
 * Toggle button bound to one gradient scheme number. Clicking it sets that scheme on the effect's
 * parameters and calls update on the effect.
 */
package com.symedex.arto.effect;

import com.symedex.arto.Resource;
import com.symedex.arto.ui.CheckCommandButton;

class RetroEffectGradientSchemeButton extends CheckCommandButton
{
	final RetroEffectGradientParameter gradientParameter;
	final int mScheme;
	
	final void select()
	{
		gradientParameter.effect.mParameters.set_gradient_scheme(mScheme);
	}
	
	@Override
	protected void onClicked()
	{
		// Clicking the scheme that is already active does nothing, so no recompute or effect
		// update happens.
		if (!gradientParameter.effect.mParameters.gradient_scheme.equal(mScheme))
		{
			select();
			gradientParameter.effect.update(0);
		}
	}

	public RetroEffectGradientSchemeButton(RetroEffectGradientParameter gradientParameter, String id, int scheme)
	{
		super(id, "button-bg", null, Resource.BUTTON_BG_COLOR_CHECKED);
		this.gradientParameter = gradientParameter;
		mScheme = scheme;
	}
}
