/*
 * Image button whose single background drawable is tinted by state, with separate colours for
 * pressed, checked and up. Constructors resolve the icon and background through Resource by name.
 * They then either attach a click listener that plays the click sound and calls onClicked, or
 * forward raw touch events to overridable hooks, which do nothing here. enable and disable change
 * the alpha and touchability of the button and its optional InfoLabel.
 */
package com.symedex.arto.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.symedex.arto.Resource;
import com.symedex.arto.SoundManager;

public class UIButton extends ImageButton {
	static final Vector2 POS = new Vector2();

	private Color mCheckedBgColor;
	private InfoLabel mInfoLabel;
	/**
	 * Scratch copy of the actor colour, restored once the background is drawn.
	 */
	Color mOrigColor = new Color();
	private Color mDownBgColor;
	private Color mUpBgColor;

	/** This constructor gives more customization opportunity. **/
	public UIButton(Drawable icon, String id, String background, Color upColor, Color downColor, Color checkedColor) {
		this(icon, id, background, upColor, downColor, checkedColor, true);
	}

	/**
	 * The same drawable serves up, down and checked, so state shows only through the tint picked
	 * in drawBackground.
	 */
	protected UIButton(Drawable icon, String id, String background, Color upColor, Color downColor, Color checkedColor, boolean clickable) {
		super(icon);
		setName(id);

		ImageButtonStyle style = getStyle();
		Drawable bg = Resource.get(background);
		style.checked = bg;
		style.down = bg;
		style.up = bg;
		setStyle(style);
		// Sizes the button to its preferred size once the style is applied.
		setSize(getPrefWidth(), getPrefHeight());

		mUpBgColor = upColor != null ? upColor : Color.WHITE;
		mDownBgColor = downColor != null ? downColor : mUpBgColor;
		// Down and checked fall back to the resolved up color, which is white when upColor is null.
		mCheckedBgColor = checkedColor != null ? checkedColor : mUpBgColor;

		if (clickable) {
			// Clickable buttons react only through onClicked; the touch hooks are not wired up.
			addListener(new SingleClickListener() {
				@Override
				public void onClicked(InputEvent event, float x, float y) {
					SoundManager.click();
					UIButton.this.onClicked();
				}
			});
		}
		else {
			addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					// Returning true, the default, makes scene2d deliver the later drag and up
					// events to this listener; an override returning false leaves onTouchDragged
					// and onTouchUp uncalled.
					return onTouchDown(x, y);
				}

				@Override
				public void touchDragged(InputEvent event, float x, float y, int pointer) {
					UIButton.this.onTouchDragged(x, y);
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					UIButton.this.onTouchUp(x, y);
				}

			});
		}
	}

	public UIButton(String id, String background) {
		// Defaults: BLACK_80 up, BUTTON_BG_COLOR_DOWN while pressed, and the up colour when
		// checked.
		this(Resource.get(id), id, background, Resource.BLACK_80, Resource.BUTTON_BG_COLOR_DOWN, null);
	}

	public UIButton(String id, String background, Color upColor) {
		this(Resource.get(id), id, background, upColor, null, null);
	}

	public UIButton(String id, String background, Color upColor, Color downColor) {
		this(Resource.get(id), id, background, upColor, downColor, null);
	}

	/** This constructor gives more customization opportunity. **/
	public UIButton(String id, String background, Color upColor, Color downColor, Color checkedColor) {
		this(Resource.get(id), id, background, upColor, downColor, checkedColor);
	}

	protected UIButton(String id, String background, boolean clickable) {
		this(Resource.get(id), id, background, Resource.BLACK_80, Resource.BUTTON_BG_COLOR_DOWN, null, clickable);
	}

	public void disable() {
		// Overwrites any tint with white at 40% alpha; the info label is dimmed to 50%.
		setColor(1, 1, 1, 0.4f);
		setTouchable(Touchable.disabled);
		if (mInfoLabel != null)
			mInfoLabel.setColor(1, 1, 1, 0.5f);
	}

	@Override
	protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
		// getColor returns the actor's own Color, so mul changes it in place; it is saved first
		// and restored after drawing, keeping the tint off the icon, e.g. alpha 0.4 from disable
		// times a state colour with alpha 0.5 draws at 0.2.
		mOrigColor.set(getColor());
		Color color = getColor();
		// Pressed is checked first, so a checked button shows the down colour while held.
		if (isPressed())
			color.mul(mDownBgColor);
		else if (isChecked())
			color.mul(mCheckedBgColor);
		else
			color.mul(mUpBgColor);

		super.drawBackground(batch, parentAlpha, x, y);

		setColor(mOrigColor);
	}

	public void enable() {
		// Restores plain white, not any colour set before disable.
		setColor(1, 1, 1, 1);
		setTouchable(Touchable.enabled);
		if (mInfoLabel != null)
			mInfoLabel.setColor(1, 1, 1, 1);
	}

	public InfoLabel getInfoLabel() {
		return mInfoLabel;
	}

	protected void onClicked() { }

	protected boolean onTouchDown(float localFingerX, float localFingerY) { return true; }

	protected void onTouchDragged(float localFingerX, float localFingerY) { }

	protected void onTouchUp(float localFingerX, float localFingerY) { }

	public void setCheckedBgColor(Color c) {
		// Null falls back to the up colour as it is now; later up changes are not followed.
		mCheckedBgColor = c != null ? c : mUpBgColor;
	}

	public void setDownBgColor(Color c) {
		mDownBgColor = c != null ? c : mUpBgColor;
	}

	public void setInfoLabel(String title) {
		// Defaults to a top-aligned, regular-spaced white label.
		setInfoLabel(title, InfoLabel.Alignment.TOP, InfoLabel.Spacing.REGULAR);
	}

	public void setInfoLabel(String title, InfoLabel.Alignment alignment) {
		setInfoLabel(title, alignment, InfoLabel.Spacing.REGULAR);
	}

	public void setInfoLabel(String title, InfoLabel.Alignment alignment, InfoLabel.Spacing spacing) {
		setInfoLabel(title, alignment, spacing, Color.WHITE);
	}

	public void setInfoLabel(String title, InfoLabel.Alignment alignment, InfoLabel.Spacing spacing, Color fontColor) {
		// Any earlier label is removed, so at most one is attached.
		if (mInfoLabel != null)
			removeActor(mInfoLabel);
		addActor(mInfoLabel = new InfoLabel(this, title, alignment, spacing, fontColor));
	}

	public void setUpBgColor(Color color) {
		// Down and checked colours that fell back to the old up colour keep that old value.
		mUpBgColor = color != null ? color : Color.WHITE;
	}

	public void switchId(String id) {
		// Only imageUp changes; other image states in the style keep their drawables.
		setName(id);
		ImageButtonStyle style = getStyle();
		style.imageUp = Resource.get(id);
		setStyle(style);
	}
}
