/*
 * A manipulation window that marks a rectangle on another widget and darkens everything outside it
 * with a fragment shader. Showing installs the shader on the highlighted widget and hiding removes
 * it. Every layout pass pushes the window's rectangle into the shader, and aspect-ratio changes
 * rebuild a default centered rectangle. Window geometry is measured against the highlighted widget
 * and mapped through stage coordinates into the window's parent.
 */
package com.symedex.arto.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.symedex.arto.Resource;
import com.symedex.arto.toolbox.CustomShader;

public class HighlightWindow extends ManipWindow {
    /**
     * The corners are drawn white with a gray second colour, and the window body is clear, so only
     * the shader darkening marks the area outside.
     */
    public HighlightWindow(Highlightable highlightee) {
        super("manip-window-corner-1", "manip-window-corner-2",
              "manip-window-corner-3", "manip-window-corner-4");
        mHighlightee = highlightee;
        mHighlightShader = new HighlightShader();
        setCornerColor(Color.WHITE, Resource.GRAY_80);
        setWindowColor(Color.CLEAR, Color.CLEAR);
    }

    /**
     * Builds a centered default window inside the highlighted widget and converts it into parent
     * coordinates; getParent() must be non-null when this runs.
     */
    private void resetLayout() {
        // The window is collapsed to zero size before the new rectangle is laid out.
        setSize(0.0f, 0.0f);
        final float w = mHighlightee.getWidth();
        final float h = mHighlightee.getHeight();

        // A padding of 0.25 insets a quarter on each side, so the window covers the middle half of
        // each axis; for w=400, h=200 it spans (100,50) to (300,150), a 200x100 window.
        float padding = 0.25f;
        // When the constrained ratio leans the same way as the widget (portrait widget with mX2Y
        // below 1, or landscape with it above 1), the inset shrinks to 0.125 so the window covers
        // 75% of each axis.
        if (isAspectConstrained() &&
            ((w<h && mX2Y < 1.0f) || (w>h && mX2Y > 1.0f))) {
            padding = 0.125f;
        }

        // These are shared scratch vectors from Resource, so their values must be used up before
        // any other code writes them.
        Vector2 p00 = Resource.TEMP_VECTOR_0.set(w*padding, h*padding);
        Vector2 p11 = Resource.TEMP_VECTOR_1.set(w*(1f-padding), h*(1f-padding));
        float ww = p11.x - p00.x;
        float hh = p11.y - p00.y;

        if (isAspectConstrained()) {
            // The longer side is cut to match the ratio from the shorter one, so the result always
            // fits inside the padded box.
            if (ww > hh) {
                ww = hh*mY2X;
            }
            else {
                hh = ww*mX2Y;
            }
            // The constrained rectangle is re-centered in the widget using its new width and
            // height.
            p00.set(0.5f*(w-ww), 0.5f*(h-hh));
            p11.set(p00.x+ww, p00.y+hh);
        }

        // Points go from widget-local to stage and then to the parent's local space, because the
        // window is positioned within its own parent, not within the widget.
        p00 = mHighlightee.localToStageCoordinates(p00);
        p11 = mHighlightee.localToStageCoordinates(p11);
        p00 = getParent().stageToLocalCoordinates(p00);
        p11 = getParent().stageToLocalCoordinates(p11);
        layout(p00.x, p00.y, p11.x-p00.x, p11.y-p00.y);
    }

    /**
     * Passes the window's rectangle through normalized before giving it to the shader, whose
     * bounds are compared with texture coordinates.
     */
    private void updateHighlight(float x, float y, float w, float h) {
        Vector2 p00 = Resource.TEMP_VECTOR_0.set(x, y);
        Vector2 p11 = Resource.TEMP_VECTOR_1.set(x+w, y+h);
        normalized(p00, p11);
        mHighlightShader.setRegion(p00, p11);
    }

    /**
     * Conversions and container size come from the highlighted widget, so the base window behaves
     * as if that widget were its container.
     */
    @Override
    protected Vector2 containerLocalToStageCoordinates(Vector2 local) {
        return mHighlightee.localToStageCoordinates(local);
    }

    @Override
    public void flipConstraint() {
        super.flipConstraint();
        // After flipping the constraint, the window is rebuilt to a fresh centered rectangle with
        // the new ratio.
        resetLayout();
    }

    @Override
    protected float getContainerHeight() {
        return mHighlightee.getHeight();
    }

    @Override
    protected float getContainerWidth() {
        return mHighlightee.getWidth();
    }

    @Override
    public void hide()
    {
        // Removing the shader restores normal drawing of the widget before the window itself
        // hides.
        mHighlightee.setHighlightShader(null);
        super.hide();
    }

    @Override
    public void layout() {
        super.layout();
        // Keeps the shader region in step with the window's current bounds on every layout pass.
        updateHighlight(getX(), getY(), getWidth(), getHeight());
    }

    /**
     * Explicit layouts, such as the one from resetLayout, update the shader region directly with
     * the given bounds.
     */
    @Override
    protected void layout(float x, float y, float w, float h) {
        super.layout(x, y, w, h);
        updateHighlight(x, y, w, h);
    }

    @Override
    public void setAspectConstraint(int widthRatio, int heightRatio) {
        // The ratio is swapped when the container is not wider than tall, so 4:3 on a portrait
        // widget becomes 3:4 and the constraint follows the widget's orientation.
        if (getContainerWidth() > getContainerHeight()) {
            super.setAspectConstraint(widthRatio, heightRatio);
        }
        else {
            super.setAspectConstraint(heightRatio, widthRatio);
        }
        resetLayout();
    }

    @Override
    public void show() {
        // The shader goes on before the window shows, so the darkening appears together with the
        // window.
        mHighlightee.setHighlightShader(mHighlightShader);
        super.show();
    }

    //
    // Highlightee
    //
    public interface Highlightable {
        /**
         * Size and stage mapping let the window place itself, and setHighlightShader lets it
         * switch the darkening on and off.
         */
        float getHeight();
        float getWidth();
        Vector2 localToStageCoordinates(Vector2 localCoords);
        void   setHighlightShader(CustomShader sh);
    }

    /**
     * Fragment shader that keeps texels inside a box at full colour and mixes those outside toward
     * black.
     */
    public class HighlightShader extends CustomShader {
        public HighlightShader() {
            super(frag_shader);
        }

        /**
         * The darkness is the mix weight toward black: 0 leaves the outside unchanged, 1 makes it
         * black, and the default 0.75 leaves 25% of the colour.
         */
        public void setDarkness(float darkness) {
            mOutsideDarkness = darkness;
        }

        /**
         * Two overloads set the box's bottom-left and top-right corners in texture coordinates,
         * from raw values or from vectors.
         */
        public void setRegion(float x0, float y0, float x1, float y1) {
            mBoxP00.set(x0, y0);
            mBoxP11.set(x1, y1);
        }

        public void setRegion(Vector2 p00, Vector2 p11) {
            mBoxP00.set(p00);
            mBoxP11.set(p11);
        }

        @Override
        public void setUniforms() {
            // Uniforms are set from the stored fields on every call, so region or darkness changes
            // take effect on the next draw.
            setUniformf("u_box_p00", mBoxP00);
            setUniformf("u_box_p11", mBoxP11);
            setUniformf("u_darkness", mOutsideDarkness);
        }

        /**
         * The box starts at (0,0)-(1,1), the whole texture, so nothing is darkened until a region
         * is set.
         */
        private Vector2 mBoxP00 = new Vector2(0.0f, 0.0f);
        private Vector2 mBoxP11 = new Vector2(1.0f, 1.0f);
        private float   mOutsideDarkness = 0.75f;

        /**
         * step(edge, v) gives 1 where v is at or above edge, so a texel counts as inside when
         * bottom_left <= v < top_right on both axes; the output alpha is always 1.
         */
        private static final String frag_shader =
            "#ifdef GL_ES \n" +
            "  precision mediump float; \n" +
            "#endif \n" +
            "varying vec4 v_color; \n" +
            "varying vec2 v_texCoords; \n" +
            "uniform sampler2D u_texture; \n" +

            "uniform vec2 u_box_p00; \n" +
            "uniform vec2 u_box_p11; \n" +
            "uniform float u_darkness; \n" +

            "float inside_box(vec2 v, vec2 bottom_left, vec2 top_right) { \n" +
            "  vec2 s = step(bottom_left, v) - step(top_right, v); \n" +
            "  return s.x * s.y; \n" +
            "} \n" +

            "void main() { \n" +
            "  vec3 color = texture2D(u_texture, v_texCoords).rgb; \n" +
            "  vec3 ocolor = mix(color, vec3(.0, .0, .0), u_darkness); \n" +
            "  float inside = inside_box(v_texCoords, u_box_p00, u_box_p11); \n" +
            "  gl_FragColor = vec4(mix(ocolor, color, inside), 1.0); \n" +
            "} \n";
    }

    /**
     * The highlighted widget is given once at construction; the shader instance is created there
     * too and reused across show and hide.
     */
    private Highlightable  mHighlightee;
    private HighlightShader mHighlightShader;
}
