/*
 * Groups up to three channel parameters as icon toggle buttons, added in the order saturation,
 * hue, brightness; any null parameter gets no button. Name, value display and updates all go to
 * the checked channel.
 */
package com.symedex.arto.effect;

import com.symedex.arto.Arto;
import com.symedex.arto.Resource;
import com.symedex.arto.ui.CheckCommandButton;

public class HSVTunerParameter extends GroupParameter
{
  ChannelButton mHue;
  ChannelButton mBrightness;
  ChannelButton mSaturation;

  public HSVTunerParameter(String key, Parameter hue, Parameter saturation, Parameter brightness)
  {
    super(key);
    getPanel().defaults().space(Arto.platform().getPixelsPerInch() * 0.08f);
    if (saturation != null)
    {
      mSaturation = new ChannelButton("saturation-slider", saturation);
      getPanel().addButton(mSaturation);
    }
    if (hue != null)
    {
      mHue = new ChannelButton("hue-slider", hue);
      getPanel().addButton(mHue);
    }
    if (brightness != null)
    {
      mBrightness = new ChannelButton("brightness-slider", brightness);
      getPanel().addButton(mBrightness);
    }
  }

  @Override
  public String printName()
  {
    // The cast holds because this panel only ever receives ChannelButtons. Unlike the parent, this
    // uses the parameter's printName.
    return ((ChannelButton) getPanel().getChecked()).getParameter().printName();
  }

  @Override
  public String printValue()
  {
    Parameter parameter = ((ChannelButton) getPanel().getChecked()).getParameter();
    // Shows the value as a signed whole percentage of the upper bound, truncated: a value of 0.25
    // with bound 0.5 prints "+50".
    return String.format("%+3d", (int) (parameter.value() / parameter.getUpperBound() * 100.0f));
  }

  @Override
  public void update(float value)
  {
    ((ChannelButton) getPanel().getChecked()).getParameter().update(value);
  }

  class ChannelButton extends CheckCommandButton
  {
    Parameter mParameter;

    public ChannelButton(String drawableKey, Parameter parameter)
    {
      super(drawableKey, "button-bg", null, Resource.BUTTON_BG_COLOR_CHECKED);
      mParameter = parameter;
    }

    public Parameter getParameter()
    {
      return mParameter;
    }
  }
}
