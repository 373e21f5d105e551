/*
 * Shows a photo on a colored border backdrop, with a draggable frame over the photo. An inner
 * group stacks the border image under the photo and scales itself to fit the stage. The
 * manipulator window is built from that group's two images and writes its rectangle back onto the
 * photo's position and size. A mode string picks the border style, which sets the backdrop's size
 * and the photo's offset within it, either as fractions of the photo's mean side (float overload)
 * or in pixels (int overload).
 */
package com.symedex.arto.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.symedex.arto.Resource;
import com.symedex.arto.toolbox.SystemInfo;

public class BorderMaker extends WidgetGroup {

    private boolean mFlipped;
    /**
     * Null until setMode is called; flip on a null or unknown mode matches no branch and leaves
     * the border as it is.
     */
    private String mMode;
    private BorderedPhoto mBorderedPhoto;
    private PhotoManip mPhotoManip;

    public BorderMaker(Texture photo, Drawable border) {
        mBorderedPhoto = new BorderedPhoto(photo, border);
        addActor(mBorderedPhoto);
        mPhotoManip = mBorderedPhoto.makeManipulator();
        addActor(mPhotoManip);
    }

    private void setBorder(float width_top, float width_right, float width_bottom, float width_left) {
        mBorderedPhoto.setBorder(width_top, width_right, width_bottom, width_left);
    }

    private void setBorder(int width_top, int width_right, int width_bottom, int width_left) {
        mBorderedPhoto.setBorder(width_top, width_right, width_bottom, width_left);
    }

    private void setMode(String mode, boolean flipped) {
        mMode = mode;
        mFlipped = flipped;
        // Standard border
        if (mMode == "border-standard") {
            // Float widths are fractions of the photo's mean side: a 1000x600 photo has mean 800,
            // so 0.02 gives 16 pixels on each side.
            float size = .02f;
            setBorder(size, size, size, size);
        }
        // Standard border
        else if (mMode == "border-standard-plus") {
            float size = .08f;
            setBorder(size, size, size, size);
        }
        // Square
        else if (mode == "border-square") {
            Image photo = mBorderedPhoto.getPhoto();
            float width = photo.getWidth();
            float height = photo.getHeight();
            float max = Math.max(width, height);
            // Square backdrop 1.4 times the longer side, with the photo centered: for 1000x600 the
            // side is 1400, giving 200 pixels left and right and 400 top and bottom. Casting to
            // int selects the pixel overload and truncates.
            float size = max * 1.4f;
            int hPadding = (int) ((size - width) / 2);
            int vPadding = (int) ((size - height) / 2);
            setBorder(vPadding, hPadding, vPadding, hPadding);
        }
        // Polaroid
        else if (mMode == "border-polaroid") {
            // Polaroid keeps a thin 5% frame and adds a strip under the photo of half its height,
            // or when flipped a strip on the left of half its width.
            setPolaroidBorder(.05f, 0.5f, mFlipped);
        }
        // Fold
        else if (mMode == "border-fold") {
            setPolaroidBorder(.05f, 1f, mFlipped);
        }
    }

    /**
     * Unflipped, 1000x600 gives h = 50 and v = 300, so the backdrop is 1100x1000 with 350 below.
     * Flipped, v = 30 from the height and h = 500 from the width, so the left side gets 530 and
     * the rest 30.
     */
    private void setPolaroidBorder(float normalSlope, float longSlope, boolean flipped) {
        Image photo = mBorderedPhoto.getPhoto();
        float width = photo.getWidth();
        float height = photo.getHeight();
        if (flipped) {
            int v = (int) (height * normalSlope);
            int h = (int) (width * longSlope);
            setBorder(v, v, v, v + h);
        } else {
            int h = (int) (width * normalSlope);
            int v = (int) (height * longSlope);
            setBorder(h, h, h + v, h);
        }
    }

    // Manipulate the photo to fit the border.
    public void centerHorizontally() {
        mPhotoManip.centerHorizontally();
    }

    public void centerVertically() {
        mPhotoManip.centerVertically();
    }

    public void expand() {
        mPhotoManip.expandToFit();
    }

    public void flip() {
        // Reapplies the stored mode with the other orientation, so only the polaroid and fold
        // styles change.
        setMode(mMode, !mFlipped);
    }

    public Image[] getLayers() {
        // The array is the group's own, with the background at index 0 and the photo at index 1.
        return mBorderedPhoto.getLayers();
    }

    public PhotoManip getPhotoManip() {
        return mPhotoManip;
    }

    public void hide() {
        setVisible(false);
    }

    @Override
    public void layout() {
        // The group is scaled and placed before the frame is re-fit, because the frame's rectangle
        // is taken from the photo's stage coordinates.
        mBorderedPhoto.layout();
        mPhotoManip.syncToManipulatee();
    }

    public void setBorderColor(Color c) {
        mBorderedPhoto.setBorderColor(c);
    }

    public void setMode(String mode) {
        setMode(mode, false);
    }

    public void show() {
        setVisible(true);
    }

    class BorderedPhoto extends WidgetGroup {

        private Image mLayers[];

        public BorderedPhoto(Texture photo, Drawable border) {
            mLayers = new Image[2];

            // The border image is added first so it is drawn beneath the photo.
            Image background = new Image(border);
            mLayers[0] = background;
            addActor(background);

            Image img = new Image(photo);
            mLayers[1] = img;
            addActor(img);
        }

        private Image getBackground() {
            return mLayers[0];
        }

        final Image getPhoto() {
            return mLayers[1];
        }

        public Image[] getLayers() {
            return mLayers;
        }

        /**
         * Fits the whole background into the stage, leaving a margin of 0.2 inch and the action
         * bar strip. The smaller ratio wins and the other axis is centered. This needs the group
         * to be on a stage. Example: 1080x1920 stage, margin 80, panel 200, 1400x1400 background:
         * scale about 0.657 and y = 80 + 200 + (1560 - 920) / 2 = 600.
         */
        @Override
        public void layout() {
            float width = getBackground().getWidth();
            float height = getBackground().getHeight();
            float panelHeight = Resource.getActionBarMargin();
            float margin = SystemInfo.getPixelsPerInch() * 0.2f;
            float screenWidth = getStage().getWidth();
            float screenHeight = getStage().getHeight();

            // In landscape the action bar strip is taken off the width, and since x starts at the
            // margin, the strip is left on the right.
            if (screenWidth <= screenHeight) {
                // For portrate view:
                float displayWidth = screenWidth - 2 * margin;
                float displayHeight = screenHeight - 2 * margin - panelHeight;
                float wRatio = displayWidth / width;
                float hRatio = displayHeight / height;
                if (wRatio < hRatio) {
                    setScale(wRatio);
                    setPosition(margin, margin + panelHeight + (displayHeight - height * wRatio) * .5f);
                } else {
                    setScale(hRatio);
                    setPosition(margin + (displayWidth - width * hRatio) * .5f, margin + panelHeight);
                }
            } else {
                // For landscape view:
                float displayWidth = screenWidth - 2 * margin - panelHeight;
                float displayHeight = screenHeight - 2 * margin;
                float wRatio = displayWidth / width;
                float hRatio = displayHeight / height;
                if (wRatio < hRatio) {
                    setScale(wRatio);
                    setPosition(margin, margin + (displayHeight - height * wRatio) * .5f);
                } else {
                    setScale(hRatio);
                    setPosition(margin + (displayWidth - width * hRatio) * .5f, margin);
                }
            }
        }

        // Action

        public PhotoManip makeManipulator() {
            return new PhotoManip(getPhoto(), getBackground());
        }

        // Border styles

        public void setBorder(float width_top, float width_right, float width_bottom, float width_left) {
            // The photo keeps its size and the backdrop grows around it. The photo sits at (left,
            // bottom) because scene2d's y axis points up, and invalidating the hierarchy asks the
            // enclosing layout to rescale the group.
            float pw = getPhoto().getWidth();
            float ph = getPhoto().getHeight();
            float pd = (pw + ph) / 2;
            getBackground().setSize(pw + pd * (width_right + width_left), ph + pd * (width_top + width_bottom));
            getPhoto().setPosition(pd * width_left, pd * width_bottom);
            invalidateHierarchy();
        }

        public void setBorder(int width_top, int width_right, int width_bottom, int width_left) {
            float pw = getPhoto().getWidth();
            float ph = getPhoto().getHeight();
            getBackground().setSize(pw + (width_right + width_left), ph + (width_top + width_bottom));
            getPhoto().setPosition(width_left, width_bottom);
            invalidateHierarchy();
        }

        public void setBorderColor(Color c) {
            getBackground().setColor(c);
        }
    }

    /**
     * A ManipWindow whose container hooks report the border image's size and coordinates, and
     * whose layout maps the window rectangle onto the photo.
     */
    public class PhotoManip extends ManipWindow {

        private Image mManipulatee;
        private Image mContainer;

        public PhotoManip(Image manipulatee, Image container) {
            super("manip-window-corner-1", "manip-window-corner-2", "manip-window-corner-3", "manip-window-corner-4");
            mManipulatee = manipulatee;
            mContainer = container;
            // The frame starts clear and turns white only while touched, through the touch
            // handlers below.
            setCornerColor(Resource.GRAY_80, Color.CLEAR);
            setWindowColor(Color.CLEAR, Color.CLEAR);
            setColor(Color.CLEAR);
        }

        /**
         * Fits the window over the photo: the photo's corners go to stage coordinates and then
         * into this window's parent, so the result allows for whatever scale the photo group has.
         * Layout reuses the same shared scratch vectors, which is harmless because their
         * components are read into the arguments before the call.
         */
        private void resetLayout() {
            setSize(0, 0);
            float w = mManipulatee.getWidth();
            float h = mManipulatee.getHeight();
            Vector2 lb = Resource.TEMP_VECTOR_0.set(0, 0);
            Vector2 rt = Resource.TEMP_VECTOR_1.set(w, h);
            mManipulatee.localToStageCoordinates(lb);
            mManipulatee.localToStageCoordinates(rt);
            getParent().stageToLocalCoordinates(lb);
            getParent().stageToLocalCoordinates(rt);
            layout(lb.x, lb.y, rt.x - lb.x, rt.y - lb.y);
        }

        // Override

        @Override
        protected Vector2 containerLocalToStageCoordinates(Vector2 local) {
            return mContainer.localToStageCoordinates(local);
        }

        @Override
        protected float getContainerHeight() {
            return mContainer.getHeight();
        }

        @Override
        protected float getContainerWidth() {
            return mContainer.getWidth();
        }

        @Override
        protected void layout(float x, float y, float w, float h) {
            // The inverse of resetLayout: the window's corners go through the stage into the
            // photo's parent. With the photo group scaled by 0.5 and no other transform, a frame
            // 300 units wide makes the photo 600 wide.
            super.layout(x, y, w, h);
            Vector2 lb = Resource.TEMP_VECTOR_0.set(x, y);
            Vector2 rt = Resource.TEMP_VECTOR_1.set(x + w, y + h);
            getParent().localToStageCoordinates(lb);
            getParent().localToStageCoordinates(rt);
            mManipulatee.getParent().stageToLocalCoordinates(lb);
            mManipulatee.getParent().stageToLocalCoordinates(rt);
            mManipulatee.setPosition(lb.x, lb.y);
            mManipulatee.setSize(rt.x - lb.x, rt.y - lb.y);
        }

        @Override
        protected void onTouchDown(float x, float y) {
            setColor(Color.WHITE);
        }

        @Override
        protected void onTouchUp(float x, float y) {
            setColor(Color.CLEAR);
        }

        @Override
        public void setAspectConstraint(int w, int h) {
            super.setAspectConstraint(w, h);
            resetLayout();
        }

        public void syncToManipulatee() {
            // Sizes are truncated to int for the ratio, so a 1000.7x600 photo gives 1000:600.
            setAspectConstraint(
                    (int) mManipulatee.getWidth(),
                    (int) mManipulatee.getHeight());
        }
    }
}
