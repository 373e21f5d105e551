/*
 * Shows vignette rotation as a whole number. Each update is scaled to a quarter, so 4 units of
 * input act like 1.
 */
package com.symedex.arto.effect;

class RetroEffectVignetteRotationParameter extends Parameter
{
	final RetroEffectParameters parameters;
	final RetroEffect effect;
	
	@Override
	public String printValue()
	{
		return String.format("%3d", (int)value());
	}

	@Override
	public void update(float units)
	{
		super.update(units * 0.25f);
	}

	RetroEffectVignetteRotationParameter(RetroEffectParameters parameters, Parameter parameter, RetroEffect effect)
	{
		super(parameter);
		this.parameters = parameters;
		this.effect = effect;
	}
}
