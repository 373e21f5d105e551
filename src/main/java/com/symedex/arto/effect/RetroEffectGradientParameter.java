/*
 * Groups the four scheme buttons under one menu entry. Its name, value and updates all come from
 * the gradient shift parameter, so moving the value still shifts hues while the buttons pick the
 * scheme.
 */
package com.symedex.arto.effect;

import com.badlogic.gdx.scenes.scene2d.Actor;

class RetroEffectGradientParameter extends GroupParameter
{
	final RetroEffect effect;
	
	@Override
	public String printName()
	{
		return effect.mParameters.gradient_mu.printName();
	}

	@Override
	public String printValue()
	{
		return effect.mParameters.gradient_mu.printValue();
	}
	
	public void resync()
	{
		// Every panel child is cast to a scheme button, so the panel must hold nothing else.
		for (Actor actor : getPanel().getChildren())
		{
			RetroEffectGradientSchemeButton button = (RetroEffectGradientSchemeButton)actor;
			if (effect.mParameters.gradient_scheme.equal(button.mScheme))
				button.setChecked(true);
		}
	}

	@Override
	public void update(float units)
	{
		effect.mParameters.gradient_mu.update(units);
	}

	public RetroEffectGradientParameter(RetroEffect effect)
	{
		super("Gradient Map");
		this.effect = effect;
		// Scheme numbers 0 to 3 match the gradient_scheme range. Selecting scheme 0 here needs the
		// effect's parameters to exist already.
		RetroEffectGradientSchemeButton unmanaged = new RetroEffectGradientSchemeButton(this, "gradient-scheme-0", 0);
		RetroEffectGradientSchemeButton ffspvee = new RetroEffectGradientSchemeButton(this, "gradient-scheme-1", 1);
		RetroEffectGradientSchemeButton lucha = new RetroEffectGradientSchemeButton(this, "gradient-scheme-2", 2);
		RetroEffectGradientSchemeButton ocean = new RetroEffectGradientSchemeButton(this, "gradient-scheme-3", 3);
		getPanel().addButton(unmanaged, ffspvee, lucha, ocean);
		unmanaged.select();
	}
}
