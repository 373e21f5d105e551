/*
 * Builds the bottom- or right-docked control panel for the photo finishing stage: a main panel
 * with undo, redo and full-screen buttons, and three editing panels for crop, border and text. All
 * four panels share one Stack, and enableEditing hides the current panel and shows one other.
 * Toolbar slot buttons send their ids to handleCommand, which offers each id to an outside
 * ActionListener first and otherwise navigates, applies or cancels. Each editing panel creates a
 * temporary gadget on the UI stage in show(), and its apply() writes the result into the shared
 * EditingEffect. A single unhandled-touch listener slot lets the full-screen, palette and delete
 * modes close when the user touches anywhere else.
 */
package com.symedex.arto.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.symedex.arto.Arto;
import com.symedex.arto.Resource;
import com.symedex.arto.UIStage;
import com.symedex.arto.UIStage.HelpOverlay;
import com.symedex.arto.effect.EditingEffect;
import com.symedex.arto.ui.InfoOverlay.Info.Anchor;

/**
 * Hands each slot-button command to handleCommand and keeps track of which ControlPanel is active.
 */
public class FinishingSidePanel extends SidePanel implements CommandButton.Handler {

	/**
	 * Returning true marks the command as handled, and handleCommand then skips its built-in
	 * navigation, apply and cancel behaviour.
	 */
	public static interface ActionListener {
		boolean onAction(String actionId);
	}

	/**
	 * The return value says whether the touch was consumed, and onUnhandledTouch passes it
	 * straight back to its caller.
	 */
	interface UnhandledTouchListener {
		boolean handleUnhandledTouch();
	}

	/**
	 * When this is null, every command falls through to the built-in handling.
	 */
	private ActionListener mActionListener;
	
	/**
	 * Must be set through setEditingEffect before undo, redo or any apply runs, because those
	 * calls use it with no null check.
	 */
	EditingEffect mEditingEffect;
	
	/**
	 * Only one mode can hold this slot at a time, and setting a new listener silently replaces the
	 * old one.
	 */
	private UnhandledTouchListener mUnhandledTouchListener;

	/**
	 * Holds all four panels in a single cell so they overlap; which one appears is decided only by
	 * their show and hide calls.
	 */
	private Stack mPanelStack = new Stack();
	MainPanel mMainPanel;
	private ControlPanel mActivePanel;
	private CropPanel mCropPanel;
	private BorderPanel mBorderPanel;
	private TextPanel mTextPanel;

	public FinishingSidePanel() {
		super(Side.BOTTOM);

		// mActivePanel is set before enableEditing runs, because enableEditing starts by hiding
		// the current panel.
		mMainPanel = new MainPanel();
		mActivePanel = mMainPanel;
		mPanelStack.add(mMainPanel);

		mCropPanel = new CropPanel();
		mPanelStack.add(mCropPanel);

		mBorderPanel = new BorderPanel();
		mPanelStack.add(mBorderPanel);

		mTextPanel = new TextPanel();
		mPanelStack.add(mTextPanel);

		// Each panel constructor has already hidden itself, so this call only builds the
		// horizontal layout and docks the panel to the bottom.
		rotateToHorizontal();
		// A null mode selects the main panel; this hides it (it is already hidden) and then shows
		// it as the starting view.
		enableEditing(null);
	}

	/**
	 * Any mode other than the three edit ids, null included, selects the main panel. For example,
	 * "edit-border" makes BorderPanel active, and its show() builds a BorderMaker over the top
	 * photo. The old panel is hidden first, so its temporary gadget is torn down before the new
	 * panel creates its own.
	 */
	final void enableEditing(String editMode) {
		mActivePanel.hide();

		if (editMode == "edit-crop") {
			mActivePanel = mCropPanel;
		} else if (editMode == "edit-border") {
			mActivePanel = mBorderPanel;
		} else if (editMode == "edit-text") {
			mActivePanel = mTextPanel;
		} else {
			mActivePanel = mMainPanel;
		}

		mActivePanel.show();
	}

	final void setUnhandledTouchListener(UnhandledTouchListener listener) {
		mUnhandledTouchListener = listener;
	}

	/**
	 * Only the panel that is visible now adds help bubbles.
	 */
	public void attachHelps(HelpOverlay helpOverlay) {
		mActivePanel.attachHelps(helpOverlay);
	}

	/**
	 * Does nothing while the main panel is active. Otherwise it returns to the main panel, and the
	 * editing panel's hide() then throws away its gadget without writing anything to the
	 * EditingEffect.
	 */
	public void cancelEditing() {
		if (mActivePanel != mMainPanel) {
			mActivePanel.cancel();
			enableEditing(null);
		}
	}

	/**
	 * The && stops onAction from being called when no listener is set. An id that no branch
	 * matches, and that the listener does not claim, is ignored.
	 */
	@Override
	public void handleCommand(String commandId, Button source) {
		boolean handled = mActionListener != null && mActionListener
				.onAction(commandId);

		if (!handled) {
			if (commandId == "next") {
				Arto.instance().getUIStage().nextPanel();
			} else if (commandId == "previous") {
				Arto.instance().getUIStage().prevPanel();
			} else if (commandId == "apply") {
				// apply must run before enableEditing, because the editing panels' hide() sets to
				// null the window, maker or manager that apply reads.
				mActivePanel.apply();
				enableEditing(null);
			} else if (commandId == "cancel") {
				mActivePanel.cancel();
				enableEditing(null);
			}
		}
	}

	/**
	 * Returns false when no mode has installed a listener, so the touch is not consumed.
	 */
	public boolean onUnhandledTouch() {
		if (mUnhandledTouchListener != null) {
			return mUnhandledTouchListener.handleUnhandledTouch();
		}

		return false;
	}

	/**
	 * Every child of mPanelStack must be a ControlPanel for this cast to work. clearChildren drops
	 * the old cell so the stack can be added again with horizontal fill.
	 */
	@Override
	public void rotateToHorizontal() {
		clearChildren();

		for (Actor a : mPanelStack.getChildren()) {
			((ControlPanel) a).rotateToHorizontal();
		}

		add(mPanelStack).expandX().fillX();
		setAttachingSide(Side.BOTTOM);
	}

	@Override
	public void rotateToVertical() {
		clearChildren();

		for (Actor a : mPanelStack.getChildren()) {
			((ControlPanel) a).rotateToVertical();
		}

		add(mPanelStack).expandY().fillY();
		setAttachingSide(Side.RIGHT);
	}

	/**
	 * The undo listener turns each button on only when its count is positive. For example,
	 * onUndoUpdated(0, 2) disables undo and enables redo.
	 */
	public void setEditingEffect(EditingEffect editingEffect) {
		mEditingEffect = editingEffect;
		mEditingEffect.setUndoListener(new EditingEffect.UndoListener() {
			@Override
			public void onUndoUpdated(int numUndoAllowed, int numRedoAllowed) {
				mMainPanel.enableUndo(numUndoAllowed > 0);
				mMainPanel.enableRedo(numRedoAllowed > 0);
			}
		});
	}

	public void setListener(ActionListener listener) {
		mActionListener = listener;
	}

	/**
	 * Does not override apply or cancel, so the "apply" and "cancel" commands do nothing here
	 * beyond reselecting this panel.
	 */
	class MainPanel extends ControlPanel {

		class MainToolbar extends ControlPanel.Toolbar {

			private ToolbarButton mUndo;
			private ToolbarButton mRedo;
			ToolbarButton mFullScreen;

			public MainToolbar() {
				// The left slot is "previous" and the right slot is "next"; handleCommand maps
				// these to the UI stage's prevPanel and nextPanel unless the listener claims them.
				super("previous", "next");

				mUndo = new ToolbarButton("undo") {
					@Override
					protected void onClicked() {
						mEditingEffect.undo();
					}
				};
				addCenterButton(mUndo);

				mFullScreen = new ToolbarButton("fullscreen") {
					@Override
					protected void onClicked() {
						// Fades the panel out and then makes it invisible, so it also stops
						// receiving touches.
						MainPanel.this.addAction(Actions.sequence(Actions.fadeOut(0.2f),
								Actions.visible(false)));
						Arto.instance().getUIStage().showHelpButton(false);

						// Installs a one-shot listener: the next unhandled touch brings the panel
						// and the help button back and is consumed.
						setUnhandledTouchListener(new UnhandledTouchListener() {
							@Override
							public boolean handleUnhandledTouch() {
								// The listener clears itself first, so later unhandled touches are
								// no longer caught by this mode.
								setUnhandledTouchListener(null);
								// visible(true) has to come before fadeIn, because the earlier
								// fade-out sequence left the panel invisible.
								MainPanel.this.addAction(Actions.sequence(
										Actions.visible(true), Actions.fadeIn(0.4f)));
								Arto.instance().getUIStage().showHelpButton(true);
								return true;
							}
						});
					}
				};
				addCenterButton(mFullScreen);

				mRedo = new ToolbarButton("redo") {
					@Override
					protected void onClicked() {
						mEditingEffect.redo();
					}
				};
				addCenterButton(mRedo);
			}

			public void enableRedo(boolean enable) {
				enableButton(mRedo, enable);
			}

			public void enableUndo(boolean enable) {
				enableButton(mUndo, enable);
			}
		}

		class MainEditActions extends EditActions {
			public MainEditActions() {
				super("edit-crop", "edit-border", "edit-text");
			}
		}

		public MainPanel() {
			super();
			// The action bar has only a center section holding the edit buttons; its left and
			// right sections are null.
			init(new MainToolbar(), new ActionBar(null, new MainEditActions(),
					null));
			// The panel starts hidden, and the outer constructor's enableEditing(null) shows it.
			hide();
		}

		private MainToolbar getToolbar() {
			// This cast holds because the constructor passes a MainToolbar to init.
			return (MainToolbar) mToolbar;
		}

		/**
		 * Bubble anchors and offsets differ by orientation, and the offsets are fractions of each
		 * button's preferred size. The edit buttons are found by name, so each button must be
		 * named with its command id.
		 */
		public void attachHelps(HelpOverlay helpOverlay) {
			if (Arto.instance().getUIStage().isPortrait()) {
				helpOverlay.addHelp(getToolbar().mFullScreen,
						"show only photo", Anchor.S);

				Button button = (Button) mActionBars
						.findActor("edit-crop");
				helpOverlay.addHelp(button, "crop", Anchor.SE, 0.25f
						* button.getPrefWidth(), -0.4f
						* button.getPrefHeight());

				button = mActionBars.findActor("edit-border");
				helpOverlay.addHelp(button, "add border", Anchor.SE,
						0.3f * button.getPrefWidth(),
						-0.1f * button.getPrefHeight());

				button = mActionBars.findActor("edit-text");
				helpOverlay.addHelp(button, "add text", Anchor.SW, -0.25f
						* button.getPrefWidth(), -0.25f
						* button.getPrefWidth());
			} else {
				helpOverlay
						.addHelp(getToolbar().mFullScreen,
								"show only photo", Anchor.E);

				Button button = (Button) mActionBars
						.findActor("edit-crop");
				helpOverlay.addHelp(button, "crop", Anchor.SE, 0.2f
						* button.getPrefWidth(), -0.2f
						* button.getPrefHeight());

				button = mActionBars.findActor("edit-border");
				helpOverlay.addHelp(button, "add border", Anchor.SE, 0.2f
						* button.getPrefWidth(), -0.2f
						* button.getPrefHeight());

				button = mActionBars.findActor("edit-text");
				helpOverlay.addHelp(button, "add text", Anchor.E,
						0.2f * button.getPrefWidth(), 0);
			}
		}

		public void enableRedo(boolean enable) {
			getToolbar().enableRedo(enable);
		}

		public void enableUndo(boolean enable) {
			getToolbar().enableUndo(enable);
		}
	}

	// Container for management of main actions, e.g. crop, border, and text
	class EditActions extends OptionBar implements CommandButton.Handler {
		/**
		 * Tapping an option sends its command id to handleCommand below, which switches the active
		 * panel; the three colours given here are the button background colours.
		 */
		public EditActions(String... options) {
			super();
			setCommandHandler(this);
			setCenterAligned(true);
			setButtonBgColor(Resource.BLACK_50, Resource.WHITE_30,
					Resource.BLACK_50);
			addButtons(options);
		}

		@Override
		public void handleCommand(String commandId, Button source) {
			// For example, tapping "edit-crop" hides the main panel and shows CropPanel.
			enableEditing(commandId);
		}
	}

	/**
	 * Lays out a toolbar plus a Stack of action bars. A subclass constructor must call init before
	 * hide, show or a rotate method runs, since all of them use mToolbar and mActionBars.
	 */
	abstract class ControlPanel extends Table {
		protected Toolbar mToolbar;
		protected Stack mActionBars;

		public ControlPanel() {
		}

		/**
		 * A no-op by default. The crop, border and text panels override apply, but no panel
		 * overrides cancel, so cancelling only lets hide() discard the gadget.
		 */
		public void apply() {
		}

		public abstract void attachHelps(HelpOverlay helpOverlay);

		public void cancel() {
		}

		/**
		 * Returns the name of the checked center button in the first action bar. For example, if
		 * the 1:1 crop option is checked, it returns "crop-1-1". The Options bars allow exactly
		 * one checked button, which is what keeps getChecked() from coming back empty.
		 */
		public String getSelectedOption() {
			return ((ActionBar) mActionBars.getChildren().get(0)).getCenter()
					.getChecked().getName();
		}

		/**
		 * Hides the toolbar and every action bar, but not this table itself.
		 */
		protected void hide() {
			mToolbar.hide();
			for (Actor ab : mActionBars.getChildren()) {
				((ActionBar) ab).hide();
			}
		}

		/**
		 * The order of actionBars matters: index 0 is the bar that show() displays and that
		 * getSelectedOption reads.
		 */
		protected void init(Toolbar toolbar, ActionBar... actionBars) {
			mToolbar = toolbar;
			mActionBars = new Stack();

			for (ActionBar ab : actionBars) {
				mActionBars.addActor(ab);
			}

			rotateToHorizontal(); // init with horizontal packing
		}

		public void rotateToHorizontal() {
			// clearChildren removes the old cells, so each rotation rebuilds the layout from
			// scratch.
			clearChildren();
			mToolbar.rotateToHorizontal();

			for (Actor a : mActionBars.getChildren()) {
				((ActionBar) a).rotateToHorizontal();
			}

			add(mToolbar).expandX().fillX();
			// row() puts the action bars under the toolbar, giving one column in horizontal
			// docking.
			row();
			add(mActionBars).expandX().fillX();
			setAttachingSide(Side.BOTTOM);
		}

		/**
		 * Without a row() call, the toolbar and action bars sit side by side in one row that fills
		 * the height.
		 */
		public void rotateToVertical() {
			clearChildren();

			mToolbar.rotateToVertical();

			for (Actor a : mActionBars.getChildren()) {
				((ActionBar) a).rotateToVertical();
			}

			add(mToolbar).expandY().fillY();
			add(mActionBars).expandY().fillY();
			setAttachingSide(Side.RIGHT);
		}

		protected void show() {
			// Only the first action bar is shown; the others, such as a colour bar, stay hidden
			// until showOnly picks them.
			mToolbar.show();
			((ActionBar) mActionBars.getChildren().get(0)).show();
		}

		/**
		 * Matches actionBar by identity: that bar is shown and all the others are hidden.
		 */
		protected void showOnly(ActionBar actionBar) {
			mToolbar.show();

			for (Actor a : mActionBars.getChildren()) {
				if (a == actionBar) {
					((ActionBar) a).show();
				} else {
					((ActionBar) a).hide();
				}
			}
		}

		/**
		 * Both slot buttons forward their ids to the outer handleCommand, so an editing panel's
		 * "cancel" and "apply" reach the shared apply and cancel logic.
		 */
		public class Toolbar extends SidePanel.Toolbar {

			public Toolbar(String leftId, Color leftBgCheckedColor,
					Color leftBgDisabledColor, String rightId,
					Color rightBgCheckedColor, Color rightBgDisabledColor) {
				setLeftSlot(new ToolbarButton(leftId, leftBgCheckedColor,
						leftBgDisabledColor) {
					@Override
					protected void onClicked() {
						FinishingSidePanel.this.handleCommand(leftId, this);
					}
				});
				setRightSlot(new ToolbarButton(rightId, rightBgCheckedColor,
						rightBgDisabledColor) {
					@Override
					protected void onClicked() {
						FinishingSidePanel.this.handleCommand(rightId, this);
					}
				});
			}

			public Toolbar(String leftId, String rightId) {
				setLeftSlot(new ToolbarButton(leftId) {
					@Override
					protected void onClicked() {
						FinishingSidePanel.this.handleCommand(leftId, this);
					}
				});
				setRightSlot(new ToolbarButton(rightId) {
					@Override
					protected void onClicked() {
						FinishingSidePanel.this.handleCommand(rightId, this);
					}
				});
			}

			/**
			 * Enables or disables every center button except the one named name, plus both slot
			 * buttons. Each center child is cast to ToolbarButton. The palette modes use this to
			 * lock the toolbar while the colour bar is open.
			 */
			public void enableAllBut(String name, boolean enable) {
				for (Actor a : mCenter.getChildren()) {
					if (a.getName() != name) {
						enableButton((ToolbarButton) a, enable);
					}
				}

				enableLeft(enable);
				enableRight(enable);
			}
		}
	}

	class CropPanel extends ControlPanel {
		/**
		 * Exists only between show() and hide(); it is null at all other times.
		 */
		private HighlightWindow mCropWindow;

		class CropToolbar extends ControlPanel.Toolbar {
			ToolbarButton mFlip;
			ToolbarButton mExpand;

			public CropToolbar() {
				// Cancel sits in the left slot and apply in the right slot, and both go through
				// handleCommand.
				super("cancel", "apply");

				addCenterButton(mFlip = new ToolbarButton("roi-flip") {
					@Override
					protected void onClicked() {
						flipWindow();
					}
				});

				addCenterButton(mExpand = new ToolbarButton("roi-expand") {
					@Override
					protected void onClicked() {
						expandWindow();
					}
				});
			}

			public void enableExpand(boolean enable) {
				enableButton(mExpand, enable);
			}

			public void enableFlip(boolean enable) {
				enableButton(mFlip, enable);
			}
		}

		class CropOptions extends Options {
			public CropOptions() {
				// Exactly one ratio is checked at a time because of the Options base class.
				super("crop-free", "crop-1-1", "crop-4-3", "crop-3-2",
						"crop-16-9");
			}

			public void handleCommand(String id, Button button) {
				resetMode(id);
			}
		}

		public CropPanel() {
			super();
			init(new CropToolbar(), new OptionActionBar(new CropOptions()));
			hide();
		}

		private void enableExpand(boolean enable) {
			getToolbar().enableExpand(enable);
		}

		private void enableFlip(boolean enable) {
			getToolbar().enableFlip(enable);
		}

		final void expandWindow() {
			mCropWindow.expandToFit();
		}

		final void flipWindow() {
			mCropWindow.flipConstraint();
		}

		private CropToolbar getToolbar() {
			return (CropToolbar) mToolbar;
		}

		/**
		 * "crop-free" clears the constraint with (0, 0) and disables flip and expand. "crop-1-1"
		 * disables only flip, since a square window is the same when flipped. Any other id enables
		 * both buttons, and a known ratio such as "crop-16-9" becomes setAspectConstraint(16, 9).
		 * An unknown id enables both buttons but leaves the constraint as it was.
		 */
		final void resetMode(String id) {
			if (id == "crop-free") {
				enableFlip(false);
				enableExpand(false);
				mCropWindow.setAspectConstraint(0, 0);
			} else if (id == "crop-1-1") {
				enableFlip(false);
				enableExpand(true);
				mCropWindow.setAspectConstraint(1, 1);
			} else {
				enableFlip(true);
				enableExpand(true);

				if (id == "crop-4-3") {
					mCropWindow.setAspectConstraint(4, 3);
				} else if (id == "crop-3-2") {
					mCropWindow.setAspectConstraint(3, 2);
				} else if (id == "crop-16-9") {
					mCropWindow.setAspectConstraint(16, 9);
				}
			}
		}

		@Override
		public void apply() {
			Vector2 position = new Vector2();
			Vector2 size = new Vector2();
			mCropWindow.getWindow(position, size);
			mEditingEffect.crop(position, size);
			Arto.platform().analyticsSendEvent("Finishing", "Crop");
		}

		@Override
		public void attachHelps(HelpOverlay helpOverlay) {
			if (Arto.instance().getUIStage().isPortrait()) {
				Button button = (Button) getToolbar().getLeftSlot();
				helpOverlay.addHelp(button, "cancel", Anchor.SW, -0.25f
						* button.getPrefWidth(), 0f);
				button = (Button) getToolbar().getRightSlot();
				helpOverlay.addHelp(button, "apply", Anchor.SE, 0.25f
						* button.getPrefWidth(), 0f);
				button = getToolbar().mFlip;
				if (button.isVisible()) {
					helpOverlay.addHelp(button, "flip window", Anchor.SE);
				}
				button = getToolbar().mExpand;
				if (button.isVisible()) {
					helpOverlay.addHelp(button, "expand window\nto fit",
							Anchor.SW);
				}
			} else {
				helpOverlay.addHelp((Button) getToolbar().getLeftSlot(),
						"cancel", Anchor.E);
				helpOverlay.addHelp((Button) getToolbar().getRightSlot(),
						"apply", Anchor.E);
				Button button = getToolbar().mFlip;
				if (button.isVisible()) {
					helpOverlay.addHelp(button, "flip window", Anchor.SE);
				}
				button = getToolbar().mExpand;
				if (button.isVisible()) {
					helpOverlay.addHelp(button, "expand window\nto fit",
							Anchor.NE);
				}
			}

			helpOverlay.addHelp(mCropWindow, "drag to\nmove window");
			helpOverlay.addHelp(mCropWindow, "drag to\nresize window",
					Anchor.SW, -mCropWindow.getPrefWidth(), 0.5f
							* mCropWindow.getCornerHeight(0));
		}

		/**
		 * The null check is needed because hide() runs from the constructor, and on every panel
		 * switch, when no window exists. Setting the field to null makes the next show() build a
		 * fresh window.
		 */
		protected void hide() {
			super.hide();

			if (mCropWindow != null) {
				mCropWindow.hide();
				Arto.instance().getUIStage().removeTemporaryGadget(
						mCropWindow);
				mCropWindow = null;
			}
		}

		@Override
		protected void show() {
			// A new window is created over the photo stack each time the panel opens. resetMode
			// then brings the buttons and the constraint in line with whichever ratio is still
			// checked from last time.
			super.show();
			PhotoStack photoStack = Arto.instance().getPhotoStage()
					.getPhotos();
			mCropWindow = new HighlightWindow(photoStack);
			Arto.instance().getUIStage().addTemporaryGadget(mCropWindow);
			mCropWindow.show();
			resetMode(getSelectedOption());
		}
	}

	/**
	 * Has two action bars: the border styles, shown by default, and the colour bar, shown only
	 * while the palette button is checked.
	 */
	class BorderPanel extends ControlPanel {
		private BorderMaker mBorderMaker;
		private OptionActionBar mOptionActionBar;
		private ColorOptionBar mColorOptionBar;

		class BorderToolbar extends ControlPanel.Toolbar {
			ToolbarButton mFlip;

			public BorderToolbar() {
				super("cancel", "apply");

				addCenterButton(mFlip = new ToolbarButton("roi-flip") {
					@Override
					protected void onClicked() {
						BorderPanel.this.flip();
					}
				});

				addCenterButton(new ToolbarButton("roi-center-h") {
					@Override
					protected void onClicked() {
						centerHorizontally();
					}
				});

				addCenterButton(new ToolbarButton("roi-center-v") {
					@Override
					protected void onClicked() {
						centerVertically();
					}
				});

				addCenterButton(new ToolbarButton("roi-expand") {
					@Override
					protected void onClicked() {
						BorderPanel.this.expand();
					}
				});

				// The palette button passes itself to enablePalette, which reads its checked state
				// to decide whether to open or close the colour bar.
				addCenterButton(new ToolbarButton("palette",
						Resource.BUTTON_BG_COLOR_CHECKED) {
					@Override
					protected void onClicked() {
						enablePalette(this);
					}
				});
			}

			public void enableFlip(boolean enable) {
				enableButton(mFlip, enable);
			}
		}

		class BorderOptions extends Options {
			public BorderOptions() {
				super("border-standard", "border-standard-plus",
						"border-square", "border-polaroid", "border-fold");
			}

			public void handleCommand(String id, Button button) {
				resetMode(id);
			}
		}

		public BorderPanel() {
			super();
			BorderToolbar toolbar = new BorderToolbar();
			mOptionActionBar = new OptionActionBar(new BorderOptions());
			mColorOptionBar = new ColorOptionBar(new ColorOptionBar.PickingListener() {
				@Override
				public void onColorPicked(Color color) {
					setBorderColor(color);
				}
			});

			init(toolbar, mOptionActionBar, mColorOptionBar);
			hide();
		}

		final void centerHorizontally() {
			mBorderMaker.centerHorizontally();
		}

		final void centerVertically() {
			mBorderMaker.centerVertically();
		}

		private void enableFlip(boolean enable) {
			getToolbar().enableFlip(enable);
		}

		/**
		 * When the button is checked, only the colour bar shows, the previous pick is cleared,
		 * every other toolbar button is locked and an outside-touch listener is installed. When it
		 * is unchecked, all of that is undone. The help button stays hidden while the palette is
		 * open.
		 */
		final void enablePalette(final Button button) {
			if (button.isChecked()) {
				showOnly(mColorOptionBar);
				mColorOptionBar.unsetPickedColor();
				getToolbar().enableAllBut("palette", false);
				setUnhandledTouchListener(new UnhandledTouchListener() {
					@Override
					public boolean handleUnhandledTouch() {
						// Unchecks the button and calls enablePalette again, so the else branch
						// closes the palette and clears this listener.
						button.setChecked(false);
						enablePalette(button);
						return true;
					}
				});
			} else {
				setUnhandledTouchListener(null);
				showOnly(mOptionActionBar);
				getToolbar().enableAllBut("palette", true);
			}

			Arto.instance().getUIStage().showHelpButton(
					!button.isChecked());
		}

		final void expand() {
			mBorderMaker.expand();
		}

		final void flip() {
			mBorderMaker.flip();
		}

		private BorderToolbar getToolbar() {
			return (BorderToolbar) mToolbar;
		}

		final void resetMode(String id) {
			// Flip is enabled only for the polaroid and fold styles; the id is always passed on to
			// the BorderMaker as its mode.
			enableFlip(id == "border-polaroid" || id == "border-fold");
			mBorderMaker.setMode(id);
		}

		final void setBorderColor(Color color) {
			mBorderMaker.setBorderColor(color);
		}

		@Override
		public void apply() {
			// Flattens the BorderMaker's layers into the EditingEffect.
			mEditingEffect.flatten(mBorderMaker.getLayers());
			Arto.platform().analyticsSendEvent("Finishing", "Border");
		}

		@Override
		public void attachHelps(HelpOverlay helpOverlay) {
			if (Arto.instance().getUIStage().isPortrait()) {
				Button button = (Button) getToolbar().getLeftSlot();
				helpOverlay.addHelp(button, "cancel", Anchor.SW, -0.25f
						* button.getPrefWidth(), -0.2f
						* button.getPrefHeight());
				button = (Button) getToolbar().getRightSlot();
				helpOverlay.addHelp(button, "apply", Anchor.SE, 0.25f
						* button.getPrefWidth(), -0.2f
						* button.getPrefHeight());
				button = getToolbar().mFlip;
				if (button.isVisible()) {
					helpOverlay.addHelp(button, "flip frame", Anchor.SE,
							0.25f * button.getPrefWidth(), 0);
				}
				Button otherButton = getToolbar().findActor(
						"roi-center-h");
				Button anotherButton = getToolbar().findActor(
						"roi-center-v");
				if (otherButton.isVisible()) {
					helpOverlay.addHelp(otherButton, "center photo",
							Anchor.S,
							(anotherButton.getX() - otherButton.getX()
									+ anotherButton.getPrefWidth() - otherButton
									.getPrefWidth()) * 0.5f, 0);
				}
				button = getToolbar().findActor("roi-expand");
				if (button.isVisible()) {
					helpOverlay.addHelp(button, "expand photo to\nfit frame",
							Anchor.SW, -0.25f * button.getPrefWidth(), 0);
				}
				button = getToolbar().findActor("palette");
				if (button.isVisible()) {
					helpOverlay.addHelp(button, "colors", Anchor.W);
				}
			} else {
				helpOverlay.addHelp((Button) getToolbar().getLeftSlot(),
						"cancel", Anchor.E);
				helpOverlay.addHelp((Button) getToolbar().getRightSlot(),
						"apply", Anchor.E);
				Button button = getToolbar().mFlip;
				if (button.isVisible()) {
					helpOverlay.addHelp(button, "flip frame", Anchor.SE);
				}
				Button otherButton = getToolbar().findActor(
						"roi-center-h");
				Button anotherButton = getToolbar().findActor(
						"roi-center-v");
				if (otherButton.isVisible()) {
					helpOverlay.addHelp(otherButton, "center photo",
							Anchor.E,
							0,
							(anotherButton.getY() - otherButton.getY()
									+ anotherButton.getPrefHeight() - otherButton
									.getPrefHeight()) * 0.5f);
				}
				button = getToolbar().findActor("roi-expand");
				if (button.isVisible()) {
					helpOverlay.addHelp(button, "expand photo to\nfit frame",
							Anchor.E);
				}
				button = getToolbar().findActor("palette");
				if (button.isVisible()) {
					helpOverlay.addHelp(button, "colors", Anchor.NE);
				}
			}

			// Adds a move hint and a resize hint on the photo handle; the resize hint is moved
			// toward its corner using the preferred size and the corner size.
			BorderMaker.PhotoManip manip = mBorderMaker.getPhotoManip();
			helpOverlay.addHelp(manip, "drag to\nmove photo");
			helpOverlay.addHelp(manip, "drag to\nresize photo", Anchor.NW,
					-manip.getPrefWidth() + 0.25f
							* manip.getCornerWidth(0),
					-0.25f * manip.getCornerHeight(0)
							+ manip.getPrefHeight());
		}

		@Override
		protected void hide() {
			super.hide();

			if (mBorderMaker != null) {
				mBorderMaker.hide();
				Arto.instance().getUIStage().removeTemporaryGadget(mBorderMaker);
				// Makes the photo stack visible again, undoing the hiding done in show().
				Arto.instance().getPhotoStage().getPhotos().setVisible(true);
				mBorderMaker = null;
			}
		}

		@Override
		protected void show() {
			super.show();

			UIStage ui = Arto.instance().getUIStage();
			PhotoStack photoStack = Arto.instance().getPhotoStage()
					.getPhotos();
			Drawable bgDrawable = Resource.instance().getDrawable(
					Resource.BgWhite);
			// The BorderMaker is built from the top photo on a white background drawable.
			mBorderMaker = new BorderMaker(photoStack.getTopPhoto(),
					bgDrawable);

			ui.addTemporaryGadget(mBorderMaker);
			mBorderMaker.show();
			// The photo stack is hidden while the border editor is open, so only the maker's
			// rendering can be seen.
			photoStack.setVisible(false);

			resetMode(getSelectedOption());
		}
	}

	class TextPanel extends ControlPanel {
		/**
		 * Exists only between show() and hide(), like the crop window.
		 */
		TextManager mTextManager;
		private OptionActionBar mFontOptionBar;
		private ColorOptionBar mColorOptionBar;

		class FontOptions extends Options {
			public FontOptions() {
				super("font-Overlock-Regular", "font-MarckScript-Regular",
						"font-DawningofaNewDay", "font-Ruthie-Regular",
						"font-IndieFlower", "font-CraftyGirls",
						"font-Macondo-Regular", "font-FingerPaint-Regular",
						"font-Megrim", "font-SnowburstOne-Regular");
			}

			public void handleCommand(String id, Button button) {
				// Changes the font of the text that is active now, not of new texts.
				mTextManager.getActive().setFont(id);
			}
		}

		class TextToolbar extends ControlPanel.Toolbar {
			AlignmentButton mAlignment;
			ToolbarButton mRemove;

			// Cycles left, center and right: Align.left, Align.center and Align.right
			class AlignmentButton extends ToolbarButton {
				/**
				 * Index 0, 1 and 2 stand for Align.left, Align.center and Align.right; it starts
				 * at 0 to match the "align-left" icon.
				 */
				private int mAlign = 0;

				public AlignmentButton() {
					super("align-left");
				}

				public int getSelectedAlignment() {
					// Left is also the fallback if the index were ever outside 0 to 2.
					int align = Align.left;

					switch (mAlign) {
					case 0:
						align = Align.left;
						break;
					case 1:
						align = Align.center;
						break;
					case 2:
						align = Align.right;
						break;
					}

					return align;
				}

				@Override
				protected void onClicked() {
					// Clicking here also disarms the delete button.
					mRemove.setChecked(false);

					ImageButton.ImageButtonStyle style = getStyle();
					// Steps through the index in a loop. For example, from 2 (right), (2 + 1) % 3
					// gives 0 (left).
					mAlign = (mAlign + 1) % 3;

					switch (mAlign) {
					case 0:
						style.imageUp = Resource.get("align-left");
						TextPanel.this.setAlignment(Align.left);
						break;
					case 1:
						style.imageUp = Resource.get("align-center");
						TextPanel.this.setAlignment(Align.center);
						break;
					case 2:
						style.imageUp = Resource.get("align-right");
						TextPanel.this.setAlignment(Align.right);
						break;
					}

					// The changed style is set again so the button shows its new icon.
					setStyle(style);
				}

				/**
				 * Values other than Align.center, Align.left or Align.right leave the index unchanged but still reapply the
				 * current style.
				 */
				public void selectAlignment(int align) {
					// Changes only the icon and the index, not the active text, because syncUIFrom
					// uses it to mirror the alignment of a text that is already set.
					ImageButton.ImageButtonStyle style = getStyle();

					switch (align) {
					case Align.center:
						style.imageUp = Resource.get("align-center");
						mAlign = 1;
						break;
					case Align.left:
						style.imageUp = Resource.get("align-left");
						mAlign = 0;
						break;
					case Align.right:
						style.imageUp = Resource.get("align-right");
						mAlign = 2;
						break;
					}

					setStyle(style);
				}
			}

			public TextToolbar() {
				super("cancel", "apply");

				addCenterButton(new ToolbarButton("plus") {
					@Override
					protected void onClicked() {
						// Disarms delete before adding a new text.
						mRemove.setChecked(false);
						addText();
					}
				});

				addCenterButton(new ToolbarButton("palette",
						Resource.BUTTON_BG_COLOR_CHECKED) {
					@Override
					protected void onClicked() {
						mRemove.setChecked(false);
						enablePalette(this);
					}
				});

				addCenterButton(mAlignment = new AlignmentButton());
				// When a click leaves this button checked, delete is armed and a touch elsewhere
				// disarms it. The click that unchecks it removes the active text, which is the
				// double tap described in the help.
				addCenterButton(mRemove = new ToolbarButton("minus",
						Resource.RED_80) {
					@Override
					protected void onClicked() {
						if (isChecked()) {
							setUnhandledTouchListener(new UnhandledTouchListener() {
								@Override
								public boolean handleUnhandledTouch() {
									setUnhandledTouchListener(null);
									setChecked(false);
									return true;
								}
							});
						} else {
							setUnhandledTouchListener(null);
							removeText();
						}
					}
				});

				// Starts disabled because show() adds only one text, and delete is enabled only
				// once more than one text exists.
				enableButton(mRemove, false);
			}

			public void enableRemove(boolean enable) {
				enableButton(mRemove, enable);
			}

			public int getSelectedAlignment() {
				return mAlignment.getSelectedAlignment();
			}

			public void selectAlignment(int align) {
				mAlignment.selectAlignment(align);
			}
		}

		public TextPanel() {
			super();
			TextToolbar toolbar = new TextToolbar();
			mFontOptionBar = new OptionActionBar(new FontOptions());
			mColorOptionBar = new ColorOptionBar(new ColorOptionBar.PickingListener() {
				@Override
				public void onColorPicked(Color color) {
					setTextColor(color);
				}
			});

			init(toolbar, mFontOptionBar, mColorOptionBar);
			hide();
		}

		/**
		 * Creates a text using the font that is checked now and the toolbar's alignment, makes it
		 * active and opens it for editing. Delete is enabled only once there are at least two
		 * texts, so the last text cannot be removed.
		 */
		final void addText() {
			String id = getSelectedOption();
			int alignment = getToolbar().getSelectedAlignment();
			TextManipulator text = mTextManager.add(id, alignment);
			mTextManager.activate(text);
			mTextManager.enableTextEditing();

			if (mTextManager.getNumTexts() > 1) {
				getToolbar().enableRemove(true);
			}
		}

		/**
		 * Works like the border panel's palette. When it closes, enableAllBut turns delete back
		 * on, so delete is disabled again if one or no text remains.
		 */
		final void enablePalette(final Button button) {
			if (button.isChecked()) {
				showOnly(mColorOptionBar);
				mColorOptionBar.unsetPickedColor();
				getToolbar().enableAllBut("palette", false);
				setUnhandledTouchListener(new UnhandledTouchListener() {
					@Override
					public boolean handleUnhandledTouch() {
						button.setChecked(false);
						enablePalette(button);
						return true;
					}
				});
			} else {
				setUnhandledTouchListener(null);
				showOnly(mFontOptionBar);
				getToolbar().enableAllBut("palette", true);

				if (mTextManager.getNumTexts() <= 1) {
					getToolbar().enableRemove(false);
				}
			}

			Arto.instance().getUIStage().showHelpButton(
					!button.isChecked());
		}

		private FontOptions getFontOptions() {
			// This cast holds because the constructor gives mFontOptionBar a FontOptions as its
			// center.
			return (FontOptions) mFontOptionBar.getCenter();
		}

		public TextToolbar getToolbar() {
			return (TextToolbar) mToolbar;
		}

		/**
		 * Takes the manager off the UI stage and disposes of it; without a manager there is
		 * nothing for apply to print.
		 */
		protected void hide() {
			super.hide();

			if (mTextManager != null) {
				Arto.instance().getUIStage().removeTemporaryGadget(mTextManager);
				mTextManager.dispose();
				mTextManager = null;
			}
		}

		/**
		 * Removes the active text, then updates the toolbar and font selection from whatever text
		 * the manager reports as active afterwards.
		 */
		final void removeText() {
			mTextManager.remove(mTextManager.getActive());

			if (mTextManager.getNumTexts() <= 1) {
				getToolbar().enableRemove(false);
			}

			syncUIFrom(mTextManager.getActive());
		}

		final void setAlignment(int alignment) {
			mTextManager.getActive().setAlignment(alignment);
		}

		final void setTextColor(Color color) {
			mTextManager.getActive().setTextColor(color);
		}

		protected void show() {
			super.show();

			TextManager.EventListener listener = new TextManager.EventListener() {
				@Override
				public void onActivated(TextManipulator tu, boolean takeFocus) {
					if (takeFocus) {
						syncUIFrom(tu);
					}
				}

				@Override
				public void onDisabledEditing() {
					// The whole side panel is hidden while a text is being typed and shown again
					// when typing ends.
					FinishingSidePanel.this.show();
				}

				@Override
				public void onEnabledEditing() {
					FinishingSidePanel.this.hide();
				}
			};

			mTextManager = new TextManager(listener);
			Arto.instance().getUIStage().addTemporaryGadget(mTextManager);
			// addText runs after the manager is created and on the stage, so the panel always
			// opens with one text ready for editing.
			addText();
		}

		final void syncUIFrom(TextManipulator tu) {
			getToolbar().selectAlignment(tu.getAlignment());
			// A null result, for a font id that matches no option, leaves the current font
			// selection as it is.
			Button button = getFontOptions().getOption(tu.getFontId());
			if (button != null) {
				button.setChecked(true);
			}
		}

		@Override
		public void apply() {
			// Passes every text in the manager to the EditingEffect, then sends an analytics
			// event.
			mEditingEffect.print(mTextManager.getTexts());
			Arto.platform().analyticsSendEvent("Finishing", "Text");
		}

		@Override
		public void attachHelps(HelpOverlay helpOverlay) {
			if (Arto.instance().getUIStage().isPortrait()) {
				Button button = (Button) getToolbar().getLeftSlot();
				helpOverlay.addHelp(button, "cancel", Anchor.SW, -0.25f
						* button.getPrefWidth(), -0.2f
						* button.getPrefHeight());
				button = (Button) getToolbar().getRightSlot();
				helpOverlay.addHelp(button, "apply", Anchor.SE, 0.25f
						* button.getPrefWidth(), -0.2f
						* button.getPrefHeight());
				button = getToolbar().findActor("plus");
				helpOverlay.addHelp(button, "add text", Anchor.E);
				button = getToolbar().findActor("palette");
				helpOverlay.addHelp(button, "colors", Anchor.SE, 0,
						-0.25f * button.getPrefHeight());
				helpOverlay.addHelp(getToolbar().mAlignment,
						"alignments        ", Anchor.S);
				button = getToolbar().findActor("minus");
				if (button.isVisible()) {
					helpOverlay.addHelp(button,
							"double tap to\ndelete selected text", Anchor.S,
							0, 0.6f * button.getPrefHeight());
				}
			} else {
				helpOverlay.addHelp((Button) getToolbar().getLeftSlot(),
						"cancel", Anchor.E);
				helpOverlay.addHelp((Button) getToolbar().getRightSlot(),
						"apply", Anchor.E);
				helpOverlay.addHelp(
						(Button) getToolbar().findActor("plus"),
						"add text", Anchor.SE);
				helpOverlay.addHelp(
						(Button) getToolbar().findActor("palette"),
						"colors", Anchor.E);
				helpOverlay.addHelp(getToolbar().mAlignment,
						"alignments", Anchor.E);
				Button button = getToolbar().findActor("minus");
				if (button.isVisible()) {
					helpOverlay.addHelp(button,
							"double tap to\ndelete selected text", Anchor.NE);
				}
			}

			TextManipulator.TextManip manip = mTextManager.getActive().getTextManip();
			helpOverlay.addHelp(manip, "tap to select\ntap again to edit\ndrag to move\n",
					Anchor.N);
			Actor resizer = manip.getResizer();
			helpOverlay
					.addHelp(manip, "drag to\nresize", Anchor.SW, resizer.getWidth() * 0.6f,
							resizer.getHeight() * 0.6f);
		}
	}

	/**
	 * Has only a center section, which holds the given Options; the left and right sections are
	 * null.
	 */
	class OptionActionBar extends ActionBar {
		public OptionActionBar(Options options) {
			super(null, options, null);
		}
	}

	abstract class Options extends OptionBar implements CommandButton.Handler {
		public Options(String... options) {
			super();
			setCommandHandler(this);
			setCenterAligned(true);
			setButtonBgColor(Resource.BLACK_50, Resource.WHITE_30);
			// Exactly one button must be checked at all times, which lets getSelectedOption read
			// getChecked() on the first action bar.
			setMinMaxCheckedButton(1, 1);
			addButtons(options);
		}
	}
}
