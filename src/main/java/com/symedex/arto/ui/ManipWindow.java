/*
 * A libGDX scene2d widget showing a rectangle that can be moved and resized inside a container
 * area, which subclasses define, with up to four corner handles. Dragging the invisible body
 * (Window) moves the rectangle and clamps it to the container. Dragging a corner moves its two
 * edges while the opposite edges stay fixed, optionally keeping an aspect ratio, keeping a minimum
 * size taken from the handle images and staying inside the container. Every move goes through
 * layout(x, y, w, h), which repositions the corners and notifies the UpdateListener. The drag
 * handlers and normalized() read container bounds cached by layout().
 */
package com.symedex.arto.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.symedex.arto.Resource;

/**
 * Subclasses supply the container size and its mapping to stage coordinates; this widget's own
 * bounds and the cached container bounds are all in the parent's coordinate space.
 */
public abstract class ManipWindow extends WidgetGroup {
	
	/**
	 * Each image name may be null, which leaves that mCorners slot null and adds no handle; slots
	 * run 0 LL, 1 UL, 2 UR, 3 LR. mWindow is added before the corner group, so the corners draw
	 * above it and are hit-tested first.
	 */
	public ManipWindow(String imageCornerLL, String imageCornerUL, String imageCornerUR, String imageCornerLR) {
		addActor(mWindow);
		
		mCornerGroup = new Group();
		addActor(mCornerGroup);
		
		if (imageCornerLL != null)
			mCornerGroup.addActor(mCorners[0] = new CornerLL(this, imageCornerLL));
		if (imageCornerUL != null)
			mCornerGroup.addActor(mCorners[1] = new CornerUL(this, imageCornerUL));
		if (imageCornerUR != null)
			mCornerGroup.addActor(mCorners[2] = new CornerUR(this, imageCornerUR));
		if (imageCornerLR != null)
			mCornerGroup.addActor(mCorners[3] = new CornerLR(this, imageCornerLR));
		
		// Starts at zero size, so nothing shows until a layout(x, y, w, h) call gives it bounds.
		setSize(0f, 0f);
	}
	
	/**
	 * Maps the container's origin through stage coordinates into the parent's space, where
	 * getX/getY of this widget are measured; writes into and returns pVec, and needs a parent.
	 */
	private Vector2 computeContainerP00(Vector2 pVec) {
		pVec.set(0, 0);
		containerLocalToStageCoordinates(pVec);
		return getParent().stageToLocalCoordinates(pVec);
	}
	
	/**
	 * Same mapping for the container's far corner (width, height).
	 */
	private Vector2 computeContainerP11(Vector2 pVec) {
		pVec.set(getContainerWidth(), getContainerHeight());
		containerLocalToStageCoordinates(pVec);
		return getParent().stageToLocalCoordinates(pVec);
	}
	
	/**
	 * Switches the body and every corner together, so pressing any one handle highlights the whole
	 * frame.
	 */
	final void enableActiveColor(boolean active) {
		if (active) {
			mWindow.enableDownColor();
			for (Actor a : mCornerGroup.getChildren())
				((Corner) a).enableDownColor();
		} else {
			mWindow.enableUpColor();
			for (Actor a : mCornerGroup.getChildren())
				((Corner) a).enableUpColor();
		}
	}
	
	/**
	 * Example: container spanning x 100..500 (sw 400) and window width 100 give x = 100 + 150 =
	 * 250. Both results sit in shared Resource vectors and are used at once.
	 */
	public void centerHorizontally() {
		Vector2 vP00 = computeContainerP00(Resource.TEMP_VECTOR_0);
		Vector2 vP11 = computeContainerP11(Resource.TEMP_VECTOR_1);
		float sw = vP11.x - vP00.x;
		float x = vP00.x + (sw - getWidth()) / 2f;
		layout(x, getY(), getWidth(), getHeight());
	}
	
	public void centerVertically() {
		Vector2 vP00 = computeContainerP00(Resource.TEMP_VECTOR_0);
		Vector2 vP11 = computeContainerP11(Resource.TEMP_VECTOR_1);
		float sh = vP11.y - vP00.y;
		float y = vP00.y + (sh - getHeight()) / 2f;
		layout(getX(), y, getWidth(), getHeight());
	}
	
	protected abstract Vector2 containerLocalToStageCoordinates(Vector2 pVec);
	
	/**
	 * x2y is height per unit of width. The window first tries the full container width; if the
	 * matching height fits, it is centred vertically, otherwise it takes the full height and is
	 * centred horizontally. Example: container 400x300 after setAspectConstraint(16, 9): x2y
	 * 0.5625, dh 225 <= 300, so the window becomes 400x225 at y offset 37.5.
	 */
	public void expandToFit() {
		// if aspect constraint was not used, then use the current window proportions
		float x2y = mX2Y;
		float y2x = mY2X;
		if (!isAspectConstrained()) {
			x2y = getHeight() / getWidth();
			y2x = getWidth() / getHeight();
		}
		
		Vector2 vP00 = computeContainerP00(Resource.TEMP_VECTOR_0);
		Vector2 vP11 = computeContainerP11(Resource.TEMP_VECTOR_1);
		
		float sw = vP11.x - vP00.x;
		float dh = x2y * sw;
		float sh = vP11.y - vP00.y;
		float dw = y2x * sh;
		if (dh <= sh) {
			layout(vP00.x, vP00.y + (sh - dh) / 2, 
					sw, dh);
		} else {
			layout(vP00.x + (sw - dw) / 2, vP00.y, 
					dw, sh);
		}
	}
	
	/**
	 * Swapping the ratios turns 16:9 into 9:16; the window keeps its current size until the next
	 * drag or expandToFit.
	 */
	public void flipConstraint() {
		float tmp = mY2X;
		mY2X = mX2Y;
		mX2Y = tmp;
	}
	
	/**
	 * Returns the current window as fractions of the container, with p00 at top-left and p11 at
	 * bottom-right (y pointing down).
	 */
	public void getWindow(Vector2 p00, Vector2 p11) {
		p00.set(getX(), getY());
		p11.set(getX() + getWidth(), getY() + getHeight());
		normalized(p00, p11);
	}
	
	/**
	 * With a ratio, the minimum height is also the height implied by the minimum width. Example:
	 * minWidth 60 and x2y 0.5 give 30, then the larger of that and minHeight is taken.
	 */
	protected float getWindowMinHeight() {
		if (!isAspectConstrained())
			return getMinHeight();
		return Math.max(getMinWidth() * mX2Y, getMinHeight());
	}
	
	protected float getWindowMinWidth() {
		if (!isAspectConstrained())
			return getMinWidth();
		return Math.max(getMinWidth(), getMinHeight() * mY2X);
	}
	
	protected abstract float getContainerHeight();
	protected abstract float getContainerWidth();
	
	public void hide() {
		setVisible(false);
	}
	
	/**
	 * setAspectConstraint sets both ratios together, so zero in both means free resizing.
	 */
	protected boolean isAspectConstrained() {
		return mX2Y != 0f && mY2X != 0f;
	}
	
	/**
	 * Only refreshes the cached container bounds; it does not move or resize the window.
	 */
	@Override
	public void layout() {
		computeContainerP00(mContainerP00);
		computeContainerP11(mContainerP11);
	}
	
	/**
	 * The single path every move and resize uses. Corners are repositioned here because the
	 * positions of UL, UR and LR depend on the new size.
	 */
	protected void layout(float x, float y, float w, float h) {
		setPosition(x, y);
		setSize(w, h);
		
		for (Actor a : mCornerGroup.getChildren())
			((Corner) a).positionItself();
		
		if (mUpdateListener != null)
			mUpdateListener.onUpdated(x, y, w, h);
	}
	
	// converts to coordinates relative to the container, with the y axis pointing down
	protected void normalized(Vector2 p00, Vector2 p11) {
		float w = mContainerP11.x - mContainerP00.x;
		float h = mContainerP11.y - mContainerP00.y;
		float l = p00.x;
		float b = p00.y;
		float r = p11.x;
		float t = p11.y;
		p00.set((l - mContainerP00.x) / w, 1 - (t - mContainerP00.y) / h);
		p11.set((r - mContainerP00.x) / w, 1 - (b - mContainerP00.y) / h);
	}
	
	/**
	 * Subclass hooks; any handle forwards taps and touches here through Manip.
	 */
	protected void onDoubleTap() { }
	protected void onTap() { }
	protected void onTouchDown(float x, float y) { }
	protected void onTouchUp(float x, float y) { }
	
	/**
	 * A zero in either dimension clears the constraint. Example: (4, 3) gives mX2Y 0.75 and mY2X
	 * about 1.333.
	 */
	public void setAspectConstraint(int width, int height) {
		if (width == 0 || height == 0) {
			mX2Y = 0;
			mY2X = 0;
		} else {
			mX2Y = (float) height / width;
			mY2X = (float) width / height;
		}
	}
	
	public void setCornerColor(Color colorDown, Color colorUp) {
		for (Actor a : mCornerGroup.getChildren())
			((Corner) a).setColor(colorDown, colorUp);
	}
	
	/**
	 * Slots that have no handle are skipped.
	 */
	public void setTouchable(
			Touchable tLL, Touchable tUL, Touchable tUR, Touchable tLR) {
		if (mCorners[0] != null) mCorners[0].setTouchable(tLL);
		if (mCorners[1] != null) mCorners[1].setTouchable(tUL);
		if (mCorners[2] != null) mCorners[2].setTouchable(tUR);
		if (mCorners[3] != null) mCorners[3].setTouchable(tLR);
	}
	
	public void setUpdateListener(UpdateListener l) {
		mUpdateListener = l;
	}
	
	public void setVisible(boolean vLL, boolean vUL, boolean vUR, boolean vLR) {
		if (mCorners[0] != null) mCorners[0].setVisible(vLL);
		if (mCorners[1] != null) mCorners[1].setVisible(vUL);
		if (mCorners[2] != null) mCorners[2].setVisible(vUR);
		if (mCorners[3] != null) mCorners[3].setVisible(vLR);
	}
	
	public void setWindowColor(Color colorDown, Color colorUp) {
		mWindow.setColor(colorDown, colorUp);
	}
	
	public void show() {
		setVisible(true);
	}
	
	/**
	 * Indexed 0 LL, 1 UL, 2 UR, 3 LR to match the constructor; an entry is null when no image was
	 * given for it.
	 */
	protected Corner[] mCorners = new Corner[4];
	private Group mCornerGroup;
	
	/**
	 * Container bounds in parent coordinates, refreshed only by layout(); the drag handlers and
	 * normalized() read them.
	 */
	Vector2 mContainerP00 = new Vector2();
	Vector2 mContainerP11 = new Vector2();
	
	/**
	 * Height/width and width/height of the constraint; both are zero when unconstrained.
	 */
	protected float mX2Y = 0f;
	protected float mY2X = 0f;
	
	protected UpdateListener mUpdateListener;
	
	/**
	 * Initialised before the constructor body runs, so the constructor can add it as the first
	 * child.
	 */
	private Window mWindow = new Window(this);
	
	/**
	 * Three times the tallest handle; 0 when there are no handles.
	 */
	public float getMinHeight() {
		float min = 0f;
		for (Actor a : mCornerGroup.getChildren()) 
			min = Math.max(min, a.getHeight());
		return min * 3f;
	}
	public float getMinWidth() {
		float min = 0f;
		for (Actor a : mCornerGroup.getChildren()) 
			min = Math.max(min, a.getWidth());
		return min * 3f;
	}
	/**
	 * The preferred size is whatever size was last set.
	 */
	public float getPrefHeight() { return getHeight(); }
	public float getPrefWidth() { return getWidth(); }
	
	/**
	 * Returns 0 for an empty slot; an index outside 0..3 throws.
	 */
	public float getCornerHeight(int index) {
		return mCorners[index] != null ? mCorners[index].getPrefHeight() : 0f;
	}
	public float getCornerWidth(int index) {
		return mCorners[index] != null ? mCorners[index].getPrefWidth() : 0f;
	}
	
	public interface UpdateListener {
		void onUpdated(float x, float y, float width, float height);
	}
	
	/**
	 * Base for the body and the corners. Pan deltas go to onDragged. A single tap calls the
	 * window's onTap directly, and a double tap goes through the overridable onDoubleTap. Only
	 * pointer 0 switches colours and forwards touch down/up, so a second finger does neither.
	 */
	public abstract static class Manip extends Image {

		public Manip(ManipWindow window, String imageName) {
			super(Resource.instance().getDrawable(imageName));
			this.window = window;
			
			addListener(new ActorGestureListener() {
				@Override
				public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
					onDragged(deltaX, deltaY);
				}
				
				@Override
				public void tap(InputEvent event, float x, float y, int count, int button) {
					if (count == 1) window.onTap();
					else if (count == 2) onDoubleTap();
				}

				@Override
				public void touchDown (InputEvent event, float x, float y, int pointer, int button) {
					if (pointer == 0) {
						window.enableActiveColor(true);
						onTouchDown(x, y);
					}
				}

				@Override
				public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
					if (pointer == 0) {
						window.enableActiveColor(false);
						onTouchUp(x, y);
					}
				}
			});
		}
		
		public void enableDownColor() { setColor(mDownColor); }
		public void enableUpColor() { setColor(mUpColor); }
		
		protected void onDoubleTap() { window.onDoubleTap(); }
		protected abstract void onDragged(float deltaX, float deltaY);
		protected void onTouchDown(float x, float y) { window.onTouchDown(x, y); }
		protected void onTouchUp(float x, float y) { window.onTouchUp(x, y); }
		
		/**
		 * The new up colour takes effect at once.
		 */
		public void setColor(Color down, Color up) {
			mDownColor = down;
			mUpColor = up;
			setColor(mUpColor);
		}
		
		final ManipWindow window;
		
		private Color mDownColor = Color.WHITE;
		private Color mUpColor = Color.WHITE;
	}
	
	/**
	 * Fills the ManipWindow and is CLEAR by default, so the body can be dragged without being
	 * seen.
	 */
	public static class Window extends Manip {

		public Window(ManipWindow window) {
			super(window, "manip-window");
			this.window = window;
			setColor(Color.CLEAR, Color.CLEAR);
			setFillParent(true);
		}

		/**
		 * Moves the window without changing its size and clamps each axis separately. Example:
		 * container x 0..400 and window moved to l 350 with width 100: r 450 > 400, so r becomes
		 * 400 and l becomes 300.
		 */
		@Override
		protected void onDragged(float deltaX, float deltaY) {
			float l = window.getX();
			float b = window.getY();
			float r = l + window.getWidth();
			float t = b + window.getHeight();
			
			l += deltaX;
			b += deltaY;
			r += deltaX;
			t += deltaY;
			
			float dw = r - l;
			float dh = t - b;
			
			if (l < window.mContainerP00.x) {
				l = window.mContainerP00.x;
				r = l + dw;
			} else if (r > window.mContainerP11.x) {
				r = window.mContainerP11.x;
				l = r - dw;
			}
			if (b < window.mContainerP00.y) {
				b = window.mContainerP00.y;
				t = b + dh;
			} else if (t > window.mContainerP11.y) {
				t = window.mContainerP11.y;
				b = t - dh;
			}
			
			window.layout(l, b, r - l, t - b);
		}
		
		final ManipWindow window;
	}
	
	/**
	 * A handle centred on one window corner; layout calls positionItself after every resize.
	 */
	public abstract static class Corner extends Manip {

		protected Corner(ManipWindow window, String imageName) {
			super(window, imageName);
			this.window = window;
		}

		public abstract void positionItself();
		
		final ManipWindow window;
	}
	
	public static class CornerLL extends Corner {

		public CornerLL(ManipWindow window, String imageName) {
			super(window, imageName);
			this.window = window;
		}

		/**
		 * Accepts local x in (-w/2, w) and y in (-h/2, h), reaching half a handle past the image's
		 * outer left and bottom edges. When touchable is requested, the hit is ignored unless the
		 * handle's touchable is enabled.
		 */
		@Override
		public Actor hit(float x, float y, boolean touchable) {
			if (touchable && getTouchable() != Touchable.enabled)
				return null;
			float w = getWidth();
			float h = getHeight();
			return (x > -w * .5f && x < w && y > -h * .5f && y < h) ? this : null;
		}
		
		/**
		 * Right and top stay fixed. Example with x2y 0.5 and window 0,0 to 200,100: deltaX -20 and
		 * deltaY -5 give l -20, and because |dx| > |dy|, b = 100 - 220 * 0.5 = -10.
		 */
		@Override
		protected void onDragged(float deltaX, float deltaY) {
			float l = window.getX();
			float b = window.getY();
			float r = l + window.getWidth();
			float t = b + window.getHeight();
			
			l += deltaX;
			b += deltaY;
			if (window.isAspectConstrained())
				// follow the larger delta component
				// the smaller one shall adjust to the larger one according to x2y/y2x
				if (Math.abs(deltaX) > Math.abs(deltaY))
					b = t - (r - l) * window.mX2Y;
				else
					l = r - (t - b) * window.mY2X;
			
			// The two window minimums always keep the ratio: minWidth = max(a, b*y2x) and
			// minHeight = max(a*x2y, b). In constrained mode both edges therefore snap to the
			// minimums together, so the shape stays intact.
			float minw = window.getWindowMinWidth();
			float minh = window.getWindowMinHeight();
			float dw = r - l;
			float dh = t - b;
			if (window.isAspectConstrained()) {
				if (dw < minw || dh < minh) {
					l = r - minw;
					b = t - minh;
				}
			} else {
				if (dw < minw) l = r - minw;
				if (dh < minh) b = t - minh;
			}
			
			// The left clamp is applied before the bottom clamp; each one recomputes the other
			// edge from the ratio.
			if (l < window.mContainerP00.x) {
				l = window.mContainerP00.x;
				if (window.isAspectConstrained())
					b = t - (r - l) * window.mX2Y;
			}
			if (b < window.mContainerP00.y) {
				b = window.mContainerP00.y;
				if (window.isAspectConstrained())
					l = r - (t - b) * window.mY2X;
			}
			
			window.layout(l, b, r - l, t - b);
		}

		/**
		 * Centres the handle on the window's local origin.
		 */
		@Override
		public void positionItself() {
			setPosition(0 - getWidth() / 2f, 0 - getHeight() / 2f);
		}
		
		final ManipWindow window;
	}
	
	public static class CornerLR extends Corner {

		public CornerLR(ManipWindow window, String imageName) {
			super(window, imageName);
			this.window = window;
		}

		/**
		 * Like CornerLL, but x spans (0, 1.5w), so the area reaches past the right edge instead.
		 */
		@Override
		public Actor hit(float x, float y, boolean touchable) {
			if (touchable && getTouchable() != Touchable.enabled)
				return null;
			float w = getWidth();
			float h = getHeight();
			return (x > 0 && x < 1.5f * w && y > -h * .5f && y < h) ? this : null;
		}
		
		/**
		 * Left and top stay fixed while right and bottom move; the ratio, minimum-size and
		 * clamping steps mirror CornerLL.
		 */
		@Override
		protected void onDragged(float deltaX, float deltaY) {
			float l = window.getX();
			float b = window.getY();
			float r = l + window.getWidth();
			float t = b + window.getHeight();
			
			r += deltaX;
			b += deltaY;
			if (window.isAspectConstrained())
				// follow the larger delta component
				// the smaller one shall adjust to the larger one according to x2y/y2x
				if (Math.abs(deltaX) > Math.abs(deltaY))
					b = t - (r - l) * window.mX2Y;
				else
					r = l + (t - b) * window.mY2X;
			
			float minw = window.getWindowMinWidth();
			float minh = window.getWindowMinHeight();
			float dw = r - l;
			float dh = t - b;
			if (window.isAspectConstrained()) {
				if (dw < minw || dh < minh) {
					r = l + minw;
					b = t - minh;
				}
			} else {
				if (dw < minw) r = l + minw;
				if (dh < minh) b = t - minh;
			}
			
			// Clamps right to the container before bottom, recomputing the other edge each time
			// when constrained.
			if (r > window.mContainerP11.x) {
				r = window.mContainerP11.x;
				if (window.isAspectConstrained())
					b = t - (r - l) * window.mX2Y;
			}
			if (b < window.mContainerP00.y) {
				b = window.mContainerP00.y;
				if (window.isAspectConstrained())
					r = l + (t - b) * window.mY2X;
			}
			
			window.layout(l, b, r - l, t - b);
		}

		/**
		 * Centred on the window's lower-right corner.
		 */
		@Override
		public void positionItself() {
			setPosition(window.getWidth() - getWidth() / 2f, 0 - getHeight() / 2f);
		}
		
		final ManipWindow window;
	}
	
	public static class CornerUL extends Corner {

		public CornerUL(ManipWindow window, String imageName) {
			super(window, imageName);
			this.window = window;
		}

		/**
		 * Like CornerLL, but y spans (0, 1.5h), so the area reaches past the top edge.
		 */
		@Override
		public Actor hit(float x, float y, boolean touchable) {
			if (touchable && getTouchable() != Touchable.enabled)
				return null;
			float w = getWidth();
			float h = getHeight();
			return (x > -w * .5f && x < w && y > 0 && y < 1.5f * h) ? this : null;
		}
		
		/**
		 * Right and bottom stay fixed while left and top move; clamps left first, then top.
		 */
		@Override
		protected void onDragged(float deltaX, float deltaY) {
			float l = window.getX();
			float b = window.getY();
			float r = l + window.getWidth();
			float t = b + window.getHeight();
			
			l += deltaX;
			t += deltaY;
			if (window.isAspectConstrained())
				// follow the larger delta component
				// the smaller one shall adjust to the larger one according to x2y/y2x
				if (Math.abs(deltaX) > Math.abs(deltaY))
					t = b + (r - l) * window.mX2Y;
				else
					l = r - (t - b) * window.mY2X;
			
			float minw = window.getWindowMinWidth();
			float minh = window.getWindowMinHeight();
			float dw = r - l;
			float dh = t - b;
			if (window.isAspectConstrained()) {
				if (dw < minw || dh < minh) {
					l = r - minw;
					t = b + minh;
				}
			} else {
				if (dw < minw) l = r - minw;
				if (dh < minh) t = b + minh;
			}
			
			if (l < window.mContainerP00.x) {
				l = window.mContainerP00.x;
				if (window.isAspectConstrained())
					t = b + (r - l) * window.mX2Y;
			}
			if (t > window.mContainerP11.y) {
				t = window.mContainerP11.y;
				if (window.isAspectConstrained())
					l = r - (t - b) * window.mY2X;
			}

			window.layout(l, b, r - l, t - b);
		}

		@Override
		public void positionItself() {
			// Centred on the window's upper-left corner.
			setPosition(0 - getWidth() / 2f, window.getHeight() - getHeight() / 2f);
		}
		
		final ManipWindow window;
	}
	
	public static class CornerUR extends Corner {

		public CornerUR(ManipWindow window, String imageName) {
			super(window, imageName);
			this.window = window;
		}

		/**
		 * Reaches past both the right and the top edges.
		 */
		@Override
		public Actor hit(float x, float y, boolean touchable) {
			if (touchable && getTouchable() != Touchable.enabled)
				return null;
			float w = getWidth();
			float h = getHeight();
			return (x > 0 && x < 1.5f * w && y > 0 && y < 1.5f * h) ? this : null;
		}
		
		/**
		 * Left and bottom stay fixed while right and top move; clamps right first, then top.
		 */
		@Override
		protected void onDragged(float deltaX, float deltaY) {
			float l = window.getX();
			float b = window.getY();
			float r = l + window.getWidth();
			float t = b + window.getHeight();
			
			r += deltaX;
			t += deltaY;
			if (window.isAspectConstrained())
				// follow the larger delta component
				// the smaller one shall adjust to the larger one according to x2y/y2x
				if (Math.abs(deltaX) > Math.abs(deltaY))
					t = b + (r - l) * window.mX2Y;
				else
					r = l + (t - b) * window.mY2X;
			
			float minw = window.getWindowMinWidth();
			float minh = window.getWindowMinHeight();
			float dw = r - l;
			float dh = t - b;
			if (window.isAspectConstrained()) {
				if (dw < minw || dh < minh) {
					r = l + minw;
					t = b + minh;
				}
			} else {
				if (dw < minw) r = l + minw;
				if (dh < minh) t = b + minh;
			}
			
			if (r > window.mContainerP11.x) {
				r = window.mContainerP11.x;
				if (window.isAspectConstrained())
					t = b + (r - l) * window.mX2Y;
			}
			if (t > window.mContainerP11.y) {
				t = window.mContainerP11.y;
				if (window.isAspectConstrained())
					r = l + (t - b) * window.mY2X;
			}

			window.layout(l, b, r - l, t - b);
		}

		@Override
		public void positionItself() {
			// Centred on the window's upper-right corner.
			setPosition(window.getWidth() - getWidth() / 2f, window.getHeight() - getHeight() / 2f);
		}
		
		final ManipWindow window;
	}
}
