/*
 * Shows the blur value as a whole-number percentage of its upper bound. A value at half the bound
 * prints 50, and negative values print negative.
 */
package com.symedex.arto.effect;

class RetroEffectBlurSigmaParameter extends Parameter
{
	final RetroEffectParameters parameters;
	final RetroEffect effect;

	@Override
	public String printValue()
	{
		return String.format("%3d", (int)(value() / getUpperBound() * 100));
	}
	
	RetroEffectBlurSigmaParameter(RetroEffectParameters parameters, Parameter parameter, RetroEffect effect)
	{
		super(parameter);
		this.parameters = parameters;
		this.effect = effect;
	}
}
