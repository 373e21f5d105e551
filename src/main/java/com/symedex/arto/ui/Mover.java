/*
 * A drag handle button that passes touch-down, drag and touch-up to one optional MoveListener.
 * onTouchDown records the start point and the photo stack's scaled size, and onTouchDragged turns
 * the movement since then into fractions of that size. A drag only gives meaningful offsets after
 * a touch-down has set these fields. The button stays checked from touch-down to touch-up.
 */
package com.symedex.arto.ui;

import com.symedex.arto.Arto;
import com.symedex.arto.Resource;

public class Mover extends UIButton {
    /////////////////////////////////////////////////////////////////////////////////////////////
    /// Public methods
    /////////////////////////////////////////////////////////////////////////////////////////////
    public Mover(String name, String drawable) {
        super(name, drawable, false);

        setUpBgColor(Resource.BLACK_30);
        setDownBgColor(Resource.BLUE_30);
        // The checked colour matches the down colour, and onTouchDown sets the checked state, so
        // the handle stays highlighted for the whole drag.
        setCheckedBgColor(Resource.BLUE_30);
    }

    public void hide() {
        setVisible(false);
    }

    public void setListener(MoveListener listener) {
        mListener = listener;
    }

    public void show() {
        setVisible(true);
        // The layout is recomputed when the handle appears again.
        invalidate();
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    /// Protected methods
    /////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected boolean onTouchDown(float x, float y) {
        mInitialX = x;
        mInitialY = y;

        PhotoStack photos = Arto.instance().getPhotoStage().getPhotos();
        // The size is captured once per touch, so scaling the photos during a drag does not change
        // the divisor until the next touch-down.
        mPhotoW = photos.getWidth() * photos.getScaleX();
        mPhotoH = photos.getHeight() * photos.getScaleY();

        setChecked(true);

        if (mListener != null) {
            mListener.onTouchDown(x, y);
        }
        return true;
    }

    @Override
    protected void onTouchDragged(float x, float y) {
        if (mListener != null) {
            // Offsets are relative to the scaled photo size
            mListener.onMove(x, y, (x - mInitialX)/mPhotoW, (y - mInitialY)/mPhotoH);
        }
    }

    @Override
    protected void onTouchUp(float x, float y) {
        setChecked(false);
        if (mListener != null) {
            mListener.onTouchUp(x, y);
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    /// Private methods and members
    /////////////////////////////////////////////////////////////////////////////////////////////
    public interface MoveListener {
        /**
         * dx and dy are cumulative since touch-down, not deltas since the previous event.
         */
        void onMove(float x, float y, float dx, float dy);
        void onTouchDown(float x, float y);
        void onTouchUp(float x, float y);
    }

    /**
     * When this is null, the touch events still update the checked state but nothing else is
     * notified.
     */
    MoveListener mListener;
    float mInitialX, mInitialY, mPhotoW, mPhotoH;
}



// kate: indent-mode cstyle; indent-width 4; replace-tabs on;
