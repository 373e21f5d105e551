/*
 * Lets the user place, resize and restyle a text caption on top of the photo. The constructor
 * sizes a Text label relative to the photo and adds it to the photo frame as an add-on. It then
 * wraps the label in a TextManip handle window, which is added to this group. TextManip.layout
 * converts the window's rectangle into the text's parent space and rescales the label's font to
 * fill it. Changes to the text or font go the other way through syncToText, and the TextManager
 * owner is asked to activate this manipulator or start editing on touch.
 */
package com.symedex.arto.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.symedex.arto.Arto;
import com.symedex.arto.Resource;
import com.symedex.arto.toolbox.FontManager;

public class TextManipulator extends WidgetGroup  implements Disposable {
	/**
	 * Owner called back by the handle, either to activate this manipulator or to enable text
	 * editing.
	 */
	final TextManager mTextGroup;

	private TextManip mTextManip;
	private final Image mPhoto;
	private Text mText;
	private final FontManager mFontManager;
	/**
	 * Starts true, matching the corner that the TextManip constructor shows.
	 */
	private boolean mActive = true;
	private String mFontId;

	public TextManipulator(TextManager textGroup, String fontId, FontManager fontManager, int alignment) {
		this.mTextGroup = textGroup;
		mPhoto = Arto.instance().getPhotoStage().getPhotos();
		mFontManager = fontManager;

		// Initial text width is 20% of the photo width for a landscape photo and 35% otherwise,
		// e.g. 1000x600 gives 200 and 600x1000 gives 210.
		float requestedTextWidth = mPhoto.getWidth();
		requestedTextWidth *= mPhoto.getWidth() > mPhoto.getHeight() ? 0.2f : 0.35f;

		// The font checked out here is checked in by dispose, or by setFont when it is replaced.
		mText = new Text(mFontManager.checkoutFont(fontId), Color.WHITE, alignment, requestedTextWidth);
		mTextManip = new TextManip(mText, mPhoto);
		addActor(mTextManip);

		Arto.instance().getPhotoStage().getPhotoFrame().addAddOn(mText);
		// Centres the label using the photo's size, e.g. a 1000x600 photo and a 200x40 label give
		// (400, 280).
		mText.setPosition((mPhoto.getWidth() - mText.getWidth()) / 2, (mPhoto.getHeight() - mText.getHeight()) / 2);
		mFontId = fontId;
	}

	private void hideManip() {
		mTextManip.showCorner(false);
	}

	private void showManip() {
		mTextManip.showCorner(true);
	}

	/**
	 * Only the handle's corner is toggled; the text stays shown either way.
	 */
	public void activate(boolean active) {
		if (active) {
			showManip();
		}
		else {
			hideManip();
		}
		mActive = active;
	}

	@Override
	public void dispose() {
		Arto.instance().getPhotoStage().getPhotoFrame().removeAddOn(mText);
		mFontManager.checkinFont(mText.getFont());
	}

	public int getAlignment() {
		return mText.mAlignment;
	}

	public String getFontId() {
		return mFontId;
	}

	public Text getText() {
		return mText;
	}

	public TextManip getTextManip() {
		return mTextManip;
	}

	public ManipWindow.Corner getTextResizer() {
		return mTextManip.getResizer();
	}

	public boolean isActive() {
		return mActive;
	}

	@Override
	public void layout() {
		// Re-fits the handle to the text's current bounds before its corners are laid out, so text
		// or font changes are picked up.
		mTextManip.syncToText();
		mTextManip.layout();
	}

	public void setAlignment(int alignment) {
		mText.setLineAlignment(alignment);
	}

	public void setFont(String fontId) {
		mFontId = fontId;

		// The new font is checked out before the old one is checked in, so when fontId names the
		// current font it is never handed back first.
		BitmapFont old = mText.getFont();
		mText.setFont(mFontManager.checkoutFont(fontId));
		mFontManager.checkinFont(old);

		// A new font changes the label's native size, so the handle is re-fitted.
		mTextManip.syncToText();
	}

	public void setTextColor(Color color) {
		mText.setFontColor(color);
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// The text is a child of the photo frame, not of this group, so hiding the group alone
		// would leave it drawn.
		mText.setVisible(visible);
	}

	/**
	 * Label sized through its font scale: mNativeWidth and mNativeHeight hold its preferred size
	 * at scale 1, and its bounds may grow to at most 2.5 times that on each axis.
	 */
	public static class Text extends Label {
		/**
		 * Initial text of every label; isHintOnly reports whether it is still the whole text.
		 */
		protected final static String HINT = "Tap to Edit";

		int mAlignment;
		private final float MAX_FONT_SCALE = 2.5f;

		private float mNativeWidth;
		private float mNativeHeight;

		/**
		 * Measures the hint at scale 1, then keeps that aspect ratio at the requested width, e.g.
		 * native 100x20 with 300 requested asks for 300x60, which setBoundSize clamps to 250x50 at
		 * scale 2.5.
		 */
		public Text(BitmapFont font, Color fontColor, int lineAlignment,
			float requestedWidth) {
			super(HINT, new LabelStyle(font, fontColor));
			mNativeWidth = getPrefWidth();
			mNativeHeight = getPrefHeight();

			float width = requestedWidth;
			float height = mNativeHeight / mNativeWidth * requestedWidth;
			setBoundSize(width, height);

			setLineAlignment(lineAlignment);
		}

		/**
		 * Copies font, colour, line alignment and width; setText then re-measures the bounds for
		 * the copied text.
		 */
		public Text(Text template) {
			this(template.getFont(), template.getFontColor(), template.mAlignment,
				template.getWidth());
			setText(template.getText());
		}

		public BitmapFont getFont() {
			return getStyle().font;
		}

		public Color getFontColor() {
			return getStyle().fontColor;
		}

		public boolean isHintOnly() {
			return HINT.equals(getText().toString());
		}

		/**
		 * Tests a requested size against the 2.5x cap; layout uses it to tell when setBoundSize
		 * clamped the request.
		 */
		public boolean isWithinBound(float width, float height) {
			return width <= mNativeWidth * MAX_FONT_SCALE
				&& height <= mNativeHeight * MAX_FONT_SCALE;
		}

		protected void resetBound(float scaleX, float scaleY) {
			setFontScale(scaleX, scaleY);
			updateBound();
		}

		/**
		 * Each axis is clamped on its own, so a clamp can change the aspect ratio; the font scale
		 * is then size over native size per axis.
		 */
		public void setBoundSize(float width, float height) {
			float newWidth = Math.min(width, mNativeWidth * MAX_FONT_SCALE);
			float newHeight = Math.min(height, mNativeHeight * MAX_FONT_SCALE);

			super.setSize(newWidth, newHeight);
			setFontScale(newWidth / mNativeWidth, newHeight / mNativeHeight);
		}

		public void setFont(BitmapFont font) {
			getStyle().font = font;
			setStyle(getStyle()); // Make setStyle() to update internal dependents.

			// Re-measures with the new font while keeping the current font scale.
			updateBound();
		}

		public void setFontColor(Color color) {
			getStyle().fontColor = color;
			setStyle(getStyle());
		}

		public void setLineAlignment(int alignment) {
			// The text block is always centred within the label's bounds; only the line alignment
			// varies.
			setAlignment(Align.center, alignment);
			mAlignment = alignment;
		}

		@Override
		public void setText(CharSequence text) {
			super.setText(text);
			updateBound();
		}

		/**
		 * Sets scale 1 to measure the unscaled preferred size, then reapplies the previous scale
		 * to it, e.g. scale 2 with a new native size of 150x20 gives bounds 300x40 unless the cap
		 * clamps them.
		 */
		protected void updateBound() {
			float scaleX = getFontScaleX();
			float scaleY = getFontScaleY();

			setFontScale(1, 1);

			mNativeWidth = getPrefWidth();
			mNativeHeight = getPrefHeight();

			setBoundSize(mNativeWidth * scaleX, mNativeHeight * scaleY);
		}
	}

	public class TextManip extends ManipWindow {
		private static final float CONTAINER_EXTEND = 1;

		private Text mText;
		private Image mContainer;

		public TextManip(Text text, Image photo) {
			super(null, null, "text-resizer", null);
			this.mText = text;
			this.mContainer = photo;
			setCornerColor(Color.WHITE, Color.ORANGE);
			setWindowColor(Color.CLEAR, Color.CLEAR);
			showCorner(true);
		}

		@Override
		protected Vector2 containerLocalToStageCoordinates(Vector2 point) {
			point.x -= mContainer.getWidth();
			point.y -= mContainer.getHeight();
			return mContainer.localToStageCoordinates(point);
		}

		@Override
		protected float getContainerHeight() {
			return mContainer.getHeight() * 3;
		}

		@Override
		protected float getContainerWidth() {
			return mContainer.getWidth() * 3;
		}

		@Override
		public float getMinHeight() {
			// Minimum size comes from the resizer corner: its width wide and half that high.
			return mCorners[2].getWidth() / 2;
		}

		@Override
		public float getMinWidth() {
			return mCorners[2].getWidth();
		}

		public Corner getResizer() {
			return mCorners[2];
		}

		@Override
		protected void layout(float x, float y, float width, float height) {
			// Resource's shared temporary vectors are overwritten here, so no caller may rely on
			// their contents across this call.
			final Vector2 bl = Resource.TEMP_VECTOR_0.set(x, y);
			final Vector2 tr = Resource.TEMP_VECTOR_1.set(x + width, y + height);

			// Convert to text's parent local coordinates.
			getParent().localToStageCoordinates(bl);
			getParent().localToStageCoordinates(tr);
			mText.getParent().stageToLocalCoordinates(bl);
			mText.getParent().stageToLocalCoordinates(tr);

			// bl and tr now bound the text in its parent's space; the text is placed at bl and
			// scaled to fill the rectangle.
			mText.setPosition(bl.x, bl.y);
			float newWidth = tr.x - bl.x;
			float newHeight = tr.y - bl.y;
			mText.setBoundSize(newWidth, newHeight);
			// If the request passed the cap, the text came out smaller than the window, so its
			// clamped size is mapped back to this window's parent space and the window shrinks to
			// match, e.g. 400 wide over a 100-wide native text leaves a 250-wide text and a window
			// ending at its edge.
			if (!mText.isWithinBound(newWidth, newHeight)) {
				tr.x = bl.x + mText.getWidth();
				tr.y = bl.y + mText.getHeight();
				mText.getParent().localToStageCoordinates(tr);
				getParent().stageToLocalCoordinates(tr);
				width = tr.x - x;
				height = tr.y - y;
			}

			super.layout(x, y, width, height);
		}

		@Override
		protected void onTap() {
			// A tap starts editing only on the active manipulator.
			if (TextManipulator.this.isActive())
				TextManipulator.this.mTextGroup.enableTextEditing();
		}

		@Override
		protected void onTouchUp(float fingerX, float fingerY) {
			// A touch-up on an inactive manipulator asks the owner to make it the active one.
			if (!TextManipulator.this.isActive())
				TextManipulator.this.mTextGroup.activate(TextManipulator.this);
		}

		public void resetLayout() {
			// The previous window size is cleared before it is rebuilt from the text.
			setSize(0, 0);

			float width = mText.getWidth();
			float height = mText.getHeight();
			final Vector2 bl = Resource.TEMP_VECTOR_0.set(0, 0);
			final Vector2 tr = Resource.TEMP_VECTOR_1.set(width, height);

			// Convert text's local coordinates to this window's parent local coordinates.
			mText.localToStageCoordinates(bl);
			mText.localToStageCoordinates(tr);
			getParent().stageToLocalCoordinates(bl);
			getParent().stageToLocalCoordinates(tr);

			// layout maps this rectangle back and re-applies it to the text, so the window ends up
			// covering the text exactly.
			layout(bl.x, bl.y, tr.x - bl.x, tr.y - bl.y);
		}

		public void showCorner(boolean visible) {
			// Only the third of the four flags follows visible; the other three are always false.
			setVisible(false, false, visible, false);
		}

		public void syncToText() {
			setAspectConstraint(0, 0);
			resetLayout();
		}
	}
}
