/*
 * Plain field set that is saved to and loaded from presets. It holds the retro parameters with
 * their labels, defaults and ranges, plus a version and the effect name. reset restores the
 * defaults, and set copies another set field by field.
 */
package com.symedex.arto.effect;

class RetroEffectSerializableParameters extends VignetteSerializableParameters
{
	static final int CURRENT_VERSION = 4;
	int version = CURRENT_VERSION;
	String effect = RetroEffect.NAME;
	
	Parameter blur_sigma = new Parameter("Sharp & Blur", 0.33f, -1.4f, 3.5f);
	Parameter contrast_strength = new Parameter("Contrast", 0.5f, -2.0f, 3.0f);
	Parameter brightness_offset = new Parameter("Brightness", 0.0f, -0.3f, 0.3f);
	Parameter gradient_scheme = new Parameter("Gradient Scheme", 0.0f, 0, 3);
	Parameter gradient_mu = new Parameter("Gradient Shift", 0.0f, 4);
	Parameter gradient_intensity = new Parameter("Tint", 0.3f, -1.5f, 1.5f);
	Parameter noise_threshold = new Parameter("Graininess", 0.2f, 0, 1);

	@Override
	void reset()
	{
		super.reset();
		blur_sigma.reset();
		contrast_strength.reset();
		brightness_offset.reset();
		gradient_scheme.reset();
		gradient_mu.reset();
		gradient_intensity.reset();
		noise_threshold.reset();
	}
	
	void set(RetroEffectSerializableParameters other)
	{
		super.set(other);
		blur_sigma.set(other.blur_sigma);
		contrast_strength.set(other.contrast_strength);
		brightness_offset.set(other.brightness_offset);
		gradient_scheme.set(other.gradient_scheme);
		gradient_mu.set(other.gradient_mu);
		gradient_intensity.set(other.gradient_intensity);
		// For version 2 presets the copied graininess is remapped below by (v + 1) / 2, so -1
		// becomes 0, 0.2 becomes 0.6 and 1 stays 1.
		noise_threshold.set(other.noise_threshold);
		
		// special case, migrated noise parameter
		if (other.version == 2)
			noise_threshold.set((noise_threshold.value() + 1) * 0.5f);
	}

	public RetroEffectSerializableParameters()
	{
	}
	
	/**
	 * Copies through set, so a copy made from live parameters holds only these base fields.
	 */
	public RetroEffectSerializableParameters(RetroEffectSerializableParameters other)
	{
		this();
		set(other);
	}
}
