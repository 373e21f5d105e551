/*
 * Sliding badge showing the zoom level as a percentage over a tinted background. update sets the
 * text and picks red outside 0.75–1.25, black otherwise. show jumps the badge to its hidden spot,
 * slides it in, holds it, and slides it back out, holding longer when red. setShowPosition derives
 * the hidden spot three preferred widths to the left.
 */
package com.symedex.arto.ui;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.symedex.arto.Arto;
import com.symedex.arto.Resource;

public class ZoomIndicator extends Table {
	private Color mBgColor;
	private float mHideX;
	private float mHideY;
	private float mShowX;
	private float mShowY;
	private Label mZoom;
	private Image mZoomIcon;

	public ZoomIndicator() {
		mBgColor = Resource.BLACK_80;
		mZoomIcon = new Image(Resource.get("zoom"));
		mZoom = new Label(null, new LabelStyle(Resource.instance().getFont("numbers"), Color.WHITE));

		setBackground(Resource.get(Resource.BgWhite));

		float pad = Arto.platform().getPixelsPerInch() * 0.05f;
		// Padding is 0.05 inch, tripled on the left, since Table's order is top, left, bottom,
		// right.
		pad(pad, 3 * pad, pad, pad);

		add(mZoomIcon).padRight(mZoomIcon.getPrefHeight() * 0.2f);
		add(mZoom);
	}

	private void show(float delay) {
		// Cancels any slide in progress, so a repeated show restarts from hidden instead of
		// queueing.
		clearActions();

		// Reference comparison with the constant that update assigns; red holds 0.8 s longer, e.g.
		// 3.3 s instead of 2.5 s.
		if (mBgColor == Resource.RED_80)
			delay += 0.8f;
		addAction(sequence (
				moveTo(mHideX, mHideY),
				moveTo(mShowX, mShowY, 0.5f),
				delay(delay),
				moveTo(mHideX, mHideY, 0.8f)
		));
	}

	@Override
	protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
		Resource.TEMP_COLOR_0.set(getColor());
		// Background uses mBgColor scaled by the actor's alpha; the actor colour is restored from
		// Resource's shared temporary colour.
		setColor(mBgColor.r, mBgColor.g, mBgColor.b, mBgColor.a * getColor().a);
		super.drawBackground(batch, parentAlpha, x, y);
		setColor(Resource.TEMP_COLOR_0);
	}

	public void hide() {
		setPosition(mHideX, mHideY);
	}

	@Override
	public void layout() {
		super.layout();
		setSize(getPrefWidth(), getPrefHeight());
	}

	public void setShowPosition(float xShow, float yShow) {
		if (mShowX != xShow || mShowY != yShow) {
			mShowX = xShow;
			mShowY = yShow;
			mHideX = mShowX - getPrefWidth() * 3;
			mHideY = mShowY;

			// scene2d removes finished actions, so pending ones mean the badge is mid-slide and it
			// restarts at the new spot; otherwise it snaps hidden.
			if (getActions().size > 0)
				show();
			else
				hide();
		}
	}

	public void show() {
		show(2.5f);
	}

	public void update(float zoom) {
		// Truncates to a whole percent padded to three characters, e.g. 1.5 gives "150%" and 0.5
		// gives " 50%".
		mZoom.setText(String.format("%3d", (int)(zoom * 100)) + "%");
		// Exactly 0.75 and 1.25 stay black; update changes colour only and does not call show.
		if (zoom > 1.25f || zoom < 0.75f)
			mBgColor = Resource.RED_80;
		else
			mBgColor = Resource.BLACK_80;
	}
}
