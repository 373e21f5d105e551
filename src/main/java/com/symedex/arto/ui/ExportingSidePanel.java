/*
 * A bottom-docked side panel holding a two-button previous/next action bar, whose taps are offered
 * to an optional listener first and otherwise step the UI stage to the adjacent panel. The panel
 * can be laid out along either axis, rebuilding its single child and choosing the side it attaches
 * to each time.
 */
package com.symedex.arto.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.symedex.arto.Arto;

public class ExportingSidePanel extends SidePanel implements CommandButton.Handler {

    /**
     * Java runs field initializers only after super returns, so the explicit rotateToHorizontal
     * call here is the first point where mActionBar is set and can be laid out.
     */
    public ExportingSidePanel() {
        super(SidePanel.Side.BOTTOM);
        rotateToHorizontal();
    }

    /**
     * Action bar with "previous" on the left, an empty middle slot and "next" on the right, both
     * reporting to the enclosing panel's handleCommand.
     */
    class ExportingActionBar extends ActionBar {
        public ExportingActionBar(ExportingSidePanel outer) {
            super(new CommandButton("previous", outer),
                  null,
                  new CommandButton("next", outer));
        }

        /**
         * Casts the bar's right slot to CommandButton; the constructor places the "next" button in
         * the third argument.
         */
        public CommandButton getNext() {
            return (CommandButton)mRight;
        }
    }

    /**
     * Lets a caller intercept a command; returning true stops the default previous/next
     * navigation.
     */
    public interface ActionListener {
        public boolean onAction(String cmd);
    }

    public Button getNextButton() {
        return mActionBar.getNext();
    }

    /**
     * Only the exact commands "next" and "previous" navigate; any other string does nothing unless
     * the listener acts on it.
     */
    @Override
    public void handleCommand(String cmd, Button src) {
        boolean handled = false;
        if (mActionListener != null) {
            handled = mActionListener.onAction(cmd);
        }
        // The default step runs when there is no listener or when the listener returns false.
        if (!handled) {
            if (cmd == "next") {
                Arto.instance().getUIStage().nextPanel();
            }
            else if (cmd == "previous") {
                Arto.instance().getUIStage().prevPanel();
            }
        }
    }

    @Override
    public void rotateToHorizontal() {
        // Clearing first keeps the bar from being added twice when the orientation is switched
        // repeatedly.
        clearChildren();
        mActionBar.rotateToHorizontal();
        // Horizontal layout stretches the bar across the panel's width; the vertical variant below
        // stretches it along the height and attaches on the right instead.
        add(mActionBar).expandX().fillX();
        setAttachingSide(Side.BOTTOM);
    }

    @Override
    public void rotateToVertical() {
        clearChildren();
        mActionBar.rotateToVertical();
        add(mActionBar).expandY().fillY();
        setAttachingSide(Side.RIGHT);
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one, and null restores plain
     * navigation.
     */
    public void setListener(ActionListener listener) {
        mActionListener = listener;
    }

    private ExportingActionBar mActionBar = new ExportingActionBar(this);
    private ActionListener mActionListener;
}
