/*
 * Places a text label beside a host button, on the side its Alignment names, with a gap
 * proportional to the label's own height. Each layout converts the host's origin into the label's
 * parent coordinates and positions the label there, so the label follows the host even when the
 * two sit in different groups. The setters invalidate so that placement is recomputed.
 */
package com.symedex.arto.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.symedex.arto.Resource;

public class InfoLabel extends Label
{
	public static enum Alignment { LEFT, RIGHT, TOP, BOTTOM };
	public static enum Spacing { ATTACHING, TIGHT, REGULAR, LOOSE };

    private final Button mHost;
    private Alignment mAlignment;
    private float mSpacing;

	public InfoLabel(Button host, String text, Alignment alignment) 
	{
		this(host, text, alignment, Spacing.REGULAR);
	}

	public InfoLabel(Button host, String text, Alignment alignment, Spacing spacing) 
	{
		this(host, text, alignment, spacing, Color.WHITE);
	}

	public InfoLabel(Button host, String text, Alignment alignment, Spacing spacing, Color color) 
	{
		super(text, Resource.instance());

		mHost = host;
		setAlignment(alignment);
		setSpacing(spacing);
		setColor(color);
	}
	
	@Override
	public void layout() {
		super.layout();
		
		// UIButton.POS is a shared static scratch vector. The host origin goes to stage space,
		// then into this label's local space, then into its parent's, which is the space
		// setPosition uses.
		mHost.localToStageCoordinates(UIButton.POS.set(0,0));
		stageToLocalCoordinates(UIButton.POS);
		localToParentCoordinates(UIButton.POS);
		
		// The gap is the label height times the spacing factor; for example, REGULAR on a 20-pixel
		// label gives 15 pixels.
		float space = getPrefHeight() * mSpacing;
		switch (mAlignment)
		{
		// LEFT and RIGHT centre the label vertically on the host; TOP and BOTTOM centre it
		// horizontally.
		case LEFT:
			setPosition(UIButton.POS.x - getPrefWidth()  - space, 
						UIButton.POS.y + (mHost.getPrefHeight() - getPrefHeight()) * .5f);
			break;
		case RIGHT:
			setPosition(UIButton.POS.x + mHost.getPrefWidth()  + space, 
						UIButton.POS.y + (mHost.getPrefHeight() - getPrefHeight()) * .5f);
			break;
		case TOP:
			setPosition(UIButton.POS.x + (mHost.getPrefWidth() - getPrefWidth()) * .5f, 
						UIButton.POS.y + mHost.getPrefHeight() + space);
			break;
		case BOTTOM:
			setPosition(UIButton.POS.x + (mHost.getPrefWidth() - getPrefWidth()) * .5f, 
						UIButton.POS.y - getPrefHeight()  - space);
			break;
		}
	}
	
	public void setAlignment(Alignment alignment) {
		mAlignment = alignment;
		invalidate();
	}

	public void setSpacing(Spacing spacing) {
		// Factors are multiples of the label's preferred height, from ATTACHING (touching the
		// host) to LOOSE.
		switch (spacing) {
		case ATTACHING: mSpacing = 0;		break;
		case TIGHT: 	mSpacing = 0.25f;	break;
		case REGULAR:	mSpacing = 0.75f;	break;
		case LOOSE:		mSpacing = 1.25f;	break;	
		}
		invalidate();
	}
}
