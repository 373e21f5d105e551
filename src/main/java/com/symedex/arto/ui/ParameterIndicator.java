/*
 * A rounded badge that shows a parameter's printed name and value. It starts fully transparent,
 * and each update makes it flash: fade in for 0.1 s, hold for 1 s, fade out for 0.5 s. The
 * background is drawn in BLACK_50, scaled by the badge's current alpha, and the badge sizes itself
 * to its preferred size on every layout. The rotate methods rebuild the cells as name-beside-value
 * or name-above-value.
 */
package com.symedex.arto.ui;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.symedex.arto.Arto;
import com.symedex.arto.Resource;
import com.symedex.arto.effect.Parameter;

/////////////////////////////////////////////////////////////////////////////////////////////////
/// Public methods
/////////////////////////////////////////////////////////////////////////////////////////////////

public class ParameterIndicator extends Table {
    public ParameterIndicator() {
        Resource r = Resource.instance();

        mNameTag = new Label(null, r);
        mNameTag.setFontScale(1.25f);

        mValueTag = new Label(null, new LabelStyle(r.getFont("numbers"), Color.ORANGE));
        mValueTag.setFontScale(1.25f);

        setBackground(Resource.get("round-button-bg"));
        rotateToHorizontal();

        // Color.CLEAR has alpha 0, so the badge stays invisible until the first update fades it
        // in.
        setColor(Color.CLEAR);
    }

    @Override
    protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
        // Draw the background in BLACK_50, faded with the indicator's own alpha
        Resource.TEMP_COLOR_0.set(getColor());
        // Example: at alpha 0.5 in the middle of a fade, a BLACK_50 alpha of 0.5 becomes 0.25.
        setColor(Resource.BLACK_50.r, Resource.BLACK_50.g, Resource.BLACK_50.b,
                 Resource.BLACK_50.a * getColor().a);
        super.drawBackground(batch, parentAlpha, x, y);
        // Restores the saved colour so the labels and the running fade action keep the badge's own
        // colour and alpha.
        setColor(Resource.TEMP_COLOR_0);
    }

    @Override
    public void layout() {
        // Example: a name height of 30 gives 12 of padding at the top and bottom and 24 at the
        // sides.
        float padding = mNameTag.getPrefHeight() * 0.4f;
        pad(padding, padding * 2, padding, padding * 2);
        super.layout();
        // Resizing to the preferred size lets the badge grow and shrink with the text.
        setSize(getPrefWidth(), getPrefHeight());
        // The value label is nudged up by 5% of its height. This runs after super.layout so the
        // table does not overwrite it.
        mValueTag.setY(mValueTag.getY() + mValueTag.getPrefHeight() * 0.05f);
    }

    public void rotateToHorizontal() {
        clearChildren();
        // A gap of 0.05 inch in pixels, so 320 pixels per inch gives 16 pixels.
        add(mNameTag).padRight(Arto.platform().getPixelsPerInch() * 0.05f);
        add(mValueTag);
    }

    public void rotateToVertical() {
        clearChildren();
        add(mNameTag);
        row();
        add(mValueTag);
    }

    public void update(Parameter param) {
        // When printValue is null, the text and visibility are left as they are.
        if (param.printValue() != null) {
            mNameTag.setText(param.printName());
            mValueTag.setText(param.printValue());

            // Clearing first restarts the flash from the current alpha when updates come in
            // quickly.
            clearActions();
            addAction(sequence(fadeIn(0.1f),
                               delay(1f),
                               fadeOut(.5f)
                              ));
        }
    }

    private Label mNameTag;
    private Label mValueTag;
}



// kate: indent-mode cstyle; indent-width 4; replace-tabs on;
