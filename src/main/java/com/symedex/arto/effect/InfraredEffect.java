/*
 * Applies an infrared-style darkroom effect by passing a set of tunable values to a native
 * InfraredFx filter that reads original() and writes afterEffect(). Parameters holds the live
 * values, replacing some of its inherited fields with subclasses that format values or track
 * stencil dragging, and InfraredAdjuster builds the menus that edit those same objects. Presets
 * are written and read as JSON of plain SerializableParameters and copied into the live objects,
 * so the UI keeps its references. resetIO must run before update, because update hands
 * mInfraredFx, which stays null until resetIO creates it, to the filter.
 */
package com.symedex.arto.effect;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Json;
import com.symedex.arto.jni.JniDarkroom.InfraredFx;
import com.symedex.arto.jni.JniDarkroom.InfraredFx.BloomMode;
import com.symedex.arto.toolbox.ColorConverter;
import com.symedex.arto.ui.Adjuster;
import com.symedex.arto.ui.SlidingMenu.SubMenu;
import com.symedex.arto.ui.TextCommandButton;

public class InfraredEffect extends Effect {

	public static String NAME = "infrared";

	public static Maker maker() {
		return new MakerImpl<InfraredEffect>(InfraredEffect.class);
	}

	public InfraredEffect() {
		// mParameters is a field initializer, so it already exists when this body runs, and the
		// adjuster can wire its menus to it.
		setAdjuster(new InfraredAdjuster(this));
	}

	@Override
	public void dispose() {
		super.dispose();
		// The filter exists only after resetIO, and clearing it makes a second dispose do nothing.
		if (mInfraredFx != null) {
			mInfraredFx.dispose();
			mInfraredFx = null;
		}
	}

	@Override
	protected void loadPreset(FileHandle file) {
		if (file.exists()) {
			String data = file.readString();
			Json json = new Json();
			// Preset files with fields this class lacks still load instead of failing.
			json.setIgnoreUnknownFields(true);
			// Values are copied into the existing parameter objects rather than replacing them, so
			// the adjuster's references stay valid; bloom_mode is not a Parameter, so the next
			// line refreshes its buttons by hand.
			mParameters.set(json.fromJson(SerializableParameters.class, data));
			((InfraredAdjuster) getAdjuster()).syncFromParameters();
		}
	}

	@Override
	public String name() {
		return NAME;
	}

	@Override
	protected void resetAll() {
		// Buffers are bound before values are reset.
		resetIO();
		resetParameters();
	}

	@Override
	protected void resetIO() {
		if (mInfraredFx == null) {
			// The first call creates the native filter, and later calls only rebind its output and
			// source.
			mInfraredFx = new InfraredFx(afterEffect(), original());
		} else {
			mInfraredFx.set(afterEffect(), original());
		}
	}

	@Override
	protected void resetParameters() {
		mParameters.reset();
	}

	@Override
	protected void savePreset(FileHandle file) {
		Json json = new Json();
		// Fields equal to their defaults are written too, so a preset holds every value.
		json.setUsePrototypes(false);
		// Serializing a plain copy leaves out the Parameters-only fields such as the
		// back-reference to this effect.
		String data = json.toJson(new SerializableParameters(mParameters));
		file.writeString(data, false);
	}

	@Override
	protected void update() {
		mParameters.run(mInfraredFx);
	}// update()

	/**
	 * A menu entry whose name and value come from bloom_intensity, with a panel of buttons that
	 * pick bloom_mode.
	 */
	static class BloomParameter extends GroupParameter {

		final InfraredEffect infraredEffect;

		public BloomParameter(InfraredEffect infraredEffect) {
			super("Bloom");
			this.infraredEffect = infraredEffect;
			getPanel()
					.addButton(
							new ModeButton(this, "Aura", BloomMode.SCREEN),
							new ModeButton(this, "Glow", BloomMode.LIGHTEN),
							new ModeButton(this, "Halo", BloomMode.DARKEN));
		}

		@Override
		public String printName() {
			return infraredEffect.mParameters.bloom_intensity.printName();
		}

		@Override
		public String printValue() {
			return infraredEffect.mParameters.bloom_intensity.printValue();
		}

		/**
		 * Only the button whose mode matches bloom_mode is checked here; no button is unchecked.
		 */
		public void resync() {
			for (Actor actor : getPanel().getChildren()) {
				ModeButton button = (ModeButton) actor;
				if (infraredEffect.mParameters.bloom_mode == button.mMode) {
					button.setChecked(true);
				}
			}
		}

		@Override
		public void update(float deltaTime) {
			infraredEffect.mParameters.bloom_intensity.update(deltaTime);
		}

		static class ModeButton extends TextCommandButton {

			final BloomParameter bloomParameter;

			BloomMode mMode;

			public ModeButton(BloomParameter bloomParameter, String caption,
					BloomMode mode) {
				super(caption);
				this.bloomParameter = bloomParameter;
				this.mMode = mode;
			}

			@Override
			protected void onClicked() {
				// Clicking the active mode does nothing; otherwise the mode is stored and
				// update(0) reruns the filter at once.
				if (bloomParameter.infraredEffect.mParameters.bloom_mode != mMode) {
					bloomParameter.infraredEffect.mParameters.bloom_mode = mMode;
					bloomParameter.infraredEffect.update(0);
				}
			}

		} // class ModeButton
	} // class BloomParameter

	static class ExcHSVParameter extends HSVTunerParameter {

		final InfraredEffect infraredEffect;

		public ExcHSVParameter(InfraredEffect infraredEffect) {
			super("Color [Outside]", infraredEffect.mParameters.out_hsv_tuner_h,
					infraredEffect.mParameters.out_hsv_tuner_s,
					infraredEffect.mParameters.out_hsv_tuner_v);
			this.infraredEffect = infraredEffect;
		}
	}

	static class IncHSVParameter extends HSVTunerParameter {

		final InfraredEffect infraredEffect;

		public IncHSVParameter(InfraredEffect infraredEffect) {
			super("Color [In Stencil]", infraredEffect.mParameters.in_hsv_tuner_h,
					infraredEffect.mParameters.in_hsv_tuner_s,
					infraredEffect.mParameters.in_hsv_tuner_v);
			this.infraredEffect = infraredEffect;
		}
	}

	/**
	 * Builds a "Tonality" and a "Color Twist" submenu over the shared parameter objects.
	 */
	static class InfraredAdjuster extends Adjuster {

		final InfraredEffect infraredEffect;

		public InfraredAdjuster(InfraredEffect infraredEffect) {
			super(infraredEffect);
			this.infraredEffect = infraredEffect;
			SubMenu menu = addSubMenu("Tonality",
					infraredEffect.mParameters.mix_shift);
			menu.add(new ToneParameter(infraredEffect));
			menu.add(infraredEffect.mParameters.brightness);
			menu.add(mBloomParameter = new BloomParameter(infraredEffect));
			menu.add(infraredEffect.mParameters.noise_threshold);
			menu = addSubMenu("Color Twist",
					infraredEffect.mParameters.roi_pivot,
					infraredEffect.mParameters.roi_radius);
			menu.add(new IncHSVParameter(infraredEffect),
					new ExcHSVParameter(infraredEffect));
		}

		@Override
		public void connectUI() {
			Parameter parameter = getSelectedParameter();
			// Group entries connect and disconnect their own controls instead of the adjuster's
			// default ones.
			if (parameter instanceof GroupParameter) {
				((GroupParameter) parameter).connectUI();
			} else {
				super.connectUI();
			}
		}

		@Override
		public void disconnectUI() {
			Parameter parameter = getSelectedParameter();
			if (parameter instanceof GroupParameter) {
				((GroupParameter) parameter).disconnectUI();
			} else {
				super.disconnectUI();
			}
		}

		public void syncFromParameters() {
			mBloomParameter.resync();
		}

		/**
		 * When the touch ends while the adjuster is idle with a stencil parameter selected,
		 * finishUpdate clears mUpdatingROI so the next run passes false to the filter.
		 */
		@Override
		public void touchExited() {
			if (!isActive()) {
				Parameter selected = getSelectedParameter();
				if (selected == infraredEffect.mParameters.roi_pivot
						|| selected == infraredEffect.mParameters.roi_radius) {
					selected.finishUpdate();
				}
			}
		}

		/**
		 * Set in the constructor; syncFromParameters depends on it.
		 */
		private BloomParameter mBloomParameter;

	} // class InfraredAdjuster

	/**
	 * Live parameter set; its constructor wraps inherited default fields in subclasses built from
	 * them.
	 */
	static class Parameters extends SerializableParameters {

		final InfraredEffect infraredEffect;

		Parameters(InfraredEffect infraredEffect) {

			this.infraredEffect = infraredEffect;

			// Superclass field initializers have run by now, so each wrapper is built from the
			// default Parameter it replaces.
			mix_shift = new SyncedParameter(mix_shift);
			mix_shift.setUpdateAcceleration(0.5f);

			tone_highlight = new OffsetParameter(this, tone_highlight);
			tone_midtone = new OffsetParameter(this, tone_midtone);
			tone_shadow = new OffsetParameter(this, tone_shadow);

			(brightness = new OffsetParameter(this, brightness))
					.setUpdateAcceleration(0.4f);

			roi_pivot = new ROIParameter(this, roi_pivot);
			roi_radius = new ROIParameter(this, roi_radius);
		}

		Vector3 remix = new Vector3();

		/**
		 * Takes three hues a third of a turn apart from mix_shift, weights their RGB as 1.8, 1.2
		 * and -2, scales the sum to 1 and adds 0.1 per channel. With shift 0 the hues are roughly
		 * red, green and blue, giving about (1.8, 1.2, -2), sum 1, so the result is about (1.9,
		 * 1.3, -1.9).
		 */
		Vector3 getChannelMix() {
			float shift = mix_shift.value();
			// Adding 1 before the modulo keeps the hue in [0, 1).
			Color ch1 = ColorConverter.hsvToRGB((shift + 1f) % 1f, 1f, 1f);
			Color ch2 = ColorConverter.hsvToRGB((shift + 1.33f) % 1f, 1f, 1f);
			Color ch3 = ColorConverter.hsvToRGB((shift + 1.66f) % 1f, 1f, 1f);
			remix.x = 1.8f * ch1.r + 1.2f * ch2.r + -2f * ch3.r;
			remix.y = 1.8f * ch1.g + 1.2f * ch2.g + -2f * ch3.g;
			remix.z = 1.8f * ch1.b + 1.2f * ch2.b + -2f * ch3.b;
			float factor = 1.0f / (remix.x + remix.y + remix.z);
			remix.x = remix.x * factor + 0.1f;
			remix.y = remix.y * factor + 0.1f;
			remix.z = remix.z * factor + 0.1f;
			return remix;
		}

		/**
		 * The stencil bias vectors are filled in place and passed directly, and mUpdatingROI tells
		 * the filter whether a stencil control is being dragged.
		 */
		void run(InfraredFx infraredFx) {
			infraredFx.run(
					getChannelMix(),
					roi_pivot.value(),
					roi_radius.value(),
					in_hsv_bias.set(in_hsv_tuner_h.value(),
							in_hsv_tuner_s.value(), in_hsv_tuner_v.value()),
					out_hsv_bias.set(out_hsv_tuner_h.value(),
							out_hsv_tuner_s.value(), out_hsv_tuner_v.value()),
					tone_highlight.value(), tone_midtone.value(),
					tone_shadow.value(), brightness.value(), 2.0f,
					bloom_intensity.value(), bloom_mode, noise_threshold.value(),
					1.0f, mUpdatingROI);
		}

		/**
		 * Reused on each run instead of allocated.
		 */
		Vector3 in_hsv_bias = new Vector3();

		Vector3 out_hsv_bias = new Vector3();

		/**
		 * Set by ROIParameter.update and cleared by its finishUpdate.
		 */
		boolean mUpdatingROI = false;

		static class OffsetParameter extends Parameter {

			final Parameters parameters;

			public OffsetParameter(Parameters parameters, Parameter src) {
				super(src);
				this.parameters = parameters;
			}

			@Override
			public String printValue() {
				// Shows the value as a signed percentage of the upper bound, for example
				// brightness 0.2 with bound 0.5 prints +40.
				return String.format("%+3d", (int) (value() / getUpperBound()
						* 100f));
			}
		}

		static class ROIParameter extends Parameter {

			final Parameters parameters;

			public ROIParameter(Parameters parameters, Parameter src) {
				super(src);
				this.parameters = parameters;
			}

			@Override
			public void finishUpdate() {
				parameters.mUpdatingROI = false;
			}

			@Override
			public String printValue() {
				// Scales 0–1 to 0–360, so the pivot default 1/3 prints 120 and the radius default
				// 0.3 prints 108.
				return String.format("%3d", (int) (value() * 360f));
			}

			@Override
			public void update(float deltaTime) {
				super.update(deltaTime);
				// Runs after the base update so the flag marks an ongoing drag until finishUpdate.
				parameters.mUpdatingROI = true;
			}

		} // class ROIParameter

		static class SyncedParameter extends Parameter {

			public SyncedParameter(Parameter src) {
				super(src);
			}

			@Override
			public String printValue() {
				// Shown on the same 0–360 scale, for example a mix shift of 0.25 prints 90.
				return String.format("%3d", (int) (value() * 360f));
			}

		} // class SyncedParameter

	} // class Parameters

	/**
	 * Plain parameter set with default values; its fields form the JSON layout of a preset.
	 */
	static class SerializableParameters {

		static final int CURRENT_VERSION = 1;

		/**
		 * version and effect are written with each preset but are not copied by set.
		 */
		int version = CURRENT_VERSION;
		String effect = NAME;

		Parameter mix_shift = new Parameter("Luminosity Mix", 0.0f, 1.0f);
		Parameter roi_pivot = new Parameter("Stencil Pivot", 1f / 3f, 1f);
		Parameter roi_radius = new Parameter("Stencil Radius", 0.3f, 0f, 1f);
		Parameter in_hsv_tuner_h = new Parameter("Hue [Stencil]", 0.0f, -1.0f,
				1.0f);
		Parameter in_hsv_tuner_s = new Parameter("Saturation [Stencil]", 0.0f,
				-1f, 2f);
		Parameter in_hsv_tuner_v = new Parameter("Brightness [Stencil]", 0.0f,
				-1.0f, 1.0f);
		Parameter out_hsv_tuner_h = new Parameter("Hue [Else]", 0.0f, -1.0f,
				1.0f);
		Parameter out_hsv_tuner_s = new Parameter("Saturaion [Else]", 1.0f,
				-1f, 2f);
		Parameter out_hsv_tuner_v = new Parameter("Brightness [Else]", 0.0f,
				-1.0f, 1.0f);

		Parameter tone_highlight = new Parameter("Highlight", 0.0f, -1.5f, 1.5f);
		Parameter tone_midtone = new Parameter("Midtone", 0.2f, -2f, 2f);
		Parameter tone_shadow = new Parameter("Shadow", 0.1f, -1.5f, 1.5f);
		Parameter brightness = new Parameter("Brightness", 0f, -0.5f, 0.5f);

		Parameter bloom_intensity = new Parameter("Bloom", 0.1f, -1f, 2f);
		BloomMode bloom_mode = BloomMode.SCREEN;

		Parameter noise_threshold = new Parameter("Graininess", 0f, 0f, 1f);

		public SerializableParameters() {
		}

		public SerializableParameters(SerializableParameters src) {
			this();
			set(src);
		}

		/**
		 * bloom_mode is not a Parameter, so its default is restored by hand.
		 */
		void reset() {
			mix_shift.reset();
			roi_pivot.reset();
			roi_radius.reset();
			in_hsv_tuner_h.reset();
			in_hsv_tuner_s.reset();
			in_hsv_tuner_v.reset();
			out_hsv_tuner_h.reset();
			out_hsv_tuner_s.reset();
			out_hsv_tuner_v.reset();
			tone_highlight.reset();
			tone_midtone.reset();
			tone_shadow.reset();
			brightness.reset();
			bloom_intensity.reset();
			bloom_mode = BloomMode.SCREEN;
			noise_threshold.reset();
		}

		/**
		 * Copies value by value, keeping this object's own Parameter instances.
		 */
		void set(SerializableParameters src) {
			mix_shift.set(src.mix_shift);
			roi_pivot.set(src.roi_pivot);
			roi_radius.set(src.roi_radius);
			in_hsv_tuner_h.set(src.in_hsv_tuner_h);
			in_hsv_tuner_s.set(src.in_hsv_tuner_s);
			in_hsv_tuner_v.set(src.in_hsv_tuner_v);
			out_hsv_tuner_h.set(src.out_hsv_tuner_h);
			out_hsv_tuner_s.set(src.out_hsv_tuner_s);
			out_hsv_tuner_v.set(src.out_hsv_tuner_v);
			tone_highlight.set(src.tone_highlight);
			tone_midtone.set(src.tone_midtone);
			tone_shadow.set(src.tone_shadow);
			brightness.set(src.brightness);
			bloom_intensity.set(src.bloom_intensity);
			bloom_mode = src.bloom_mode;
			noise_threshold.set(src.noise_threshold);
		}

	} // class SerializableParameters

	/**
	 * Groups the three tone parameters, midtone first, into one menu entry.
	 */
	static class ToneParameter extends GroupParameter {

		final InfraredEffect infraredEffect;

		public ToneParameter(InfraredEffect infraredEffect) {
			super("Tone", infraredEffect.mParameters.tone_midtone,
					infraredEffect.mParameters.tone_highlight,
					infraredEffect.mParameters.tone_shadow);
			this.infraredEffect = infraredEffect;
		}

	}

	/**
	 * Native filter; null until resetIO and again after dispose.
	 */
	private InfraredFx mInfraredFx;

	/**
	 * Created before the constructor body, so the adjuster built there can use it.
	 */
	Parameters mParameters = new Parameters(this);

}
