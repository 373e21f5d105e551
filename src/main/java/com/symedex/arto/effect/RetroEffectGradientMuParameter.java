/*
 * Gradient shift parameter that recomputes the cached gradient colours after each change, so the
 * next native run sees the new shift.
 */
package com.symedex.arto.effect;

class RetroEffectGradientMuParameter extends Parameter
{
	final RetroEffectParameters parameters;
	final RetroEffect effect;
	
	@Override
	public void update(float units)
	{
		super.update(units);
		parameters.update_gradient();
	}

	RetroEffectGradientMuParameter(RetroEffectParameters parameters, Parameter parameter, RetroEffect effect)
	{
		super(parameter);
		this.parameters = parameters;
		this.effect = effect;
	}
}
