package com.symedex.arto.effect;

class RetroEffectVignetteXScaleParameter extends Parameter
{
	final RetroEffectParameters parameters;
	final RetroEffect effect;
	
	@Override
	public String printValue()
	{
		// The midpoint reads zero: a percentage() of 1.0 prints +50.
		return String.format("%+2d", (int)(percentage() * 100 - 50));
	}

	RetroEffectVignetteXScaleParameter(RetroEffectParameters parameters, Parameter self, RetroEffect effect)
	{
		super(self);
		this.parameters = parameters;
		this.effect = effect;
	}
}
