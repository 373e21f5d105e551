/*
 * Fills an option bar with numbered preset buttons for an effect. reset() lists the .png files in
 * the effect's preset icon folder and sorts them. It registers each file as an icon texture under
 * its name without extension, then adds one button for each. Subclasses supply the folder path and
 * how a path becomes a FileHandle.
 */
package com.symedex.arto.ui;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.symedex.arto.Resource;
import com.symedex.arto.effect.Effect;

import java.util.Arrays;
import java.util.Comparator;

public abstract class PresetBar extends OptionBar {

    public PresetBar() {
        setButtonBgColor(Resource.BUTTON_BG_COLOR_UP, Resource.BUTTON_BG_COLOR_DOWN, Resource.BUTTON_BG_COLOR_CHECKED);
    }

    protected abstract String getPresetIconPath(String effectName);

    protected abstract String getPresetPath(String preset);

    protected abstract FileHandle makeFileHandle(String path);

    protected Button addPresetButton(String name) {
        // The second argument is the button's position as two digits; for example, the fourth
        // button gets "04".
        OptionButton btn = makeButton(name, String.format("%02d", getButtons().size + 1));
        Label caption = btn.getCaption();
        caption.setFontScale(0.8f);
        caption.setColor(Color.GRAY);

        // The bottom padding is set only once, while the bar is empty, from the first button's
        // height.
        if (getButtons().size == 0) {
            defaults().padBottom(btn.getPrefHeight() * 0.1f);
        }
        return addButton(btn);
    }

    protected void addPresetButtons(String... presetFileNames) {
        if (presetFileNames.length == 0) {
            return;
        }

        // offset carries on the numbering after existing buttons: with 3 already present, two new
        // presets get "04" and "05".
        final int offset = getButtons().size;
        OptionButton[] buttons = new OptionButton[presetFileNames.length];
        for (int i = 0; i < presetFileNames.length; ++i) {
            buttons[i] = makeButton(presetFileNames[i], String.format("%02d", i + 1 + offset));
            Label caption = buttons[i].getCaption();
            caption.setFontScale(0.8f);
            caption.setColor(Color.GRAY);
        }
        addButtons(buttons);

        if (offset == 0) {
            defaults().padBottom(buttons[0].getPrefHeight() * 0.1f);
        }
    }

    /**
     * Clears the bar and its button group. With a null effect, or a folder listing of null, the
     * bar is left empty. A null comparator means sorting by file name.
     */
    void reset(Effect effect, Comparator<FileHandle> comparator) {
        clear();
        resetButtonGroup();

        if (effect != null) {
            String effectName = effect.name();
            String path = getPresetIconPath(effectName);
            FileHandle dir = makeFileHandle(path);
            // Only entries ending in .png are used; each preset's name is its file name without
            // the extension.
            FileHandle[] presets = dir.list(".png");
            if (presets != null) {
                if (comparator == null) {
                    comparator = new Comparator<FileHandle>() {
                        @Override
                        public int compare(FileHandle first, FileHandle second) {
                            return first.name().compareTo(second.name());
                        }
                    };
                }
                Arrays.sort(presets, comparator);
                String[] presetNames = new String[presets.length];
                for (int i = 0; i < presetNames.length; ++i) {
                    String preset = presets[i].nameWithoutExtension();
                    presetNames[i] = preset;
                    String name = presets[i].name();
                    // The file path is joined by plain concatenation, so getPresetIconPath must
                    // return a path ending in a separator.
                    Resource.addPresetIcon(preset, new Texture(makeFileHandle(path + name)));
                }
                addPresetButtons(presetNames);
            }
        }
    }

}
