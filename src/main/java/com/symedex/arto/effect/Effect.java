package com.symedex.arto.effect;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.symedex.arto.Arto;
import com.symedex.arto.toolbox.SystemInfo;
import com.symedex.arto.ui.Adjuster;
import com.symedex.arto.ui.EffectSidePanel;

/**
 * Base of the photo effects. An effect renders its original (the photo stack's snapshot) into the
 * after-effect texture (the displayed top photo), and is the photo frame's gesture listener,
 * handing touches on to its adjuster.
 */
public abstract class Effect extends EffectListener {

    /**
     * Drag pixels per parameter unit, one inch; a unit is 40% of a parameter's range. Set when
     * an effect is made, once the platform's pixels per inch are known.
     */
    public static float PPI_ss;

    public interface Maker {
        Effect make();
    }

    /** Makes effects through their public no-argument constructor. */
    public static class MakerImpl<T extends Effect> implements Maker {
        private final Class<T> mClass;

        public MakerImpl(Class<T> effectClass) {
            mClass = effectClass;
        }

        @Override
        public Effect make() {
            try {
                return mClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private Adjuster mAdjuster;
    private Texture mOriginal;
    private Texture mAfterEffect;

    protected Effect() {
        PPI_ss = SystemInfo.getPixelsPerInch();
    }

    protected Texture original() {
        return mOriginal;
    }

    public Texture afterEffect() {
        return mAfterEffect;
    }

    public Texture getAfterEffect() {
        return afterEffect();
    }

    protected Adjuster getAdjuster() {
        return mAdjuster;
    }

    protected void setAdjuster(Adjuster adjuster) {
        mAdjuster = adjuster;
    }

    /**
     * Renders again with the current parameters. The hint (4 while dragging, 0 when done) is not
     * needed here.
     */
    public void update(int hint) {
        update();
        Gdx.graphics.requestRendering();
    }

    protected abstract void update();

    protected abstract void resetIO();

    protected abstract void resetParameters();

    protected abstract void resetAll();

    protected abstract void loadPreset(FileHandle preset);

    protected abstract void savePreset(FileHandle preset);

    public abstract String name();

    public void dispose() {
    }

    /** Shows this effect's adjuster; with none, the previous effect's adjuster goes. */
    public void connectUI() {
        Arto.instance().getUIStage().setEffectAdjuster(mAdjuster);
    }

    public void disconnectUI() {
        Arto.instance().getUIStage().setEffectAdjuster(null);
    }

    public void setInOut(Texture in, Texture out) {
        mOriginal = in;
        mAfterEffect = out;
        resetAll();
    }

    /** Rebinds to new textures and renders them, keeping the parameters. */
    public void resetInOut(Texture in, Texture out) {
        mOriginal = in;
        mAfterEffect = out;
        resetIO();
        update(0);
    }

    public void linkActionPanel(EffectSidePanel panel) {
        panel.setEffect(this);
        panel.setListener(new EffectSidePanel.ActionListener() {
            @Override
            public boolean onAction(String command) {
                return false;
            }

            @Override
            public void onLoadPreset(final FileHandle preset, final Runnable then) {
                // Callers may be on a worker thread; the renderer needs the GL thread.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loadPreset(preset);
                            update(0);
                        } finally {
                            then.run();
                        }
                    }
                });
            }

            @Override
            public void onAddPreset(FileHandle preset) {
                savePreset(preset);
            }
        });
    }

    public void onParameterUpdated(Adjuster adjuster, Parameter parameter) {
        Arto.instance().getUIStage().updateParameterIndicator(parameter);
        update(4);
    }

    @Override
    protected void onTouchDown(Vector2 pointer) {
        if (mAdjuster != null) mAdjuster.touchDown(pointer);
    }

    @Override
    protected void onTouchDragged(Vector2 start, Vector2 pointer, Vector2 delta, float angle) {
        if (mAdjuster != null) mAdjuster.touchDragged(start, pointer, delta, angle);
    }

    @Override
    protected void onTouchUp(Vector2 start, Vector2 end) {
        if (mAdjuster != null) mAdjuster.touchUp(start, end);
    }

    @Override
    protected void onExit() {
        if (mAdjuster != null) mAdjuster.touchExited();
    }
}
