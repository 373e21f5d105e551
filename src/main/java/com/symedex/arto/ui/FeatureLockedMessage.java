/*
 * A modal information overlay shown when a full-version feature is tapped, with a wrapped
 * explanatory message above a purchase button. Tapping the button plays the click sound and asks
 * the platform layer to start the purchase.
 */
package com.symedex.arto.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.symedex.arto.Arto;
import com.symedex.arto.Resource;
import com.symedex.arto.SoundManager;

public class FeatureLockedMessage extends InfoOverlay {
    /**
     * The width argument sets the wrap width of the message label; the button sits below it,
     * aligned right.
     */
    public FeatureLockedMessage(float width) {
        setBackgroundColor(Resource.BLACK_90);

        TextButton buyButton = new TextButton("Buy Arto", Resource.instance());
        buyButton.setColor(Resource.BLUE_80);
        buyButton.addListener(new ClickListener() {
                                  @Override
                                  public void clicked(InputEvent event, float x, float y) {
                                      SoundManager.click();
                                      Arto.platform().buy();
                                  }
                              });

        Label message = new Label(
                "This is a full version only feature. Buy Arto now to enjoy full features without ad!",
                Resource.instance(), "default");
        message.setFontScale(1.1f);
        message.setWrap(true);

        Table contents = new Table();
        contents.setFillParent(true);
        contents.add(message).width(width).center();
        // The gap between message and button is 40% of the button's preferred height, so spacing
        // scales with the button size.
        contents.row().padTop(buyButton.getPrefHeight() * 0.4f);
        contents.add(buyButton).right();

        addInfo(contents);
    }
}
