/*
 * A parameter with no value of its own that groups other parameters behind a panel of buttons, one
 * of which is always checked. printName, printValue and update forward to the checked button's
 * parameter, and when that button carries no parameter they fall back or do nothing. Checking the
 * sliding-menu item adds the panel to the UI stage as a temporary gadget and shows it; unchecking
 * hides and removes it.
 */
package com.symedex.arto.effect;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.symedex.arto.Arto;
import com.symedex.arto.Resource;
import com.symedex.arto.UIStage;
import com.symedex.arto.ui.SlidingMenu;
import com.symedex.arto.ui.TextCommandButton;

public class GroupParameter extends Parameter.Fake
{
  private ParameterPanel mPanel;

  /**
   * Starts with an empty panel; subclasses add their own buttons through getPanel.
   */
  public GroupParameter(String key)
  {
    super(key);
    mPanel = new ParameterPanel();
  }

  public GroupParameter(String key, Parameter... parameters)
  {
    super(key);
    mPanel = new ParameterPanel(parameters);
  }

  public void connectUI()
  {
    Arto.instance().getUIStage().addTemporaryGadget(mPanel);
    mPanel.show();
  }

  public void disconnectUI()
  {
    mPanel.hide();
    Arto.instance().getUIStage().removeTemporaryGadget(mPanel);
  }

  protected ParameterPanel getPanel()
  {
    return mPanel;
  }

  /**
   * Returns a new listener on each call, each bound to this group.
   */
  public SlidingMenu.SelectionListener getSelectionListener()
  {
    return new SlidingMenu.SelectionListener()
    {
      @Override
      public void onSelected(SlidingMenu.MenuItem item, boolean isChecked)
      {
        if (isChecked)
          connectUI();
        else disconnectUI();
      }
    };
  }

  @Override
  public String printName()
  {
    Parameter parameter = mPanel.getCheckedParameter();
    // Plain buttons have no parameter, so the button's actor name is shown instead.
    return parameter != null ? parameter.name() : mPanel.getChecked().getName();
  }

  @Override
  public String printValue()
  {
    Parameter parameter = mPanel.getCheckedParameter();
    return parameter != null ? parameter.printValue() : "";
  }

  @Override
  public void update(float value)
  {
    Parameter parameter = mPanel.getCheckedParameter();
    if (parameter != null)
      parameter.update(value);
  }

  /**
   * Labels itself with the parameter's name and keeps the parameter for lookup from the checked
   * button.
   */
  public class ParameterButton extends TextCommandButton
  {
    Parameter mParameter;

    ParameterButton(Parameter parameter)
    {
      super(parameter.name());
      this.mParameter = parameter;
    }

    public Parameter getParameter()
    {
      return mParameter;
    }
  }

  public class ParameterPanel extends Table
  {
    private ButtonGroup<Button> mButtonGroup = new ButtonGroup<Button>();

    public ParameterPanel()
    {
      super();
      // With min and max both 1, exactly one button stays checked; libGDX's ButtonGroup checks the
      // first button added to satisfy the minimum.
      mButtonGroup.setMaxCheckCount(1);
      mButtonGroup.setMinCheckCount(1);
      hide();
    }

    public ParameterPanel(Button... buttons)
    {
      this();
      addButton(buttons);
    }

    public ParameterPanel(Parameter... parameters)
    {
      this();
      addButton(parameters);
    }

    public void addButton(Button... buttons)
    {
      for (Button button: buttons)
      {
        // Cells share a uniform size, with padding at 20% of each button's preferred height.
        add(button).uniform().fillX().pad(button.getPrefHeight() * 0.2f);
        mButtonGroup.add(button);
      }
    }

    public void addButton(Parameter... parameters)
    {
      for (Parameter parameter: parameters)
        addButton(new ParameterButton(parameter));
    }

    public Button getChecked()
    {
      return mButtonGroup.getChecked();
    }

    public Parameter getCheckedParameter()
    {
      Button button = getChecked();
      return (button instanceof ParameterButton ? ((ParameterButton) button).getParameter() : null);
    }

    public void hide()
    {
      setVisible(false);
    }

    /**
     * The anchor is computed in stage coordinates, then converted into the parent's space.
     * Landscape: x is half of the width left after the side panel margin, and y is 1.1 times the
     * optimal length. Portrait: x is centred, and y is the optimal length plus the margin. At 400
     * ppi with a preferred height of 100, the length is 20 + 50 = 70, so landscape y is 77.
     */
    @Override
    public void layout()
    {
      super.layout();
      UIStage stage = (UIStage) getStage();
      float stageWidth = stage.getWidth();
      float stageHeight = stage.getHeight();
      float optimalPanelLength = Arto.platform().getPixelsPerInch() * 0.05f + getPrefHeight() * 0.5f;
      if (stageWidth > stageHeight)
        Resource.TEMP_VECTOR_0.set((stageWidth - stage.getSidePanelMargin()) / 2.0f, optimalPanelLength * 1.1f);
      else
        Resource.TEMP_VECTOR_0.set(stageWidth / 2.0f, optimalPanelLength + stage.getSidePanelMargin());

      Actor parent = getParent();
      parent.stageToLocalCoordinates(Resource.TEMP_VECTOR_0);
      setPosition(Resource.TEMP_VECTOR_0.x, Resource.TEMP_VECTOR_0.y);
    }

    public void show()
    {
      setVisible(true);
    }

  }
}
