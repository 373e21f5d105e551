/*
 * Builds command buttons that use one color for both the pressed and the checked background, from
 * either a name or an up drawable plus background. Each info variant chains to its plain one and
 * then sets the info label.
 */
package com.symedex.arto.ui;

import com.badlogic.gdx.graphics.Color;

public class CheckCommandButton extends CommandButton {

    // Convenience members

    public CheckCommandButton(String name, Handler handler, Color bgColor) {
        super(name, handler);
        setDownBgColor(bgColor);
        setCheckedBgColor(bgColor);
    }

    public CheckCommandButton(String name, Handler handler, Color bgColor, String info) {
        this(name, handler, bgColor);
        setInfoLabel(info);
    }

    public CheckCommandButton(String upDrawable, String background, Handler handler, Color checkColor) {
        super(upDrawable, background, handler);
        setDownBgColor(checkColor);
        setCheckedBgColor(checkColor);
    }

    public CheckCommandButton(String upDrawable, String background, Handler handler, Color checkColor, String info) {
        this(upDrawable, background, handler, checkColor);
        setInfoLabel(info);
    }
}
