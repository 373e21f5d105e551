package com.symedex.arto.ui;

import com.badlogic.gdx.graphics.Color;

/**
 * The same color is used for both pressed and checked, so a checked button looks like a held one.
 * The info overloads add an info label after setup.
 */
public class CheckCommandButton extends CommandButton {

    // Convenience members

    public CheckCommandButton(String imgPath, Handler handler, Color bgColor) {
        super(imgPath, handler);
        setDownBgColor(bgColor);
        setCheckedBgColor(bgColor);
    }

    public CheckCommandButton(String imgPath, Handler handler, Color bgColor, String info) {
        this(imgPath, handler, bgColor);
        setInfoLabel(info);
    }

    public CheckCommandButton(String upDrawable, String downDrawable, Handler handler, Color checkColor) {
        super(upDrawable, downDrawable, handler);
        setDownBgColor(checkColor);
        setCheckedBgColor(checkColor);
    }

    public CheckCommandButton(String upDrawable, String downDrawable, Handler handler, Color checkColor, String info) {
        this(upDrawable, downDrawable, handler, checkColor);
        setInfoLabel(info);
    }
}
