/*
 * A full-screen, nearly opaque feedback screen listing buttons for rating, an optional Google+ +1,
 * following, email and more apps, each routing its command to a platform call. It starts hidden,
 * fades in on show and fades out on hide. Its hit override turns any tap on empty background into
 * a hit on the panel itself, and the click listener then hides the panel only when the tap target
 * is the panel, so button taps do not close it.
 */
package com.symedex.arto.ui;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.visible;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.symedex.arto.Arto;
import com.symedex.arto.Resource;

public class FeedbackPanel extends Table implements CommandButton.Handler {
    /**
     * Command button on the "button-bg" style with a black info label whose side is chosen by the
     * caller.
     */
    class FeedbackButton extends CommandButton {
        public FeedbackButton(FeedbackPanel outer, String cmd, String feedback, InfoLabel.Alignment textAlignment) {
            super(cmd, "button-bg", outer);
            setInfoLabel(feedback, textAlignment, InfoLabel.Spacing.REGULAR, Color.BLACK);
        }
    }

    /**
     * Builds one button per row and flips the label side after each, so labels zigzag; with
     * Google+ the sides run LEFT, RIGHT, LEFT, RIGHT, LEFT, without it rate, like, email and
     * more-apps get LEFT, RIGHT, LEFT, RIGHT.
     */
    class Panel extends Table {
        Panel(FeedbackPanel outer) {
            // Row spacing is 0.02 inch converted to pixels, so the gap keeps the same physical
            // size across screen densities.
            defaults().space(Arto.platform().getPixelsPerInch()*0.02f);
            InfoLabel.Alignment align = InfoLabel.Alignment.LEFT;
            add(new FeedbackButton(outer, "rate-us", "rate Arto", align));
            row();
            // The +1 row is present only when the platform reports Google+ support.
            if (Arto.platform().hasGooglePlus()) {
                align = (align == InfoLabel.Alignment.RIGHT) ?
                        InfoLabel.Alignment.LEFT : InfoLabel.Alignment.RIGHT;
                add(new FeedbackButton(outer, "plus1-us", "+1 Arto on Google+", align));
                row();
            }
            align = (align == InfoLabel.Alignment.RIGHT) ?
                    InfoLabel.Alignment.LEFT : InfoLabel.Alignment.RIGHT;
            add(new FeedbackButton(outer, "like-us", "follow Arto on Facebook", align));
            row();
            align = (align == InfoLabel.Alignment.RIGHT) ?
                    InfoLabel.Alignment.LEFT : InfoLabel.Alignment.RIGHT;
            add(new FeedbackButton(outer, "email-us", "contact me", align));
            row();
            align = (align == InfoLabel.Alignment.RIGHT) ?
                    InfoLabel.Alignment.LEFT : InfoLabel.Alignment.RIGHT;
            add(new FeedbackButton(outer, "more-apps", "more apps by me", align));
        }
    }

    public FeedbackPanel() {
        setFillParent(true);
        setBackground(Resource.get(Resource.BgWhite));
        add(new Panel(this));
        // The panel begins hidden; show() must be called to reveal it.
        setVisible(false);
        addListener(new ClickListener() {
            @Override public void clicked(InputEvent event, float x, float y) {
                // Taps on child buttons report the button as target, so only background taps, made
                // possible by the hit override, close the panel.
                if (event.getTarget() == FeedbackPanel.this) {
                    hide();
                }
            }
        });
    }

    /** Draw the background slightly translucent. */
    @Override
    protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
        // Drawing the background at 95% of the parent alpha lets the content behind show through
        // slightly.
        super.drawBackground(batch, 0.95f*parentAlpha, x, y);
    }


    /**
     * Each command maps to a single platform call; a string matching none of the branches is
     * ignored.
     */
    @Override
    public void handleCommand(String cmd, Button src) {
        if (cmd == "rate-us") {
            Arto.platform().rateUs();
        }
        else if (cmd == "plus1-us") {
            Arto.platform().plus1Us();
        }
        else if (cmd == "like-us") {
            Arto.platform().likeUs();
        }
        else if (cmd == "website") {
            Arto.platform().visitOurWebsite();
        }
        else if (cmd == "email-us") {
            Arto.platform().emailUs();
        }
        else if (cmd == "more-apps") {
            Arto.platform().visitOurAppsPage();
        }
    }


    /** Fade the widget out, then hide it. */
    public void hide() {
        // Clearing pending actions first stops a running fade-in from fighting the fade-out when
        // hide follows show quickly.
        clearActions();
        // Alpha is reset to 1 before the 0.2 s fade so the fade always starts from fully opaque,
        // and visibility drops only after it ends.
        addAction(sequence(alpha(1), fadeOut(.2f), visible(false)));
    }


    /** Add fallback to containing widget so it will hide when user tap outside. */
    @Override
    public Actor hit(float x, float y, boolean touchable) {
        Actor child = super.hit(x, y, touchable);
        // Any point that no child claims resolves to the panel, so background taps reach the click
        // listener that hides it. A hidden panel takes no taps.
        return child != null || !isVisible() ? child : this;
    }


    /** Show the widget and fade it in. */
    public void show() {
        clearActions();
        // Alpha is set to 0 before becoming visible so the panel does not flash at full opacity
        // before the 0.4 s fade-in starts.
        addAction(sequence(alpha(0), Actions.visible(true), fadeIn(0.4f)));
    }
}
