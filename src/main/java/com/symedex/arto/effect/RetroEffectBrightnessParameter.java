/*
 * Shows brightness as a signed offset from the middle of its range. A percentage() of 0.5 prints
 * +0, 0.75 prints +25 and 0 prints -50.
 */
package com.symedex.arto.effect;

class RetroEffectBrightnessParameter extends Parameter
{
	final RetroEffectParameters parameters;
	final RetroEffect effect;
	
	@Override
	public String printValue()
	{
		return String.format("%+2d", (int)(percentage() * 100 - 50));
	}

	RetroEffectBrightnessParameter(RetroEffectParameters parameters, Parameter parameter, RetroEffect effect)
	{
		super(parameter);
		this.parameters = parameters;
		this.effect = effect;
	}
}
