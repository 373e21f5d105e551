/*
 * Runs the app's scene2d user interface: a full-screen tint image, a layer of floating gadgets and
 * four phase panels (import, effect, finish, export) that the user steps through in a cycle. Panel
 * switches hide the current panel and show the next over 0.4 seconds, while the tint's colour is
 * tweened to the new panel's tint. init must run before any other method, because it creates the
 * gadgets and panels that every other method uses. Touches that no actor handles go to the current
 * panel, and resize passes orientation changes on to every panel. HelpOverlay builds help captions
 * that are positioned relative to host widgets.
 */
package com.symedex.arto;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.SnapshotArray;
import com.symedex.arto.effect.Effect;
import com.symedex.arto.effect.Parameter;
import com.symedex.arto.ui.Adjuster;
import com.symedex.arto.ui.EffectPanel;
import com.symedex.arto.ui.ExportingPanel;
import com.symedex.arto.ui.FeatureLockedMessage;
import com.symedex.arto.ui.FinishingPanel;
import com.symedex.arto.ui.ImportingPanel;
import com.symedex.arto.ui.InfoOverlay;
import com.symedex.arto.ui.Mover;
import com.symedex.arto.ui.Panel;
import com.symedex.arto.ui.ParameterIndicator;
import com.symedex.arto.ui.ZoomIndicator;

public class UIStage extends Stage {
    static final int PHASE_IMPORT = 0;

   
    ZoomIndicator mZoomIndicator;

    /**
     * Indexed by the PHASE_ constants and filled by init; every slot stays null until then.
     */
    private Panel[] mPhases = new Panel[NUM_PHASES];
    private int mCurrentPhase = PHASE_IMPORT;
    /**
     * Actors that callers add and remove at will; onEffectUpdated and onEffectUpdateFinished hide
     * and show them as one group.
     */
    private Group mTemporaryGadgets;
 
    // Miscellaneous
    private boolean mPortrait = true;
    /**
     * Added to the stage first, so it is drawn behind the gadgets and panels.
     */
    private Image mTint;
    ParameterIndicator mParameterIndicator;

    /**
     * Clearing actions first cancels any pending unhide sequence, which would otherwise make the
     * actor visible again after this call.
     */
    private void hide(Actor actor) {
        actor.clearActions();
        actor.setVisible(false);
    }

    private void unhide(Actor actor) {
        actor.clearActions();
        // Alpha is set to 0 before the actor becomes visible, so it fades in from transparent
        // rather than flashing at full opacity after the 0.75 second delay.
        actor.addAction(Actions.sequence(Actions.delay(0.75f), Actions.alpha(0), Actions.visible(true),
                Actions.fadeIn(0.25f)));
    }
    
    public HelpOverlay addHelpOverlay(){
    // The overlay is found by its class name under the root, so repeated calls return the one
    // overlay already on the stage instead of stacking new ones.
    HelpOverlay overlay = getRoot().findActor(HelpOverlay.class.getName());
    if (overlay == null) {
        overlay = new HelpOverlay();
        overlay.setName(HelpOverlay.class.getName());
        getRoot().addActor(overlay);
    }
    return overlay;
    }

    public void addTemporaryGadget(Actor actor) {
        mTemporaryGadgets.addActor(actor);
    }

    public Panel getCurrentPanel() {
        return mPhases[mCurrentPhase];
    }

    public Button getHelpButton() {
        return mHelpButton;
    }

    Adjuster mEffectAdjuster;
    Mover mPositionMover;

  
    static final int PHASE_EFFECT = 1;
    static final int PHASE_FINISH = 2;
    static final int PHASE_EXPORT = 3;

    static final int NUM_PHASES = 4;
   HelpButton mHelpButton;
   private WidgetGroup mGadgets;
    /**
     * The listener is cleared before hiding so the mover cannot call back into a listener that is
     * no longer active.
     */
    public void hideMover() {
        mPositionMover.setListener(null);
        mPositionMover.hide();
    }
    
    public float getSidePanelMargin() {
        // Assumes init has put an EffectPanel in the effect slot.
        return ((EffectPanel)mPhases[PHASE_EFFECT]).getSidePanelMargin();
    }

    /**
     * If the import panel is already current, r runs at once. Otherwise any editing in the finish
     * panel is cancelled, the panels switch, and r waits for the import panel's actions to finish.
     */
    public void gotoImportPanel(final Runnable r) {
        if (mCurrentPhase != PHASE_IMPORT) {
            if (mCurrentPhase == PHASE_FINISH)
                ((FinishingPanel) mPhases[mCurrentPhase]).cancelEditing();
        mPhases[mCurrentPhase].hide(0.4f,
                Panel.Transition.FORWARD);
        // The index is updated before show, so the show, the tint and the queued Runnable all
        // apply to the import panel.
        mCurrentPhase = PHASE_IMPORT;
        mPhases[mCurrentPhase].show(0.4f,
                Panel.Transition.FORWARD);

        mTint.addAction(Actions.color(mPhases[mCurrentPhase].tint(),
                0.4f));
        // Actions.after waits until the actions already on the panel, including the show
        // transition, have finished, so r runs after the transition ends.
        mPhases[mCurrentPhase].addAction(Actions.after(Actions.run(r)));
        } else
            r.run();
    }

    public void init(Effect.Maker... effectMakers) {
        // The layout repositions the gadgets by orientation. It reads fields that are assigned
        // below, so all of those gadgets must exist before the first layout pass.
        mGadgets = new WidgetGroup() {
            @Override
            public void layout() {
                // Lay out against the stage size, not this group's own size
                float w = UIStage.this.getWidth(), h = UIStage.this.getHeight();
                float actionBarMargin = Resource.getActionBarMargin();

                float indicatorW = mParameterIndicator.getPrefWidth(),
                        indicatorH = mParameterIndicator.getPrefHeight();
                float zoomW = mZoomIndicator.getPrefWidth(), zoomH = mZoomIndicator
                        .getPrefHeight();
                float moverW = mPositionMover.getPrefWidth(), moverH = mPositionMover
                        .getPrefHeight();

                // Keeps a gap of 40% of the indicator's height above it: with a height of 50 the
                // indicator's bottom sits at h - 70.
                float bump = indicatorH * 0.4f;
                // In portrait the action bar margin shifts gadgets vertically. In landscape it is
                // taken off the width before centring: w = 1920, indicator 400, margin 100 gives x
                // = (1920 - 400 - 100) / 2 = 710.
                if (w < h) {
                    mParameterIndicator.setPosition((w - indicatorW) * 0.5f, h
                            - bump - indicatorH);
                    mZoomIndicator.setShowPosition(0,
                            (h - zoomH + actionBarMargin) * 0.5f);
                    mPositionMover.setPosition((w - moverW) * 0.5f, moverH
                            * 1.5f + actionBarMargin);
                } else {
                    mParameterIndicator.setPosition(
                            (w - indicatorW - actionBarMargin) * 0.5f, h - bump
                                    - indicatorH);
                    mZoomIndicator.setShowPosition(0, (h - zoomH) * 0.5f);
                    mPositionMover.setPosition((w - moverW - actionBarMargin) * 0.5f,
                            moverH * 1.5f);
                }

                mHelpButton.setPosition(0, h
                        - mHelpButton.getPrefHeight());

                // The adjuster is optional and appears only after setEffectAdjuster is given a
                // non-null value.
                if (mEffectAdjuster != null) {
                if (w < h) {
                    mEffectAdjuster.setPosition(0, actionBarMargin * 0.5f);
                } else {
                    mEffectAdjuster.setPosition(-actionBarMargin * 0.5f, 0);
                }
            }
            }
        };
        mGadgets.setFillParent(true);

        
        
        mGadgets.addActor(mParameterIndicator = new ParameterIndicator());
        mGadgets.addActor(mZoomIndicator = new ZoomIndicator());
        mGadgets.addActor(mPositionMover = new Mover(
                "move", "large-button-bg"));
        // Temporary gadgets are added before the help button, so the button draws above them.
        mGadgets.addActor(mTemporaryGadgets = new Group());
        mGadgets.addActor(mHelpButton = new HelpButton());

        // The mover stays hidden until showMover gives it a listener.
        mPositionMover.hide();

        mTint = new Image(Resource.get(Resource.BgWhite));
        mTint.setFillParent(true);
        addActor(mTint);
        addActor(mGadgets);

        // Panels are added after the gadgets, so they draw above them; the array slots match the
        // PHASE_ constants.
        addActor(mPhases[PHASE_IMPORT] = new ImportingPanel());
        addActor(mPhases[PHASE_EFFECT] = new EffectPanel(effectMakers));
        addActor(mPhases[PHASE_FINISH] = new FinishingPanel());
        addActor(mPhases[PHASE_EXPORT] = new ExportingPanel());

        // The starting tint is set directly with no tween, matching the import panel, which is the
        // starting phase.
        mTint.setColor(mPhases[PHASE_IMPORT].tint());
    }

   
    public boolean isPortrait() {
        return mPortrait;
    }

    public void nextPanel() {
        // Wraps around: from export (3) the next phase is (3 + 1) % 4 = 0, import. Unlike
        // gotoImportPanel, this does not cancel editing in the finish panel.
        int nextPhase = (mCurrentPhase + 1) % mPhases.length;

        mPhases[mCurrentPhase].hide(0.4f,
                Panel.Transition.FORWARD);
        mPhases[nextPhase].show(0.4f,
                Panel.Transition.FORWARD);

        mTint.addAction(Actions.color(mPhases[nextPhase].tint(),
                0.4f));

        mCurrentPhase = nextPhase;
    }

    public void onEffectUpdateFinished() {
        unhide(getCurrentPanel());
        unhide(mTemporaryGadgets);
        unhide(mHelpButton);
    }

    public void onEffectUpdated() {
        // The current panel, temporary gadgets and help button vanish at once and return through
        // unhide's delayed fade.
        hide(getCurrentPanel());
        hide(mTemporaryGadgets);
        hide(mHelpButton);
    }

    public void onGetImage(Texture texture, boolean sharable) {
        ((ImportingPanel) mPhases[PHASE_IMPORT]).onGetImage(texture, sharable);
    }

    public void prevPanel() {
        // Adding the length first keeps the operand non-negative: from import (0), (0 + 4 - 1) % 4
        // = 3, which is export.
        int prevPhase = (mCurrentPhase + mPhases.length - 1) % mPhases.length;

        mPhases[mCurrentPhase].hide(0.4f,
                Panel.Transition.BACKWARD);
        mPhases[prevPhase].show(0.4f,
                Panel.Transition.BACKWARD);

        mTint.addAction(Actions.color(mPhases[prevPhase].tint(),
                0.4f));

        mCurrentPhase = prevPhase;
    }

    public void removeTemporaryGadget(Actor actor) {
        mTemporaryGadgets.removeActor(actor);
    }

    public void resize(int w, int h) {
        // Nothing is done when the size is unchanged, so panels are not rotated again for the same
        // size. A square screen counts as portrait.
        if (w != getWidth() || h != getHeight()) {
            getViewport().setWorldSize(w, h);
            getViewport().update(w, h, true);

            if (w <= h) {
                mPortrait = true;
                for (Panel p : mPhases)
                    p.rotateToPortrait();
            } else {
                mPortrait = false;
                for (Panel p : mPhases)
                    p.rotateToLandscape();
            }

            // The tint is sized explicitly here as well as filling its parent.
            mTint.setSize(w, h);
        }
    }

    public void setEffectAdjuster(Adjuster adjuster) {
        // The old adjuster is detached and disconnected before the new one is added. Passing null
        // only removes the current adjuster.
        if (mEffectAdjuster != null) {
            mGadgets.removeActor(mEffectAdjuster);
            mEffectAdjuster.disconnectUI();
        }

        mEffectAdjuster = adjuster;

        if (mEffectAdjuster != null) {
            mGadgets.addActor(mEffectAdjuster);
            mEffectAdjuster.connectUI();
        }
    }

    public void showFeatureLockedMessage() {
        // The message side is 60% of the shorter screen side: 1080 x 1920 gives 648. A new message
        // is created on each call and brought to the front, above the panels.
        float side;
        if (getWidth() < getHeight()) {
            side = getWidth() * 0.6f;
        } else {
            side = getHeight() * 0.6f;
        }

        FeatureLockedMessage msg = new FeatureLockedMessage(side);
        addActor(msg);
        msg.toFront();
        msg.show();
    }

    public void showHelpButton(boolean show) {
        mHelpButton.setVisible(show);
    }

    public void showMover(Mover.MoveListener listener) {
        mPositionMover.setListener(listener);
        mPositionMover.show();
    }

   
    public void showZoomIndicator() {
        mZoomIndicator.show();
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // When no actor handles the touch, the current panel decides, and its answer becomes the
        // stage's result.
        if (!super.touchDown(screenX, screenY, pointer, button)) {
            return getCurrentPanel().onUnhandledTouch();
        }

        return true;
    }

    public void updateParameterIndicator(Parameter parameter) {
        mParameterIndicator.update(parameter);
    }

    public void updateZoomIndicator(float zoom) {
        mZoomIndicator.update(zoom);
    }

    /**
     * Clicking shows help for whichever panel is current at that moment, so the help follows the
     * active phase.
     */
    class HelpButton extends Button {

        HelpButton() {
            super(Resource.get("help") );

            addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    SoundManager.click();
                    UIStage.this.getCurrentPanel().showHelp();
                }
            });
        }
    }

    public static class HelpOverlay extends InfoOverlay {

	public HelpOverlay() {
		super();
		toFront();
	}
	
	/**
	 * Builds a table of the image followed by the text, sizes it to its preferred size, and
	 * centres it on the host with no offset.
	 */
	public void addHelp(final WidgetGroup host, final Image helpImage, float pad,
			String info) {
		Table content = new Table();
		content.add(helpImage)
				.size(helpImage.getPrefWidth(), helpImage.getPrefHeight())
				.padRight(pad);
		content.add(new Info(info)).left();
		content.setSize(content.getPrefWidth(), content.getPrefHeight());
		addHelp(host, content);
	}
	
	public void addHelp(final WidgetGroup host, final WidgetGroup help) {
		addHelp(host, help, 0, 0);
	}

	public void addHelp(final WidgetGroup host, final WidgetGroup help,
			final float x, final float y) {
		// Each layout pass converts the host's origin to stage coordinates and then to the
		// wrapper's parent's space. The help is then centred on the host and offset: host 200x100
		// with help 120x40 adds (40, 30) plus x and y.
		WidgetGroup contentGroup = new WidgetGroup(help) {
			@Override
			public void layout() {
				// This is a shared static scratch vector, also used by the other layouts here, so
				// its value is used up within this call.
				Vector2 pos = Resource.TEMP_VECTOR_0.set(0, 0);
				getParent().stageToLocalCoordinates(
						host.localToStageCoordinates(pos));
				pos.x += (host.getPrefWidth() - help.getPrefWidth()) * 0.5f + x;
				pos.y += (host.getPrefHeight() - help.getPrefHeight()) * 0.5f
						+ y;
				help.setPosition(pos.x, pos.y);
			}
		};
		addInfo(contentGroup);
	}

	public void addHelp(WidgetGroup host, String info) {
		// Resolves to the attachment overload with zero offsets and a font scale of 1.
		addHelp(host, info, Info.Attachment.CENTER);
	}
	
	public void addHelp(WidgetGroup host, String info, float fontScale) {
		addHelp(host, info, fontScale, Info.Attachment.CENTER);
	}
	
	public void addHelp(WidgetGroup host, String info, float fontScale, Info.Anchor anchor) {
		addHelp(host, info, fontScale, anchor, 0, 0);
	}

	public void addHelp(WidgetGroup host, String info, float fontScale,
			Info.Anchor anchor, float x, float y) {
		addInfo(new AnchoredHelpInfo(host, info, fontScale, anchor, x, y));
	}

	// Shows the first anchoring in portrait and the second one in landscape
	public void addHelp(WidgetGroup host, String info, float fontScale,
			Info.Anchor anchor, float x, float y, Info.Anchor anchor2,
			float x2, float y2) {
		// Both captions stay attached. Only their visibility changes, and the choice is
		// re-evaluated on each layout pass, reading the orientation from the app's UI stage.
		WidgetGroup content = new WidgetGroup(new AnchoredHelpInfo(host, info,
				fontScale, anchor, x, y), new AnchoredHelpInfo(host, info, fontScale,
				anchor2, x2, y2)) {
			@Override
			public void layout() {
				SnapshotArray<Actor> children = getChildren();
				if (Arto.instance().getUIStage().isPortrait()) {
					children.get(0).setVisible(true);
					children.get(1).setVisible(false);
				} else {
					children.get(0).setVisible(false);
					children.get(1).setVisible(true);
				}
			}
		};
		addInfo(content);
	}

	public void addHelp(final WidgetGroup host, final String info,
			final float fontScale, final Info.Attachment attachment) {
		addHelp(host, info, fontScale, attachment, 0, 0);
	}

	public void addHelp(final WidgetGroup host, final String info,
			final float fontScale, final Info.Attachment attachment, final float x,
			final float y) {
		addInfo(new AlignedHelpInfo(host, info, fontScale, attachment, x, y));
	}

	public void addHelp(WidgetGroup host, String info, Info.Anchor anchor) {
		addHelp(host, info, anchor, 0, 0);
	}
	
	public void addHelp(WidgetGroup host, String info, Info.Anchor anchor,
			float dx, float dy) {
		// Overloads without fontScale pass 1.
		addHelp(host, info, 1, anchor, dx, dy);
	}

	public void addHelp(WidgetGroup host, String info,
			Info.Attachment attachment) {
		addHelp(host, info, attachment, 0, 0);
	}

	public void addHelp(WidgetGroup host, String info,
			Info.Attachment attachment, float x, float y) {
		addHelp(host, info, 1, attachment, x, y);
	}

	/**
	 * Places the caption beside its host according to an Attachment, with a fixed offset added
	 * afterwards.
	 */
	public static class AlignedHelpInfo extends Info {
		private final WidgetGroup mHost;
		private final float mOffsetX, mOffsetY;
		private final Attachment mAlignment;


		public AlignedHelpInfo(WidgetGroup host, String text, float fontScale, Attachment alignment,
				float x, float y) {
			super(text, fontScale);
			mHost = host;
			mAlignment = alignment;
			mOffsetX = x;
			mOffsetY = y;
		}

		@Override
		public void layout() {
			super.layout();
			Vector2 pos = Resource.TEMP_VECTOR_0.set(0, 0);
			// pos becomes the host's bottom-left corner in the coordinate space of this caption's
			// parent.
			getParent().stageToLocalCoordinates(mHost.localToStageCoordinates(pos));

			switch (mAlignment) {
			case CENTER:
				// Centres the caption on the host: host 200x100 with caption 80x30 adds (60, 35).
				pos.x += (mHost.getPrefWidth() - getPrefWidth()) * 0.5f;
				pos.y += (mHost.getPrefHeight() - getPrefHeight()) * 0.5f;
				break;

			// These alignments are not supported
			case BOTTOM:
			case RIGHT:
			case TOP:
				// When assertions are disabled, these cases leave the caption at the host's origin
				// plus the offsets.
				assert false;
				break;

			case LEFT:
				// The caption's right edge meets the host's left edge, and it is centred
				// vertically on the host.
				pos.x -= getPrefWidth();
				pos.y += (mHost.getPrefHeight() - getPrefHeight()) * 0.5f;
				break;
			}

			setPosition(pos.x + mOffsetX, pos.y + mOffsetY);
		}
	}

	/**
	 * The anchor names the caption's edge or corner that is pinned against the opposite side of
	 * the host. For example, with N the caption's top edge sits on the host's bottom edge.
	 */
	public static class AnchoredHelpInfo extends Info {
		private final Info.Anchor mAnchor;
		private final WidgetGroup mHost;

		private final float mOffsetX, mOffsetY;

		public AnchoredHelpInfo(WidgetGroup host, String text, float fontScale, Anchor anchor, float x,
				float y) {
			super(text, fontScale, anchor);
			mHost = host;
			mAnchor = anchor;
			mOffsetX = x;
			mOffsetY = y;
		}

		@Override
		public void layout() {
			super.layout();
			Vector2 pos = Resource.TEMP_VECTOR_0.set(0, 0);
			getParent().stageToLocalCoordinates(mHost.localToStageCoordinates(pos));

			// Worked case N: a host at (100, 100) of 200x50 and a caption of 80x30 give x = 100 +
			// 60 = 160 and y = 100 - 30 = 70, before the offsets are added.
			switch (mAnchor) {
			case N:
				pos.x += (mHost.getPrefWidth() - getPrefWidth()) * 0.5f;
				pos.y -= getPrefHeight();
				break;

			// The caption's top-right corner meets the host's bottom-left corner.
			case NE:
				pos.x -= getPrefWidth();
				pos.y -= getPrefHeight();
				break;

			case E:
				pos.x -= getPrefWidth();
				pos.y += (mHost.getPrefHeight() - getPrefHeight()) * 0.5f;
				break;

			// The caption's bottom-right corner meets the host's top-left corner.
			case SE:
				pos.x -= getPrefWidth();
				pos.y += mHost.getPrefHeight();
				break;

			case S:
				pos.x += (mHost.getPrefWidth() - getPrefWidth()) * 0.5f;
				pos.y += mHost.getPrefHeight();
				break;

			// The caption's bottom-left corner meets the host's top-right corner.
			case SW:
				pos.x += mHost.getPrefWidth();
				pos.y += mHost.getPrefHeight();
				break;

			case W:
				pos.x += mHost.getPrefWidth();
				pos.y += (mHost.getPrefHeight() - getPrefHeight()) * 0.5f;
				break;

			// The caption's top-left corner meets the host's bottom-right corner.
			case NW:
				pos.x += mHost.getPrefWidth();
				pos.y -= getPrefHeight();
				break;
			}

			setPosition(pos.x + mOffsetX, pos.y + mOffsetY);
		}
	}
    }

}
