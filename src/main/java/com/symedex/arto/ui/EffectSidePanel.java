/*
 * Builds the bottom or right-hand panel for the effect screen: a toolbar over a stack holding two
 * preset bars, of which only one is shown at a time. Commands from the toolbar and preset buttons
 * go to handleCommand, which first offers them to the ActionListener and handles them here only if
 * it declines. Builtin presets are read from internal files, and custom presets are written by the
 * listener plus a masked icon. Both are loaded through the listener's onLoadPreset, which calls a
 * Runnable when it finishes. setEffect must be called before any preset command, because preset
 * paths are built from mAttachedEffect.name().
 */
package com.symedex.arto.ui;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ScreenUtils;
import com.symedex.arto.Arto;
import com.symedex.arto.Resource;
import com.symedex.arto.UIStage;
import com.symedex.arto.effect.Effect;
import com.symedex.arto.toolbox.FrameBuffer;
import com.symedex.arto.ui.InfoOverlay.Info.Anchor;
import com.symedex.arto.ui.InfoOverlay.Info.Attachment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class EffectSidePanel extends SidePanel implements CommandButton.Handler
{
  /**
   * onAction returns true when it has consumed the command, and the panel then does nothing more
   * with it.
   */
  public interface ActionListener
  {
    boolean onAction(String command); // if no-one consume the command, handle it self.
    /**
     * The listener must run then when loading finishes, because the preset bars use it to close
     * the progress dialog they opened.
     */
    void onLoadPreset(FileHandle preset, Runnable then);
    void onAddPreset(FileHandle preset);
  }


  EffectToolbar mToolbar = new EffectToolbar();
  Effect mAttachedEffect;
  ActionListener mActionListener;

  /**
   * Both preset bars are layered in one Stack, so switching between them is done only by hiding
   * one and showing the other.
   */
  private Stack mActionBarStack = new Stack();
  private BuiltinPresetBar mBuiltinPresetBar = new BuiltinPresetBar();
  private CustomPresetBar mCustomPresetBar;

  /**
   * The custom bar starts hidden so the builtin bar shows first, and rotateToHorizontal then
   * builds the initial layout.
   */
  public EffectSidePanel()
  {
    super(Side.BOTTOM);

    mActionBarStack.add(mBuiltinPresetBar);
    mCustomPresetBar = new CustomPresetBar();
    mActionBarStack.add(mCustomPresetBar);
    mCustomPresetBar.hide();

    rotateToHorizontal();
  }

  /**
   * Builds a two-row table of gesture icons with captions and pins it to the photo frame. The
   * offsets depend on orientation: half the table height upward in portrait, 15% of its width
   * leftward in landscape.
   */
  private void attachPhotoAdjustHelp(UIStage.HelpOverlay overlay)
  {
    Table t = new Table();
    Image img = new Image(Resource.get("touch-dragged-up"));
    float w = img.getPrefWidth(), h = img.getPrefHeight();
    t.add(img).size(w, h).padRight(w * 0.25f);
    t.add(new InfoOverlay.Info("to select the effect parameters")).left();
    t.row().padTop(h * 0.4f);
    t.add(new Image(Resource.get("touch-dragged-x"))).size(w, h).padRight(w * 0.25f);
    t.add(new InfoOverlay.Info("to adjust the selected parameters")).left();
    // The table is sized to its preferred size before being handed over, so the overlay places it
    // by its measured bounds.
    t.setSize(t.getPrefWidth(), t.getPrefHeight());
    if (Arto.instance().getUIStage().isPortrait()) {
      overlay.addHelp(Arto.instance().getPhotoStage().getPhotoFrame(), t, 0, t.getPrefHeight() * 0.5f);
    } else {
      overlay.addHelp(Arto.instance().getPhotoStage().getPhotoFrame(), t, -t.getPrefWidth() * 0.15f, 0);
    }
  }

  /**
   * Swaps which preset bar is visible. When showing the custom bar while a builtin preset is
   * checked, the custom selection is cleared, and the reverse when going back, so the checked
   * preset of the bar being left is the one that stays selected. Leaving the custom bar also exits
   * removing mode.
   */
  void toggleCustomPresetBar()
  {
    final boolean hidden = mCustomPresetBar.isHidden();

    if (hidden) {
      if (mBuiltinPresetBar.getPresets().getChecked() != null) {
        mCustomPresetBar.getPresets().uncheckAll();
      }
    } else {
      if (mCustomPresetBar.getPresets().getChecked() != null) {
        mBuiltinPresetBar.getPresets().uncheckAll();
      }
      mCustomPresetBar.enableRemovingMode(false);
    }

    final ActionBar toHide = hidden ? mBuiltinPresetBar : mCustomPresetBar;
    final ActionBar bar = hidden ? mCustomPresetBar : mBuiltinPresetBar;
    // The toolbar's side actor is hidden at once when the custom bar opens, and is shown again
    // only after the builtin bar has returned.
    if (hidden) {
      mToolbar.showSideActor(false);
    }
    toHide.hide();
    // Actions.after waits for the hide animation already queued on toHide, so the two bars never
    // animate at the same moment.
    toHide.addAction(Actions.after(Actions.run(new Runnable() {
          @Override
          public void run() {
            bar.show();
            if (!hidden) {
              mToolbar.showSideActor(true);
            }
          }
        })));
  }

  /**
   * The custom bar adds its helps only when it is visible. Toolbar and photo gesture helps are
   * added only while the builtin bar is showing.
   */
  @Override
  public void attachHelps(UIStage.HelpOverlay overlay)
  {
    mCustomPresetBar.attachHelps(overlay);
    if (mBuiltinPresetBar.isVisible()) {
      mToolbar.attachHelps(overlay);
      attachPhotoAdjustHelp(overlay);
    }
  }

  /**
   * The right slot holds the "next" button, which applies the effect and moves on.
   */
  public Button getApplyButton()
  {
    return (Button) mToolbar.getRightSlot();
  }

  public Button getBuiltPresetButton(int idx)
  {
    return mBuiltinPresetBar.getCenter().getOption(idx);
  }

  /**
   * Gives the panel's thickness: its height when horizontal and its width when vertical, since the
   * smaller preferred dimension is taken.
   */
  public float getMargin()
  {
    return Math.min(getPrefWidth(), getPrefHeight());
  }
 
  /**
   * Commands not consumed by the listener fall back to page navigation, adding a preset from the
   * attached effect, or toggling removing mode to match the minus button's checked state.
   */
  public void handleCommand(String command, Button from)
  {
    if (mActionListener == null || !mActionListener.onAction(command)) {
      if (command == "next") {
        Arto.instance().getUIStage().nextPanel();
      } else if (command == "previous") {
        Arto.instance().getUIStage().prevPanel();
      } else if (command == "plus") {
        mCustomPresetBar.addPreset(mAttachedEffect);
      } else if (command == "minus") {
        mCustomPresetBar.enableRemovingMode(from.isChecked());
      }
    }
  }

  public void loadCheckedBuiltinPreset(Runnable then)
  {
    mBuiltinPresetBar.getPresets().loadCheckedPreset(then);
  }

  /**
   * A touch that nothing else handled closes the custom bar and unchecks its toolbar toggle so the
   * toggle matches the bar. Returns false without doing anything while the bar is hidden or photo
   * move mode is on.
   */
  public boolean onUnhandledTouch()
  {
    if (!mCustomPresetBar.isHidden() && !mToolbar.isMoveMode()) {
      toggleCustomPresetBar();
      mToolbar.uncheckCustomPresetsToggle();
      return true;
    } else {
      return false;
    }
  }

  /**
   * Rebuilds the layout as one column, with the toolbar above the bar stack, both stretched across
   * the width, attached to the bottom edge.
   */
  @Override
  public void rotateToHorizontal()
  {
    clearChildren();
    mToolbar.rotateToHorizontal();
    mBuiltinPresetBar.rotateToHorizontal();
    mCustomPresetBar.rotateToHorizontal();
    add(mToolbar).expandX().fillX(); row();
    add(mActionBarStack).expandX().fillX();
    setAttachingSide(Side.BOTTOM);
  }

  /**
   * Rebuilds the layout as two columns side by side, stretched to full height, attached to the
   * right edge.
   */
  @Override
  public void rotateToVertical()
  {
    clearChildren();
    mToolbar.rotateToVertical();
    mBuiltinPresetBar.rotateToVertical();
    mCustomPresetBar.rotateToVertical();
    add(mToolbar).expandY().fillY(); 
    add(mActionBarStack).expandY().fillY();
    setAttachingSide(Side.RIGHT);
  }

  /**
   * A null effect keeps the current presets and only clears the reference. updatePresets reloads a
   * bar only when the effect differs from the one it last loaded.
   */
  public void setEffect(Effect effect)
  {
    mAttachedEffect = effect;
    if (effect != null) {
      mBuiltinPresetBar.updatePresets(mAttachedEffect);
      mCustomPresetBar.updatePresets(mAttachedEffect);
    }
  }

  public void setListener(ActionListener l)
  {
    mActionListener = l;
  }

  public void setViewFit()
  {
    mToolbar.uncheckViewToggle();
  }
  

  /**
   * Center buttons show the original, open custom presets and switch the zoom view, while the side
   * slots navigate pages. The mover button floats outside the button layout and is placed by
   * layout next to the view toggle.
   */
  class EffectToolbar extends Toolbar implements CommandButton.Handler
  {
    private ToolbarButton mABToggle;
    private ToolbarButton mCustomPresetsToggle;
    private ViewToggle mViewToggle;
    CheckCommandButton mMover;

    public EffectToolbar()
    {
      // The original photo is shown only while this button is held down and is restored on
      // release.
      mABToggle = new ToolbarButton("AB", false) {
        @Override
        protected boolean onTouchDown(float x, float y) {
          Arto.instance().getPhotoStage().showOriginal(true);
          return true;
        }
        @Override
        protected void onTouchUp(float x, float y) {
          Arto.instance().getPhotoStage().showOriginal(false);
        }
      };
      addCenterButton(mABToggle);

      mCustomPresetsToggle = new ToolbarButton("presets", Resource.BUTTON_BG_COLOR_CHECKED) {
        @Override
        protected void onClicked() {
          toggleCustomPresetBar();
        }
      };
      addCenterButton(mCustomPresetsToggle);

      mViewToggle = new ViewToggle();
      addCenterButton(mViewToggle);

      setLeftSlot(new ToolbarButton("previous") {
        @Override
        protected void onClicked() {
          EffectSidePanel.this.handleCommand("previous", this);
        }
      });

      setRightSlot(new ToolbarButton("next") {
        @Override
        protected void onClicked() {
          EffectSidePanel.this.handleCommand("next", this);
        }
      });
    
      // The mover is added to the view toggle's parent rather than as a center button, so the
      // toolbar layout does not place it. It stays hidden until the view toggle is checked.
      mMover = new CheckCommandButton("move", "small-button-bg", this, Resource.BUTTON_BG_COLOR_CHECKED);
      mViewToggle.getParent().addActor(mMover);
      mMover.setVisible(false);
    }

    /**
     * A checked view toggle means 100% view, so help points at fitting the screen and at the
     * mover. Otherwise it covers zoom, custom presets and the A/B button. Help for the navigation
     * buttons is always added.
     */
    public void attachHelps(UIStage.HelpOverlay overlay)
    {
      if (mViewToggle.isChecked()) {
        if (Arto.instance().getUIStage().isPortrait()) {
          overlay.addHelp(mViewToggle, "tap to\nfit screen", Anchor.SE, 0f, -mViewToggle.getPrefHeight() * 0.25f);
          overlay.addHelp(mMover, "select to\nmove the photo", Anchor.S, 0f, mMover.getPrefHeight() * 0.5f);
        } else {
          overlay.addHelp(mViewToggle, "tap to\nfit screen", Anchor.E);
          overlay.addHelp(mMover, "select to\nmove the photo", Anchor.NE, mMover.getPrefWidth() * 0.2f, mMover.getPrefHeight() * 0.2f);
        }
      } else {
        if (Arto.instance().getUIStage().isPortrait()) {
          overlay.addHelp(mViewToggle, "tap to\nshow 100%", Anchor.SW, 0f, -mViewToggle.getPrefHeight() * 0.25f);
          overlay.addHelp(mCustomPresetsToggle, "custom presets", Anchor.S, 0f, mCustomPresetsToggle.getPrefHeight() * 0.5f);
          overlay.addHelp(mABToggle, "pressed to\nshow original", Anchor.SE, 0f, -mABToggle.getPrefHeight() * 0.25f);
        } else {
          overlay.addHelp(mViewToggle, "tap to\nshow 100%", Anchor.N);
          overlay.addHelp(mCustomPresetsToggle, "custom presets", Anchor.SE, mCustomPresetsToggle.getPrefWidth() * 0.25f, 0f);
          overlay.addHelp(mABToggle, "pressed to\nshow original", Anchor.S);
        }
      }

      if (Arto.instance().getUIStage().isPortrait()) {
        Button b = (Button) mLeft;
        overlay.addHelp(b, "cancel and\ngo back to prev page", Anchor.NW, 0f, b.getPrefHeight() * 0.25f);
        b = (Button) mRight;
        overlay.addHelp(b, "apply and\ncontinue to next page", Anchor.NE, 0f, b.getPrefHeight() * 0.25f);
      } else {
        overlay.addHelp(((Button)mLeft), "cancel and\ngo back to prev page", Anchor.E);
        overlay.addHelp((Button)mRight, "apply and\ncontinue to next page", Anchor.E);
      }
    }

    /**
     * Only the mover's "move" command is handled here, and it turns photo move mode on or off to
     * match the mover's checked state.
     */
    @Override
    public void handleCommand(String command, Button from)
    {
      if (command == "move") {
        Arto.instance().getPhotoStage().enableMoveMode(from.isChecked());
      }
    }

    public boolean isMoveMode()
    {
      return mMover.isChecked();
    }

    /**
     * After the normal layout, the view toggle's origin is converted into the mover parent's
     * coordinates. The mover is then offset by 1.1 times the toggle's preferred size: to the right
     * in portrait, below in landscape. For example, a toggle 80 wide puts the mover 88 to its
     * right.
     */
    @Override
      public void layout()
    {
      super.layout();
      // TEMP_VECTOR_0 is a shared scratch vector, so its value is only meaningful until the next
      // use elsewhere.
      Vector2 p = Resource.TEMP_VECTOR_0.set(0, 0);
      mViewToggle.localToStageCoordinates(p);
      mMover.getParent().stageToLocalCoordinates(p);
      if (Arto.instance().getUIStage().isPortrait()) {
        mMover.setPosition(p.x + mViewToggle.getPrefWidth() * 1.1f, p.y);
      } else {
        mMover.setPosition(p.x, p.y - mViewToggle.getPrefHeight() * 1.1f);
      }
    }

    @Override
    public void rotateToHorizontal()
    {
      super.rotateToHorizontal();
      addActor(mMover); // keep on the top
    }

    @Override
    public void rotateToVertical()
    { 
      super.rotateToVertical(); 
      addActor(mMover); // keep on the top
    }

    public void uncheckCustomPresetsToggle()
    {
      mCustomPresetsToggle.setChecked(false);
    }

    public void uncheckViewToggle()
    {
      mViewToggle.setChecked(false);
    }

    /**
     * Unchecked shows the zoom-1 icon and the FIT view. Checking switches to ONE view and reveals
     * the mover. Unchecking first unchecks the mover and turns off move mode, so move mode is
     * never left on in FIT view.
     */
    class ViewToggle extends ToolbarButton
    {
      ViewToggle() 
      {
        super("zoom-1");
        getStyle().imageChecked = Resource.get("zoom-fit-screen");
        addListener(new ChangeListener() {
          @Override
          public void changed(ChangeEvent evt, Actor actor) {
            if (isChecked()) {
              mMover.setVisible(true);
              Arto.instance().getPhotoStage().setViewMode(PhotoFrame.ViewMode.ONE);
            } else {
              mMover.setVisible(false);
              mMover.setChecked(false);
              Arto.instance().getPhotoStage().enableMoveMode(false);
              Arto.instance().getPhotoStage().setViewMode(PhotoFrame.ViewMode.FIT);
            }
          }
        });
      }
    }
  }

  /**
   * The no-argument constructor gives a bar with builtin Presets and no side buttons. mEffect
   * remembers the effect whose presets are loaded.
   */
  class PresetActionBar extends ActionBar
  {
    private Effect mEffect = null;

    protected PresetActionBar()
    {
      this(null, new Presets(), null);
    }

    protected PresetActionBar(Actor left, OptionBar center, Actor right)
    {
      super(left, center, right);
    }

    protected Presets getPresets() {
      return (Presets)mCenter;
    }

    public void updatePresets(Effect effect)
    { 
      // The effect is compared by reference, so setting the same effect again keeps the current
      // buttons and their checked state.
      if (effect != mEffect) {
        mEffect = effect;
        getPresets().update(mEffect);
      }
    }
  }

  class BuiltinPresetBar extends PresetActionBar
  {
  }

  /**
   * Exactly one preset button may be checked. Each button's name is its preset file name, and that
   * name is passed as the command when the button is pressed.
   */
  class Presets extends PresetBar implements CommandButton.Handler
  {
    public Presets() {
      super();
      setCommandHandler(this);
      setMinMaxCheckedButton(1, 1);
    }
 
    protected String getPresetIconPath(String id)
    {
      return Resource.getBuiltinPresetIconDir(id);
    }

    protected String getPresetPath(String id)
    {
      return Resource.getBuiltinPresetDir(id);
    }

    /**
     * Loading runs inside a progress dialog. The file is the effect's preset directory plus the
     * command, and the callback handed to the listener dismisses the dialog when loading
     * completes.
     */
    @Override
    public void handleCommand(final String command, Button from)
    {
      Arto.platform().startProgressDialog(new Runnable() {
	public void run() {
	  final Runnable then = new Runnable() {
	    public void run() {
	      Arto.platform().dismissProgressDialog();
	    }
	  };
	  FileHandle preset = makeFileHandle(getPresetPath(mAttachedEffect.name()) + command);
	  mActionListener.onLoadPreset(preset, then);
	}
      });
    }

    /**
     * If no button is checked, nothing is loaded and then is never run.
     */
    public void loadCheckedPreset(Runnable then)
    {
      Button checked = getChecked();
      if (checked != null) {
        FileHandle preset = makeFileHandle(getPresetPath(mAttachedEffect.name()) + checked.getName());
        mActionListener.onLoadPreset(preset, then);
      }
    }

    @Override
    protected FileHandle makeFileHandle(String path)
    { 
      return Gdx.files.internal(path);
    }

    /**
     * Files are ordered by last-modified time, oldest first, so presets appear in the order they
     * were written.
     */
    public void update(final Effect effect)
    {
      Comparator<FileHandle> comparator = new Comparator<FileHandle>() {
        public int compare(FileHandle f1, FileHandle f2) {
          return Long.valueOf(f1.lastModified()).compareTo(f2.lastModified());
        }
      };
      reset(effect, comparator);
    }
  }

  /**
   * The plus and minus buttons flank the preset list and send their commands to the panel's
   * handleCommand. The minus button is tinted red when pressed or checked, marking removing mode.
   */
  class CustomPresetBar extends PresetActionBar
  {
    // enables batch generation of the builtin preset files in debug builds
    private final boolean AutoGenEffectPreset_BUILTIN_internal_use_only = false;

    public CustomPresetBar()
    {
      super(new CommandButton("plus", EffectSidePanel.this), new CustomPresets(), new CommandButton("minus", EffectSidePanel.this));
      CommandButton btnRemove = (CommandButton)mRight;
      btnRemove.setDownBgColor(Resource.RED_80);
      btnRemove.setCheckedBgColor(Resource.RED_80);
    }

    private CommandButton getAdd()
    {
      return (CommandButton)mLeft;
    }

    private CommandButton getRemove()
    {
      return (CommandButton)mRight;
    }

    private void saveAutoGenEffectPreset_internal_use_only()
    {
      Arto.platform().startProgressDialog(new Runnable() {
        @Override
        public void run() {
          CustomPresets presets = (CustomPresets)getPresets();
          List<Button> presetButtons = new LinkedList<Button>();
          for (Button btn: presets.getButtons()) {
            presetButtons.add(btn);
          }
          String preset = presetButtons.get(0).getName();
          FileHandle handle = presets.makeFileHandle(presets.getPresetPath(mAttachedEffect.name()) + preset);
          Runnable then = new AutoGenEffectPreset_NEXT_internal_use_only(presets, presetButtons);
          mActionListener.onLoadPreset(handle, then);
        }
      });
    }

    /**
     * After the new button is added, the scroll pane is validated so it knows the larger content
     * size, then scrolled toward the far end where the new button sits.
     */
    public void addPreset(Effect effect)
    {
      if (Arto.platform().isDebugBuild() && AutoGenEffectPreset_BUILTIN_internal_use_only) {
        saveAutoGenEffectPreset_internal_use_only();
        return;
      }

      CustomPresets presets = (CustomPresets)getPresets();
      Button btn = presets.addPreset(effect);
      mScrollPane.validate();
      mScrollPane.scrollTo(presets.getPrefWidth(), -presets.getPrefHeight(), btn.getWidth(), btn.getHeight());
    }

    /**
     * Help is shown only while this bar is visible. In removing mode it explains leaving the mode
     * and the double tap that deletes. Otherwise it labels the add and remove buttons.
     */
    public void attachHelps(UIStage.HelpOverlay overlay)
    {
      if (isVisible()) {
        if (isInRemovingMode()) {
          if (Arto.instance().getUIStage().isPortrait()) {
            Button b = getRemove();
            overlay.addHelp(b, "exit deletion mode", Anchor.SE, b.getPrefWidth() * 0.25f, 0f);
            overlay.addHelp(b, "double tap preset to delete", Attachment.LEFT, -b.getPrefWidth(), 0f);
          } else {
            Button b = getRemove();
            overlay.addHelp(b, "exit deletion mode", Anchor.E);
            overlay.addHelp(b, "double tap preset to delete", Attachment.LEFT, b.getPrefWidth(), b.getPrefHeight() * 2f);
          }
        } else {
          if (Arto.instance().getUIStage().isPortrait()) {
            Button button = getAdd();
            overlay.addHelp(button, "add current effect", Anchor.SW, -button.getPrefWidth() * 0.25f, 0f);
            button = getRemove();
            overlay.addHelp(button, "enter deletion mode", Anchor.SE, button.getPrefWidth() * 0.25f, 0f);
          } else {
            overlay.addHelp(getAdd(), "add current effect", Anchor.E);
            overlay.addHelp(getRemove(), "enter deletion mode", Anchor.E);
          }
        }
      }
    }

    /**
     * The add button is hidden while removing mode is on, so a preset cannot be added during
     * deletion.
     */
    public void enableRemovingMode(boolean enable)
    {
      ((CustomPresets)getPresets()).enableRemovingMode(enable);

      CommandButton btnRemove = getRemove();
      btnRemove.setChecked(enable);

      CommandButton btnAdd = getAdd();
      btnAdd.setVisible(!enable);
    }

    /**
     * Removing mode is read from the remove button's checked state, while CustomPresets keeps its
     * own flag. enableRemovingMode sets both.
     */
    public boolean isInRemovingMode()
    {
      return getRemove().isChecked();
    }

    class AutoGenEffectPreset_NEXT_internal_use_only implements Runnable
    {
      private CustomPresets mPresets;
      private List<Button> mPresetButtons;

      public AutoGenEffectPreset_NEXT_internal_use_only(CustomPresets presets, List<Button> btns)
      {
        mPresets = presets;
        mPresetButtons = btns;
      }

      @Override
      public void run()
      {
        String basedir = "auto-gen-presets" + File.separator + mAttachedEffect.name() + File.separator;
        String preset = mPresetButtons.remove(0).getName();
        String filename = basedir + File.separator + preset;
        mActionListener.onAddPreset(Gdx.files.local(filename));  
        filename += ".png";

        Texture textureAfter = Arto.instance().getPhotoStage().getPhotos().getTopPhoto();
        FrameBuffer fb = new FrameBuffer(textureAfter);
        fb.begin();
        Pixmap iconPixmap = ScreenUtils.getFrameBufferPixmap(0, 0, textureAfter.getWidth(), textureAfter.getHeight());
        fb.end();
        PixmapIO.writePNG(Gdx.files.local(filename), iconPixmap);
        fb.dispose();
        iconPixmap.dispose();

	if (mPresetButtons.isEmpty()) {
	  Arto.platform().dismissProgressDialog();
	} else {
	  preset = mPresetButtons.get(0).getName();
	  FileHandle handle = mPresets.makeFileHandle(mPresets.getPresetPath(mAttachedEffect.name()) + preset);
	  mActionListener.onLoadPreset(handle, this);
	}
      }
    }
  }

  /**
   * Custom presets live in the custom preset directory and may be deleted. File handles are
   * external on desktop and local storage on other platforms.
   */
  class CustomPresets extends Presets
  {
    private boolean mRemovingMode = false;

    CustomPresets() {}

    private boolean isRemovingMode()
    {
      return mRemovingMode;
    }

    /**
     * Crops the effect result to a square and draws it into a mask-sized texture through a frame
     * buffer, then saves that texture as a PNG. A landscape source is centered horizontally; a
     * portrait one starts a quarter of the excess height down. For example, 1200x800 gives sx=200
     * and a side of 800, and 800x1200 gives sy=100 and a side of 800.
     */
    private Texture savePresetIcon(FileHandle handle)
    {
      TextureRegion mask = Resource.instance().getRegion("preset-button-mask");
      int w = mask.getRegionWidth();
      int h = mask.getRegionHeight();
      assert w == h;
      Texture texture = new Texture(w, h, Pixmap.Format.RGBA8888);
      Texture textureAfter = mAttachedEffect.afterEffect();
      int sx = 0, sy = 0;
      int sw = textureAfter.getWidth(), sh = textureAfter.getHeight();
      if (sw > sh) {
        sx = (int)((sw - sh) * 0.5f);
        sw = sh;
      } else {
        sy = (int)((sh - sw) * 0.25f);
        sh = sw;
      }
      // save the subregion of effect to file.
      SpriteBatch batch = new SpriteBatch();
      FrameBuffer fb = new FrameBuffer(texture);
      fb.begin();
      batch.setProjectionMatrix(new Matrix4().setToOrtho2D(0, 0, w, h));
      batch.begin();
      // The source is drawn flipped vertically to undo the bottom-up row order of the frame
      // buffer.
      batch.draw(textureAfter, 0, 0, w, h, sx, sy, sw, sh, false, true);
      batch.enableBlending();
      // With this blend the result is the drawn color times the mask color, so black mask pixels
      // clear the icon and white ones keep it.
      batch.setBlendFunction(GL20.GL_ZERO, GL20.GL_SRC_COLOR);
      batch.draw(mask, 0, 0);
      batch.end();
      // Pixels are read back while the frame buffer is still bound, which captures the icon rather
      // than the screen.
      Pixmap iconPixmap = ScreenUtils.getFrameBufferPixmap(0, 0, w, h);
      fb.end();
      PixmapIO.writePNG(handle, iconPixmap);
      fb.dispose();
      batch.dispose();
      iconPixmap.dispose();
      // The returned texture is the frame buffer's target, so it still holds the icon after the
      // buffer is disposed.
      return texture;
    }
 
    public Button addPreset(Effect effect)
    {
      // The name is a timestamp down to the millisecond, with year first, so names sort in
      // creation order. Two adds in the same millisecond would produce the same name.
      String presetName = new SimpleDateFormat("yy-MMdd-HHmm-ssSSS").format(new Date());
      String filename = getPresetPath(effect.name()) + presetName;

      // The listener writes the preset file first. The icon is then saved next to it with a .png
      // suffix and registered under the preset name before the button is created.
      mActionListener.onAddPreset(makeFileHandle(filename));
      Resource.addPresetIcon(presetName, savePresetIcon(makeFileHandle(filename + ".png")));
      return addPresetButton(presetName);
    }

    /**
     * The minimum checked count is relaxed to zero while the button is added, then restored to
     * exactly one.
     */
    @Override
    protected Button addPresetButton(String presetName)
    {
      setMinMaxCheckedButton(0, 1);
      Button btn = super.addPresetButton(presetName);
      setMinMaxCheckedButton(1, 1);
      return btn;
    }

    /**
     * Calling with the current state does nothing. Any change clears the selection, and entering
     * removing mode allows zero checked buttons and recolors them red. Every child must be a
     * CommandButton because each one is cast.
     */
    public void enableRemovingMode(boolean enable)
    {
      if (mRemovingMode != enable) {
        mRemovingMode = enable;
        uncheckAll();
	Array<Actor> widgets = getChildren();
	if (enable) {
          setMinMaxCheckedButton(0, 1);
          for (Actor btn: widgets) {
            CommandButton cmdbtn = (CommandButton) btn;
            cmdbtn.setDownBgColor(Resource.RED_80);
            cmdbtn.setCheckedBgColor(Resource.RED_50);
          }
	} else {
          setMinMaxCheckedButton(1, 1);
          for (Actor btn: widgets) {
            CommandButton cmdbtn = (CommandButton) btn;
            cmdbtn.setDownBgColor(Resource.BUTTON_BG_COLOR_DOWN);
            cmdbtn.setCheckedBgColor(Resource.BUTTON_BG_COLOR_CHECKED);
          }
	}
      }
    }

    @Override
    protected String getPresetIconPath(String id)
    {
      return Resource.getCustomPresetIconDir(id);
    }

    @Override
    protected String getPresetPath(String id)
    {
      return Resource.getCustomPresetDir(id);
    }
 
    /**
     * In removing mode the first tap checks a preset, and the second tap unchecks it, which
     * triggers deletion of the button, its preset file and its icon. The remaining captions are
     * then renumbered from 01, so deleting the second of three leaves 01 and 02. Outside removing
     * mode the preset is loaded.
     */
    @Override
    public void handleCommand(String command, Button from)
    {
      if (isRemovingMode()) {
	if (!from.isChecked()) {
	  removeButton(from);
	  FileHandle handle = makeFileHandle(getPresetPath(mAttachedEffect.name()) + command);
	  FileHandle icon = makeFileHandle(handle + ".png");
	  handle.delete();
	  icon.delete();
	  Array btns = getButtons();
	  for (int i = 0; i < btns.size; ++i) {
	    OptionBar.OptionButton btn = (OptionBar.OptionButton) btns.get(i);
	    btn.getCaption().setText(String.format("%02d", i + 1));
	  }
        }
      } else {
	super.handleCommand(command, from);
      }
    }

    /**
     * On desktop presets go to external storage, and on other platforms to app-local storage.
     */
    @Override
    protected FileHandle makeFileHandle(String path)
    { 
      if (Gdx.app.getType() == Application.ApplicationType.Desktop) return Gdx.files.external(path);
      return Gdx.files.local(path);
    }
  }
}
