/*
 * Shows the vignette's horizontal scale as percentage() times 100 minus 50, so a percentage() of
 * 0.6 prints +10.
 */
package com.symedex.arto.effect;

class RetroEffectVignetteXScaleParameter extends Parameter
{
	final RetroEffectParameters parameters;
	final RetroEffect effect;
	
	@Override
	public String printValue()
	{
		return String.format("%+2d", (int)(percentage() * 100 - 50));
	}

	RetroEffectVignetteXScaleParameter(RetroEffectParameters parameters, Parameter parameter, RetroEffect effect)
	{
		super(parameter);
		this.parameters = parameters;
		this.effect = effect;
	}
}
