/*
 * Implements a monochrome darkroom effect whose settings live in one Parameters object and are
 * handed to a native JniDarkroom.MonochromeFx for rendering. The adjuster builds a "Monochrome"
 * sliding menu from group parameters (luminosity mix, tone, bloom, colorize), plain
 * brightness/dodge/burn sliders and a vignette submenu, and its buttons write straight into
 * mParameters. update() hands Parameters.run the native filter, which receives the derived channel
 * mix, the tone color and every raw value. resetIO must run before update, because the native
 * filter is only created there. Presets go through JSON as SerializableParameters and are copied
 * into the existing mParameters.
 */
package com.symedex.arto.effect;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Json;
import com.symedex.arto.Arto;
import com.symedex.arto.Resource;
import com.symedex.arto.jni.JniDarkroom;
import com.symedex.arto.toolbox.ColorConverter;
import com.symedex.arto.ui.CheckCommandButton;
import com.symedex.arto.ui.SlidingMenu;
import com.symedex.arto.ui.TextCommandButton;

public class MonochromeEffect extends Effect {
	/**
	 * Returned by name() and written into every saved preset's effect field.
	 */
	public static String NAME = "monochrome";

	/**
	 * Maker for MonochromeEffect.
	 * @return maker
	 */
	public static Maker maker() {
		return new MakerImpl<MonochromeEffect>(MonochromeEffect.class);
	}

	/**
	 * Null until the first resetIO and again after dispose.
	 */
	private JniDarkroom.MonochromeFx mMonochromeFx;
	/**
	 * Field initializers run before the constructor body, so the adjuster built there can already
	 * read these parameters.
	 */
	Parameters mParameters = new Parameters(this);

	public MonochromeEffect() {
		setAdjuster(new MonochromeAdjuster(this));
	}

	@Override
	public void dispose() {
		super.dispose();

		// The null check lets dispose run before any resetIO or more than once.
		if (mMonochromeFx != null) {
			mMonochromeFx.dispose();
			mMonochromeFx = null;
		}
	}

	@Override
	protected void loadPreset(FileHandle preset) {
		// A missing preset file leaves the current parameters untouched.
		if (preset.exists()) {
			String jsonInput = preset.readString();
			Json json = new Json();
			// Lets a preset containing fields this class does not declare still load.
			json.setIgnoreUnknownFields(true);
			// The parsed values are copied into mParameters with set rather than replacing the
			// object, so the Parameter objects the UI holds stay the same; afterwards only the mix
			// and bloom buttons are resynced.
			mParameters.set(json.fromJson(SerializableParameters.class, jsonInput));
			((MonochromeAdjuster)getAdjuster()).syncFromParameters();
		}
	}

	@Override
	public String name() {
		return NAME;
	}

	@Override
	protected void resetAll() {
		// The native filter is created or rebound before the parameters return to defaults.
		resetIO();
		resetParameters();
	}

	@Override
	protected void resetIO() {
		// The first call builds the native filter; later calls rebind the same object to the
		// current afterEffect and original images.
		if (mMonochromeFx == null) {
			mMonochromeFx = new JniDarkroom.MonochromeFx(afterEffect(), original());
		} else {
			mMonochromeFx.set(afterEffect(), original());
		}
	}

	@Override
	protected void resetParameters() {
		mParameters.reset();
	}

	@Override
	protected void savePreset(FileHandle preset) {
		Json json = new Json();
		// With prototypes off, libgdx Json writes every field, even those equal to their defaults.
		json.setUsePrototypes(false);
		// Serializes a plain SerializableParameters copy, so the effect back-reference and scratch
		// fields of Parameters are left out; false overwrites the file.
		preset.writeString(json.toJson(new SerializableParameters(mParameters)), false);
	}

	@Override
	protected void update() {
		mParameters.run(mMonochromeFx);
	}

	/**
	 * Routes UI connection to the selected group's own panel and keeps preset-driven button states
	 * in step with the parameters.
	 */
	class MonochromeAdjuster extends VignetteAdjuster {
		final MonochromeEffect effect;

		private MixParameter mMixParameter;
		private ToneParameter mToneParameter;
		private ColorizeParameter mColorizeParameter;
		private BloomParameter mBloomParameter;

		public MonochromeAdjuster(MonochromeEffect effect) {
			super(effect, effect.mParameters);
			this.effect = effect;

			GroupParameter mixGroup = mMixParameter = new MixParameter(effect);
			GroupParameter toneGroup = mToneParameter = new ToneParameter(effect);
			GroupParameter colorizeGroup = mColorizeParameter = new ColorizeParameter(effect);
			GroupParameter bloomGroup = mBloomParameter = new BloomParameter(effect);

			// Menu order is mix, tone, the three single sliders, bloom, colorize, then the
			// vignette submenu added by the base adjuster.
			SlidingMenu.SubMenu grayscale = addSubMenu("Monochrome");
			grayscale.add(mixGroup.getSelectionListener(), mixGroup);
			grayscale.add(toneGroup.getSelectionListener(), toneGroup);
			grayscale.add(effect.mParameters.brightness, effect.mParameters.dodge,
					effect.mParameters.burn);
			grayscale.add(bloomGroup.getSelectionListener(), bloomGroup);
			grayscale.add(colorizeGroup.getSelectionListener(), colorizeGroup);

			addVignetteSubMenu();
		}

		@Override
		public void connectUI() {
			// A selected group connects its own panel; any other parameter falls back to the base
			// adjuster.
			Parameter selectedParameter = getSelectedParameter();
			if (selectedParameter instanceof GroupParameter) {
				((GroupParameter) selectedParameter).connectUI();
			} else {
				super.connectUI();
			}
		}

		@Override
		public void disconnectUI() {
			Parameter selectedParameter = getSelectedParameter();
			if (selectedParameter instanceof GroupParameter) {
				((GroupParameter) selectedParameter).disconnectUI();
			} else {
				super.disconnectUI();
			}
		}

		/**
		 * Only the mix and bloom buttons are rechecked from the parameters.
		 */
		public void syncFromParameters() {
			mMixParameter.resync();
			mBloomParameter.resync();
		}
	}

	/**
	 * Three buttons choose the bloom blend mode, while the slider label, value and drag update all
	 * go to bloom_intensity.
	 */
	class BloomParameter extends GroupParameter {
		final MonochromeEffect effect;

		public BloomParameter(MonochromeEffect effect) {
			super("Bloom");
			this.effect = effect;

			ParameterPanel panel = getPanel();
			// Spacing is 0.05 inch in pixels; at 160 pixels per inch that is 8.
			panel.defaults().space(Arto.platform().getPixelsPerInch() * .05f).uniform();
			panel.addButton(
					new ModeButton("Aura", JniDarkroom.MonochromeFx.BloomMode.SCREEN),
					new ModeButton("Glow", JniDarkroom.MonochromeFx.BloomMode.LIGHTEN),
					new ModeButton("Halo", JniDarkroom.MonochromeFx.BloomMode.DARKEN));
		}

		@Override
		public String printName() {
			return effect.mParameters.bloom_intensity.printName();
		}

		@Override
		public String printValue() {
			return effect.mParameters.bloom_intensity.printValue();
		}

		/**
		 * The cast holds because the constructor adds only ModeButtons to this panel; the button
		 * whose mode equals the stored bloom_mode is checked.
		 */
		public void resync() {
			Iterable<Actor> buttons = getPanel().getChildren();
			for (Actor actor : buttons) {
				ModeButton b = (ModeButton) actor;
				if (effect.mParameters.bloom_mode == b.mMode) {
					b.setChecked(true);
				}
			}
		}

		@Override
		public void update(float time) {
			effect.mParameters.bloom_intensity.update(time);
		}

		class ModeButton extends TextCommandButton {
			final BloomParameter parameter;
			JniDarkroom.MonochromeFx.BloomMode mMode;

			public ModeButton(String text, JniDarkroom.MonochromeFx.BloomMode mode) {
				super(text);
				parameter = BloomParameter.this;
				mMode = mode;
			}

			@Override
			protected void onClicked() {
				// Clicking the mode already in use does nothing; otherwise the mode is stored and
				// effect.update(0) is called.
				if (parameter.effect.mParameters.bloom_mode != mMode) {
					parameter.effect.mParameters.bloom_mode = mMode;
					parameter.effect.update(0);
				}
			}
		}
	}

	class ColorizeParameter extends HSVTunerParameter {
		final MonochromeEffect effect;

		public ColorizeParameter(MonochromeEffect effect) {
			// Tunes hue and saturation only; the third channel is null.
			super("Colorize", effect.mParameters.colorize_hue, effect.mParameters.colorize_saturation, null);
			this.effect = effect;
		}

		@Override
		public String printValue() {
			// Hue in 0..1 prints as degrees, so 0.25 shows 90; saturation prints as a percent of
			// its upper bound, so 0.5 of 1 shows 50.
			Parameter param = ((ChannelButton) getPanel().getChecked()).getParameter();
			if (param == effect.mParameters.colorize_hue) {
				return String.format("%3d", (int)(param.value() * 360f));
			} else {
				return String.format("%3d", (int)(param.value() / param.getUpperBound() * 100f));
			}
		}
	}

	class MixParameter extends GroupParameter {
		final MonochromeEffect effect;

		public MixParameter(MonochromeEffect effect) {
			super("Luminosity Mix");
			this.effect = effect;

			ParameterPanel panel = getPanel();
			// Scheme indices 0 to 3 match the 0..3 range of mix_scheme, and each button carries
			// RGB pivot weights.
			SchemeButton natural = new SchemeButton(
					"channel-mixer-N", 0, .2f, .8f, .1f);
			panel.addButton(
					natural,
					new SchemeButton("channel-mixer-R", 1, 1.4f, .3f, -.7f),
					new SchemeButton("channel-mixer-G", 2, .5f, 1.5f, -1f),
					new SchemeButton("channel-mixer-B", 3, -.1f, -.1f, 1.5f));
			// Applying the natural scheme here starts scheme, pivot and shift in agreement.
			natural.apply();
		}

		@Override
		public String printName() {
			return effect.mParameters.mix_shift.printName();
		}

		@Override
		public String printValue() {
			return effect.mParameters.mix_shift.printValue();
		}

		public void resync() {
			Iterable<Actor> buttons = getPanel().getChildren();
			for (Actor actor : buttons) {
				SchemeButton b = (SchemeButton) actor;
				// The stored scheme value is compared with each button's index to pick the checked
				// button.
				if (effect.mParameters.mix_scheme.equal(b.mScheme)) {
					b.setChecked(true);
				}
			}
		}

		@Override
		public void update(float time) {
			effect.mParameters.mix_shift.update(time);
		}

		class SchemeButton extends CheckCommandButton {
			final MixParameter parameter;
			float mScheme;
			Vector3 mWeight;

			public SchemeButton(String drawableKey, int scheme, float r, float g, float b) {
				super(drawableKey, "button-bg", null, Resource.BUTTON_BG_COLOR_CHECKED);
				parameter = MixParameter.this;
				mScheme = scheme;
				mWeight = new Vector3(r, g, b);
			}

			/**
			 * Choosing a scheme also resets the pivot shift to 0, so a new scheme never inherits
			 * the previous rotation.
			 */
			public void apply() {
				parameter.effect.mParameters.mix_scheme.set(mScheme);
				parameter.effect.mParameters.mix_pivot.set(mWeight);
				parameter.effect.mParameters.mix_shift.set(0f);
			}

			@Override
			protected void onClicked() {
				// Re-clicking the current scheme keeps the user's shift instead of resetting it.
				if (!parameter.effect.mParameters.mix_scheme.equal(mScheme)) {
					apply();
					parameter.effect.update(0);
				}
			}
		}
	}

	class ToneParameter extends GroupParameter {
		final MonochromeEffect effect;

		public ToneParameter(MonochromeEffect effect) {
			super("Tone", effect.mParameters.tone_midtone, effect.mParameters.tone_highlight,
					effect.mParameters.tone_shadow);
			this.effect = effect;
		}
	}

	/**
	 * Live parameters with display wrappers and scratch objects; getChannelMix and getToneColor
	 * return the same remix and tone_rgb instances on every call.
	 */
	static class Parameters extends SerializableParameters {
		final MonochromeEffect effect;
		Vector3 remix = new Vector3();
		Color tone_rgb = new Color();

		Parameters(MonochromeEffect effect) {
			this.effect = effect;

			// Replaces the inherited parameter with a copy whose value prints as degrees, so 0.5
			// shows 180.
			mix_shift = new Parameter(mix_shift) {
				@Override
				public String printValue() {
					return String.format("%3d", (int)(360f * value()));
				}
			};
			mix_shift.setUpdateAcceleration(.5f);

			tone_highlight = new OffsetParameter(tone_highlight);
			tone_midtone = new OffsetParameter(tone_midtone);
			tone_shadow = new OffsetParameter(tone_shadow);

			brightness = new OffsetParameter(brightness);
			brightness.setUpdateAcceleration(.4f);
			dodge = new OffsetParameter(dodge);
			burn = new OffsetParameter(burn);
		}

		// Weights the pivot through three hue-rotated colors and normalizes the result to a unit sum.
		Vector3 getChannelMix() {
			float shift = mix_shift.value();

			// The three hues sit roughly a third of a turn apart; at shift 0 they are near red,
			// green and blue, so the mix is close to the pivot itself.
			Color h1 = ColorConverter.hsvToRGB((shift + 1f) % 1f, 1f, 1f);
			Color h2 = ColorConverter.hsvToRGB((1.33f + shift) % 1f, 1f, 1f);
			Color h3 = ColorConverter.hsvToRGB((1.66f + shift) % 1f, 1f, 1f);

			remix.x = h1.r * mix_pivot.x + h2.r * mix_pivot.y + h3.r * mix_pivot.z;
			remix.y = h1.g * mix_pivot.x + h2.g * mix_pivot.y + h3.g * mix_pivot.z;
			remix.z = h1.b * mix_pivot.x + h2.b * mix_pivot.y + h3.b * mix_pivot.z;

			// Scaling keeps the weight ratios and makes them sum to 1; the red scheme 1.4, 0.3,
			// -0.7 already sums to 1.0 and is unchanged at shift 0.
			float scale = 1f / (remix.x + remix.y + remix.z);
			remix.x *= scale;
			remix.y *= scale;
			remix.z *= scale;
			return remix;
		}

		Color getToneColor() {
			// Value is fixed at 1, so only hue and saturation shape the tone color.
			return ColorConverter.hsvToRGB(colorize_hue.value(), colorize_saturation.value(), 1f, tone_rgb);
		}

		void run(JniDarkroom.MonochromeFx fx) {
			// Vignette center, range, x-scale and rotation come from the vignette base class.
			fx.run(getChannelMix(), tone_highlight.value(), tone_midtone.value(), tone_shadow.value(),
					brightness.value(), dodge.value(), burn.value(), getToneColor(), 2f,
					bloom_intensity.value(), bloom_mode, vignette_center, vignette_range, vignette_x_scale.value(),
					vignette_rotation.value());
		}

		/**
		 * Shows the value as a signed percent of its upper bound: midtone 1 of 2 prints +50, burn
		 * -1 of 2 prints -50.
		 */
		class OffsetParameter extends Parameter {
			final Parameters parameters;

			public OffsetParameter(Parameter p) {
				super(p);
				this.parameters = Parameters.this;
			}

			@Override
			public String printValue() {
				return String.format("%+3d", (int)(value() / getUpperBound() * 100f));
			}
		}
	}

	static class SerializableParameters extends VignetteSerializableParameters {
		/**
		 * Written to every preset through the version field.
		 */
		static final int CURRENT_VERSION = 1;

		int version = CURRENT_VERSION;
		String effect = MonochromeEffect.NAME;
		/**
		 * Holds the scheme button index, 0 to 3, as a float.
		 */
		Parameter mix_scheme = new Parameter("Scheme", 0f, 0f, 3f);
		/**
		 * Same weights as the natural scheme button.
		 */
		Vector3 mix_pivot = new Vector3(.2f, .8f, .1f);
		Parameter mix_shift = new Parameter("Luminosity Pivot", 0f, 1f);
		Parameter colorize_hue = new Parameter("Hue", 0f, 1f);
		Parameter colorize_saturation = new Parameter("Saturation", 0f, 0f, 1f);
		Parameter tone_highlight = new Parameter("Highlight", 0f, -1.5f, 1.5f);
		Parameter tone_midtone = new Parameter("Midtone", 0f, -2f, 2f);
		Parameter tone_shadow = new Parameter("Shadow", 0f, -1.5f, 1.5f);
		Parameter brightness = new Parameter("Brightness", 0f, -1f, 1f);
		Parameter dodge = new Parameter("Dodge", 0.23f, -1f, 2f);
		Parameter burn = new Parameter("Burn", 0.4f, -1f, 2f);
		Parameter bloom_intensity = new Parameter("Bloom", 0f, -1f, 2f);
		JniDarkroom.MonochromeFx.BloomMode bloom_mode = JniDarkroom.MonochromeFx.BloomMode.SCREEN;

		public SerializableParameters() {
		}

		/**
		 * Builds defaults first, then copies every field from other.
		 */
		public SerializableParameters(SerializableParameters other) {
			this();
			set(other);
		}

		@Override
		void reset() {
			// The base call resets the vignette fields first.
			super.reset();

			mix_scheme.reset();
			// Restores the natural scheme weights that reset() on mix_scheme selects.
			mix_pivot.set(.2f, .8f, .1f);
			mix_shift.reset();
			colorize_hue.reset();
			colorize_saturation.reset();
			tone_highlight.reset();
			tone_midtone.reset();
			tone_shadow.reset();
			brightness.reset();
			dodge.reset();
			burn.reset();
			bloom_intensity.reset();
			bloom_mode = JniDarkroom.MonochromeFx.BloomMode.SCREEN;
		}

		/**
		 * Copies field by field into the existing objects; bloom_mode is an enum and is assigned
		 * directly.
		 */
		void set(SerializableParameters other) {
			super.set(other);

			mix_scheme.set(other.mix_scheme);
			mix_pivot.set(other.mix_pivot);
			mix_shift.set(other.mix_shift);
			colorize_hue.set(other.colorize_hue);
			colorize_saturation.set(other.colorize_saturation);
			tone_highlight.set(other.tone_highlight);
			tone_midtone.set(other.tone_midtone);
			tone_shadow.set(other.tone_shadow);
			brightness.set(other.brightness);
			dodge.set(other.dodge);
			burn.set(other.burn);
			bloom_intensity.set(other.bloom_intensity);
			bloom_mode = other.bloom_mode;
		}
	}
}
