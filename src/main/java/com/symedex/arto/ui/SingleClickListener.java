package com.symedex.arto.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Performs an action only when clicked once, i.e. tap count = 1.
 */
public abstract class SingleClickListener extends ClickListener {

    public SingleClickListener() {
        // Default window of 0.4 seconds within which consecutive clicks count as one multi-tap.
        this(0.4f);
    }

    public SingleClickListener(float tapCountInterval) {
        setTapCountInterval(tapCountInterval);
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        // Only the first click of a burst runs the action. A later click inside the interval is
        // cancelled, and a Button's checked state is flipped back so a double tap leaves it as it
        // was.
        if (getTapCount() < 2) {
            // Single click, apply the function.
            onClicked(event, x, y);
        } else {
            // Multiple clicks, forget this.
            event.cancel();

            // Undo the change of state since the click was not allowed.
            Actor actor = event.getListenerActor();
            if (actor instanceof Button) {
                ((Button)actor).setChecked(!((Button)actor).isChecked());
            }
        }
    }

    /**
     * Called when a single tap is determined.
     */
    abstract public void onClicked(InputEvent event, float x, float y);

}
