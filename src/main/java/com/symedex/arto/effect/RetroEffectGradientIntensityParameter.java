/*
 * Displays tint as percentage() times 100 minus 50, so a percentage() of 0.2 shows -30 and 1.0
 * shows +50.
 */
package com.symedex.arto.effect;

class RetroEffectGradientIntensityParameter extends Parameter
{
	final RetroEffectParameters parameters;
	final RetroEffect effect;
	
	@Override
	public String printValue()
	{
		return String.format("%+2d", (int)(percentage() * 100 - 50));
	}

	RetroEffectGradientIntensityParameter(RetroEffectParameters parameters, Parameter parameter, RetroEffect effect)
	{
		super(parameter);
		this.parameters = parameters;
		this.effect = effect;
	}
}
