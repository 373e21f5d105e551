/*
 * Builds the retro effect's Vintage and vignette menus. It routes UI connection to the gradient
 * button group when that group is the selected parameter, and to the base adjuster otherwise.
 */
package com.symedex.arto.effect;

import com.symedex.arto.ui.SlidingMenu.SubMenu;

class RetroEffectAdjuster extends VignetteAdjuster
{
	final RetroEffect effect;
	RetroEffectGradientParameter mGradientParameter;
	
	@Override
	public void connectUI()
	{
		// A selected group parameter connects its own panel instead of going through the base
		// adjuster, so it handles the call itself.
		Parameter selected = getSelectedParameter();
		if (selected instanceof GroupParameter)
			((GroupParameter)selected).connectUI();
		else
			super.connectUI();
	}

	@Override
	public void disconnectUI()
	{
		Parameter selected = getSelectedParameter();
		if (selected instanceof GroupParameter)
			((GroupParameter)selected).disconnectUI();
		else
			super.disconnectUI();
	}

	/**
	 * Called after a preset load so the checked scheme button follows the loaded scheme.
	 */
	public void syncFromParameters()
	{
		mGradientParameter.resync();
	}
	
	public RetroEffectAdjuster(RetroEffect retroEffect)
	{
		super(retroEffect, retroEffect.mParameters);
		this.effect = retroEffect;

		mGradientParameter = new RetroEffectGradientParameter(effect);
		
		SubMenu s = addSubMenu("Vintage");
		s.add(mGradientParameter.getSelectionListener(), mGradientParameter);
		s.add(
			effect.mParameters.gradient_intensity,
			effect.mParameters.contrast_strength,
			effect.mParameters.brightness_offset,
			effect.mParameters.blur_sigma,
			effect.mParameters.noise_threshold
			);

		addVignetteSubMenu();
	}
}
