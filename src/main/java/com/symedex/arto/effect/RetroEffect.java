/*
 * Wraps a native retro filter as an editable effect. The constructor builds the parameters and
 * their adjuster, and resetIO binds the filter to afterEffect() and original(). update runs the
 * filter with the current parameters, and presets round-trip through libGDX JSON.
 */
package com.symedex.arto.effect;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Json;
import com.symedex.arto.jni.JniDarkroom.RetroFx;

public class RetroEffect extends Effect
{
	private static final int NUM_GRADIENT_COLOR_SAMPLES = 5;
	public static String NAME = "retro";
	
	/** build an effect factory */ 
	public static Maker maker()
	{
		return new MakerImpl<RetroEffect>(RetroEffect.class);
	}
	
	private RetroFx mRetroFx;
	
	@Override
	protected void resetIO()
	{
		// The filter is created once and only re-targeted afterwards, until dispose frees it.
		if (mRetroFx == null)
			mRetroFx = new RetroFx(afterEffect(), original());
		else
			mRetroFx.set(afterEffect(), original());
	}

	@Override
	protected void resetParameters()
	{
		mParameters.reset();
	}
	
	@Override
	protected void update()
	{
		mParameters.run(mRetroFx);
	}

	@Override
	protected void savePreset(FileHandle handle)
	{
		Json json = new Json();
		json.setUsePrototypes(false);
		// Copying into the base class writes just the preset fields. Disabling prototypes writes
		// every field, even one equal to its default.
		handle.writeString(json.toJson(new RetroEffectSerializableParameters(mParameters)), false);
	}
	
	@Override
	protected void loadPreset(FileHandle handle)
	{
		if (handle.exists())
		{
			String content = handle.readString();
			Json json = new Json();
			json.setIgnoreUnknownFields(true);
			// set recomputes the gradient colours, and the adjuster must then re-check the
			// matching scheme button.
			mParameters.set(json.fromJson(RetroEffectSerializableParameters.class, content));
			((RetroEffectAdjuster)getAdjuster()).syncFromParameters();		// re-sync manually. UGLY.
		}
	}
	
	@Override
	protected void resetAll()
	{
		resetIO();
		resetParameters();
	}
	
	@Override
	public void dispose()
	{
		super.dispose();
		if (mRetroFx != null)
		{
			mRetroFx.dispose();
			mRetroFx = null;
		}
	}
	
	@Override
	public String name()
	{
		return NAME;
	}

	public RetroEffect()
	{
		// Must come before the adjuster, whose constructor reads mParameters.
		mParameters = new RetroEffectParameters(this);
		setAdjuster(new RetroEffectAdjuster(this));
	}
	
	RetroEffectParameters mParameters;
}
