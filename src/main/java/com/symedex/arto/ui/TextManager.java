package com.symedex.arto.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.SnapshotArray;
import com.symedex.arto.Arto;
import com.symedex.arto.Platform;
import com.symedex.arto.toolbox.FontManager;

/**
 * Manages text manipulators that are to be displayed on canvas.
 */
public class TextManager extends Group implements Disposable {

    /**
     * Listens to a significant event regarding the state of the manager or its text manipulators.
     */
    public static interface EventListener {
        void onActivated(TextManipulator v, boolean activate);
        void onDisabledEditing();
        void onEnabledEditing();
    }

    // Active manipulator, null if there are no texts.
    TextManipulator mActiveManip;
    private FontManager mFontManager;
    private Group mManipulators;
    private EventListener mEventListener;

    public TextManager(EventListener listener) {
        // Font size is a quarter inch, e.g. 80 px at 320 ppi.
        mFontManager = new FontManager(
                (int) (Arto.platform().getPixelsPerInch() / 4f), true);
        mEventListener = listener;

        mManipulators = new Group();
        addActor(mManipulators);
    }

    //--- Callback on physical editable text change.
    final void updateTextEditingUI(boolean onEditing) {
        mManipulators.setVisible(!onEditing);
        for (Actor a : mManipulators.getChildren()) {
            a.setVisible(!onEditing);
        }
        // Disable help when typing.
        Arto.instance().getUIStage().showHelpButton(!onEditing);
        if (mEventListener != null) {
            if (onEditing) mEventListener.onEnabledEditing();
            else mEventListener.onDisabledEditing();
        }
    }

    /**
     * Changes the current active manipulator.
     */
    public void activate(TextManipulator nextActive) {
        // The previous manipulator is deactivated and reported before the next one. Null only
        // deactivates. Passing the current one deactivates and then reactivates it.
        if (mActiveManip != null) {
            final TextManipulator prevActive = mActiveManip;
            // Deactivate the previous active manipulator.
            prevActive.activate(false);
            if (mEventListener != null) mEventListener.onActivated(prevActive, false);
        }
        mActiveManip = nextActive;
        if (mActiveManip != null) {
            mActiveManip.activate(true);
            if (mEventListener != null) mEventListener.onActivated(mActiveManip, true);
        }
    }

    /**
     * Creates a new manipulator with the given font and alignment and adds it to this manager.
     */
    public TextManipulator add(String fontId, int alignment) {
        // The new manipulator is not activated here.
        TextManipulator mip = new TextManipulator(this, fontId, mFontManager, alignment);
        mManipulators.addActor(mip);
        return mip;
    }

    @Override
    public void dispose() {
        // Manipulators are disposed before the font manager they were built with.
        for (Actor a : mManipulators.getChildren()) {
            ((TextManipulator) a).dispose();
        }
        mFontManager.dispose();
        mFontManager = null;
    }

    /**
     * Request the platform a text input to commit the new changes to the current text. Once the
     * editing has begun, the UI will then adjust to ignore any incoming user touch input.
     */
    public void enableTextEditing() {
        // Requires an active manipulator.
        final TextManipulator.Text text = mActiveManip.getText();

        Platform.TextInputListener listener = new Platform.TextInputListener() {
            @Override
            public void onTextInputAccepted(String t) {
                // Null or empty input keeps the previous text, and the UI is restored either way.
                if (t != null && !t.isEmpty()) {
                    text.setText(t);
                    mActiveManip.invalidate();
                }
                updateTextEditingUI(false);
            }

            @Override
            public void onTextInputCanceled(String t) {
                updateTextEditingUI(false);
            }
        };

        // Hint-only texts open the input without prefilled text.
        String t = text.isHintOnly() ? null : text.getText().toString();
        Arto.platform().startTextInput(t, listener);
        updateTextEditingUI(true);
    }

    public TextManipulator getActive() {
        return mActiveManip;
    }

    public int getNumTexts() {
        return mManipulators.getChildren().size;
    }

    public Label[] getTexts() {
        final SnapshotArray<Actor> children;
        children = mManipulators.getChildren();
        Label[] texts = new Label[children.size];
        int i = 0;
        for (Actor a : children) {
            texts[i] = ((TextManipulator) a).getText();
            i++;
        }
        return texts;
    }

    /**
     * Removes a manipulator from canvas and disposes it.
     */
    public void remove(TextManipulator mip) {
        // The last manipulator is never removed, so get(0) below always has an element.
        if (mManipulators.getChildren().size > 1) {
            if (mManipulators.removeActor(mip)) {
                if (mActiveManip == mip) {
                    // Deactivate the active first.
                    mActiveManip.activate(false);
                    // Activate the first text in line, this should NOT be null
                    mActiveManip = (TextManipulator) mManipulators.getChildren().get(0);
                    mActiveManip.activate(true);
                }
                // Destroy the removed manipulator safely.
                mip.dispose();
            }
        }
    }


}
