/*
 * Wraps UIButton so that a click calls Handler.handleCommand with the button's name and the button
 * itself. A null handler makes the click a no-op.
 */
package com.symedex.arto.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Button;

/**
 * Button that passes its name to a handler when clicked.
 */
public class CommandButton extends UIButton {

    private Handler mHandler;

    public CommandButton(String name, Handler handler) {
        // This form uses the name as the image key and a fixed "button-bg" background.
        super(name, "button-bg");
        mHandler = handler;
    }

    public CommandButton(String upDown, String bg, Handler handler) {
        super(upDown, bg);
        mHandler = handler;
    }

    public CommandButton(String upDown, String bg, Handler handler, String info) {
        this(upDown, bg, handler);
        setInfoLabel(info);
    }

    @Override
    protected void onClicked() {
        if (mHandler != null) {
            mHandler.handleCommand(getName(), this);
        }
    }

    public interface Handler {

        void handleCommand(String name, Button button);

    }
}
