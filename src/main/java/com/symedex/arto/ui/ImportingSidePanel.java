/*
 * Provides the navigation strip for the importing screen, with previous and next arrows attached
 * to the bottom or right edge. Presses come back through handleCommand, where an optional
 * ActionListener may consume the command first. Otherwise "next" clears the photo frame's effects
 * and advances the UI, and "previous" goes back. The rotate methods rebuild the strip for
 * horizontal or vertical layout and move its attached side.
 */
package com.symedex.arto.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.symedex.arto.Arto;

public class ImportingSidePanel extends SidePanel
							    implements CommandButton.Handler {

	private ActionBar mActionBar;
    private ActionListener mActionListener;

    public static interface ActionListener {
		public boolean onAction(String command);
    }

    
    class ImportingActionBar extends ActionBar
	{
		public ImportingActionBar(ImportingSidePanel sidePanel) {
			// No middle action; this panel handles both arrows.
			super(new CommandButton("previous", sidePanel), 
				  null, 
				  new CommandButton("next", sidePanel));
		}
		
		public void enable(boolean left, boolean right) {
			getLeftAction().setVisible(left);
			getRightAction().setVisible(right);
		}
    }

    
    public ImportingSidePanel() {
		super(Side.BOTTOM);
		
		mActionBar = new ImportingActionBar(this);
		rotateToHorizontal();
    }

	/**
	 * Arrows are hidden rather than disabled. The cast holds because the constructor always
	 * installs an ImportingActionBar.
	 */
	public void enableNavigation(boolean left, boolean right) {
		((ImportingActionBar) mActionBar).enable(left, right);
    }

	public Button getNextButton() {
		return (Button) mActionBar.getRightAction();
	}

	public Button getPrevButton() {
		return (Button) mActionBar.getLeftAction();
	}


	@Override
	public void handleCommand(String command, Button button) {
		// A listener returning true consumes the command and skips the default navigation.
		if (mActionListener != null && mActionListener.onAction(command)) {
			return;
		}
		
		if (command == "next") {
			Arto.instance().getPhotoStage().getPhotoFrame().resetEffects();
			Arto.instance().getUIStage().nextPanel();
		}
		else if (command == "previous") {
			Arto.instance().getUIStage().prevPanel();
		}
	}

	@Override
	public void rotateToHorizontal() {
		// Clearing first keeps the bar from being added twice when the orientation flips.
		clearChildren();

		mActionBar.rotateToHorizontal();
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

    public void setListener(ActionListener listener) {
		mActionListener = listener;
    }
}
