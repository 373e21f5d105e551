/*
 * Live parameter set for the retro effect. It swaps several base parameters for display-specific
 * subclasses and keeps HSV and RGB caches of the highlight and shadow colours. run feeds these
 * values to the native filter. Any change to the scheme or the shift must pass through
 * update_gradient, which reset, set, set_gradient_scheme and the shift parameter all call, so the
 * cached RGB colours stay in step.
 */
package com.symedex.arto.effect;

import com.badlogic.gdx.graphics.Color;
import com.symedex.arto.jni.JniDarkroom.RetroFx;
import com.symedex.arto.toolbox.ColorConverter.HSV;

class RetroEffectParameters extends RetroEffectSerializableParameters
{
	final RetroEffect effect;
	
	HSV mGradientHighlightHSV = new HSV();
	HSV mGradientShadowHSV = new HSV();
	Color mGradientHighlightRGB = new Color();
	Color mGradientShadowRGB = new Color();
	
	/* pre-computed gradient schemes, scheme 0 has to be modifiable (slide) so it is derived from the gradient map */
	final HSV[] __mGradientHighlightHSV = new HSV[]
	{
		new HSV(0,			0.74f,	0.86f),
		new HSV(0.6f,		0.9f,	0.5f),
		new HSV(0.06f,		0.4f,	0.4f),
		new HSV(0.3f,		0.8f,	0.8f),
	};
	/**
	 * As with the highlight table above, only indices 1 to 3 are read, because scheme 0 uses the
	 * maps.
	 */
	final HSV[] __mGradientShadowHSV = new HSV[] 
	{
		new HSV(0.21f,		0.76f,	0.93f),
		new HSV(0.16f,		1,		1),
		new HSV(0.06f,		0,		1),
		new HSV(0.25f,		0.2f,	1),
	};

	/* gradient maps for scheme 0 (un-managed) */
	final HSV[] mGradientHighlightMap = new HSV[]
	{
		new HSV(0,			0.74f,	0.86f),
		new HSV(0.25f,		0.8f,	0.76f),
		new HSV(0.40f,		0.74f,	0.66f),
		new HSV(0.68f,		0.84f,	0.7f),
		new HSV(1,			0.74f,	0.86f),
	};
	final HSV[] mGradientShadowMap = new HSV[] 
	{
		new HSV(0.21f,		0.76f,	0.93f),
		new HSV(0.46f,		0.86f,	0.8f),
		new HSV(0.61f,		0.76f,	0.73f),
		new HSV(0.89f,		0.88f,	0.78f),
		new HSV(1+0.21f,	0.76f,	0.93f),
	};

	@Override
	void reset()
	{
		super.reset();

		// must be updated when default is set
		update_gradient();
	}
	
	@Override
	void set(RetroEffectSerializableParameters source)
	{
		super.set(source);
		
		// must be updated when loaded
		update_gradient();
	}
	
	void run(RetroFx retrofx)
	{
		// The argument order must match the native run signature. The gradient colours passed are
		// the RGB caches, not the HSV values.
		retrofx.run(
			blur_sigma.value(),
			contrast_strength.value(),
			brightness_offset.value(),
			mGradientHighlightRGB,
			mGradientShadowRGB,
			gradient_intensity.value(),
			noise_threshold.value(),
			1,
			vignette_center,
			vignette_range,
			vignette_x_scale.value(),
			vignette_rotation.value()
			);
	}
	
	void set_gradient_scheme(int choice)
	{
		gradient_scheme.set(choice);
		update_gradient();
	}
	
	void update_gradient()
	{
		int choice = (int)gradient_scheme.value();
		
		if (choice == 0)
		{
			// take appropriate gradient from map and apply user-driven rotation
			float x = gradient_mu.value();
			// gradient_mu indexes the five-entry maps, so it must stay within 0 to 4. For x 1.5,
			// left 1 and right 2 give t 0.5, halfway between entries 1 and 2.
			int left = (int)Math.floor(x);
			int right = (int)Math.ceil(x);
		
			// lookup both values
			mGradientHighlightHSV.set(mGradientHighlightMap[left]);
			mGradientShadowHSV.set(mGradientShadowMap[left]);
		
			// At a whole number, left equals right and the map entry is used unchanged.
			if (left != right)
			{
				// linear interpolation
				float t = x - left;
				mGradientHighlightHSV.lerp(mGradientHighlightMap[right], t);
				mGradientShadowHSV.lerp(mGradientShadowMap[right], t);
			}

			// done
			mGradientHighlightHSV.toRGB(mGradientHighlightRGB);
			mGradientShadowHSV.toRGB(mGradientShadowRGB);
		}
		else
		{
			// compute just gradient map offset
			float x = gradient_mu.value() / gradient_mu.getUpperBound();
			
			// collect main gradient
			mGradientHighlightHSV.set(__mGradientHighlightHSV[choice]);
			// The hue is rotated by the shift's fraction of its range and then wrapped. If the
			// upper bound is 4, a shift of 2 gives x 0.5, so scheme 1's hue of 0.6 becomes 0.1.
			mGradientHighlightHSV.h = (__mGradientHighlightHSV[choice].h + x) % 1;
			mGradientHighlightHSV.toRGB(mGradientHighlightRGB);
			
			// collect shadow gradient
			mGradientShadowHSV.set(__mGradientShadowHSV[choice]);
			mGradientShadowHSV.h = (__mGradientShadowHSV[choice].h + x) % 1;
			mGradientShadowHSV.toRGB(mGradientShadowRGB);
		}
	}

	RetroEffectParameters(RetroEffect effect)
	{
		super();
		this.effect = effect;
		
		// Each wrapper takes the base parameter as its source. Contrast, noise and scheme stay
		// plain parameters.
		brightness_offset = new RetroEffectBrightnessParameter(this, brightness_offset, effect);
		gradient_mu = new RetroEffectGradientMuParameter(this, gradient_mu, effect);
		gradient_intensity = new RetroEffectGradientIntensityParameter(this, gradient_intensity, effect);
		vignette_x_scale = new RetroEffectVignetteXScaleParameter(this, vignette_x_scale, effect);
		vignette_rotation = new RetroEffectVignetteRotationParameter(this, vignette_rotation, effect);
		blur_sigma = new RetroEffectBlurSigmaParameter(this, blur_sigma, effect);
	}
}
