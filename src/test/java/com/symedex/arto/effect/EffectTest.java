/*
 * Integration tests for the photo effects, run under Robolectric on a simulated device that taps,
 * holds, drags and answers the gallery. Most tests first start the app and import a 1200x1600 JPEG
 * through Steps, which counts the first-run help as seen so no overlay blocks the taps; the
 * walkthrough test imports without that step to see the help. They then check the watercolor
 * parameters, the adjuster's menu and gestures, presets on disk, and that each effect renders into
 * the photo stack's top photo.
 */
package com.symedex.arto.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.symedex.arto.Arto;
import com.symedex.arto.Steps;
import com.symedex.arto.ui.Adjuster;
import com.symedex.arto.ui.ParameterIndicator;
import com.symedex.arto.ui.PhotoFrame;
import com.symedex.arto.ui.PhotoStack;

import device.Device;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EffectTest {
    /**
     * Null until a test starts the app, which is why quit checks it.
     */
    Device device;

    @After
    public void quit() {
        // Runs after every test, even a failed one, so the next test starts on a fresh device; a
        // test that failed before starting leaves it null.
        if (device != null) device.quit();
    }

    static PhotoFrame frame() {
        return Arto.instance().getPhotoStage().getPhotoFrame();
    }

    static WatercolorEffect.Parameters watercolor() {
        // The cast throws if the frame holds any effect other than watercolor, for example after
        // tapping previous.
        return ((WatercolorEffect) frame().getEffect()).mParameters;
    }

    void startWithPhoto() throws Exception {
        device = Device.start(null);
        // A portrait photo, 1200 wide and 1600 high, with the help already counted as seen.
        Steps.importPhoto(device, 1200, 1600);
    }

    @Test
    public void builtInPresetsApplyAndCloseTheirProgressDialog() throws Exception {
        startWithPhoto();
        // Importing applies the first built-in preset, so 12 levels show that preset took effect
        // without any tap; a delta of 0 asks for the exact value.
        assertEquals("the first preset is applied", 12f, watercolor().color_levels.value(), 0);
        device.tap("02");
        WatercolorEffect.Parameters p = watercolor();
        assertEquals(6f, p.color_levels.value(), 0);
        assertEquals(0.6f, p.saturation_mix.value(), 1e-6);
        assertEquals(3.5f, p.line_strength.value(), 1e-6);
        // Each preset shows a progress dialog while it applies; every dialog shown so far must be
        // closed again once the values are in.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing());
    }

    @Test
    public void draggingOnThePhotoTunesTheSelectedParameter() throws Exception {
        startWithPhoto();
        // The Effect constructor copies the platform's pixels per inch into PPI_ss, so the test
        // platform must report 480.
        assertEquals("a drag of an inch is one step", 480f, Effect.PPI_ss, 0);
        Adjuster adjuster = Steps.find(device.stage().getRoot(), Adjuster.class);
        device.hold("540 1400");
        // Holding, then moving 700 px up, opens the adjuster's menu; the next moves run while the
        // finger stays down.
        device.drag(540, 1400, 540, 700);
        assertTrue("swiping up opens the menu", adjuster.isVisible());
        device.drag(540, 700, 540, 800);
        Parameter selected = adjuster.getSelectedParameter();
        assertNotEquals("a vertical move picks another parameter", "Levels", selected.name());
        // Moving 440 px left changes sub-menu, and the Outline sub-menu's first parameter is
        // Strength.
        device.drag(540, 800, 100, 800);
        assertEquals("a horizontal move switches to the Outline sub-menu", "Strength", adjuster.getSelectedParameter().name());
        // Forcing a new layout checks that only the first sub-menu is laid out again, so Boost
        // from another sub-menu has no actor.
        adjuster.invalidate();
        adjuster.validate();
        assertNull("a new layout shows the first sub-menu alone", device.actor("Boost"));
        device.release();
        assertFalse(adjuster.isVisible());

        selected = adjuster.getSelectedParameter();
        float before = selected.value();
        device.hold("300 900");
        // A 400 px move to the right is less than one 480 px step, so the test only asks that the
        // value grows, not by how much.
        device.drag(300, 900, 700, 900);
        assertTrue(selected.value() > before);
        assertFalse("the panels hide while dragging", Arto.instance().getUIStage().getCurrentPanel().isVisible());
        ParameterIndicator indicator = Steps.find(device.stage().getRoot(), ParameterIndicator.class);
        // The indicator's label must name the parameter being dragged.
        assertEquals(selected.name(), String.valueOf(Steps.find(indicator, Label.class).getText()));
        device.release();
        assertTrue(Arto.instance().getUIStage().getCurrentPanel().isVisible());
    }

    @Test
    public void twoFingersTellADragFromAPinch() {
        device = Device.start(null);
        final int[] drags = new int[1], pinches = new int[1];
        EffectListener listener = new EffectListener() {
            @Override
            protected void onTouchDragged(Vector2 a, Vector2 b, Vector2 c, float d, Vector2 e, Vector2 f, Vector2 g, float h) {
                drags[0]++;
            }

            @Override
            protected void onPinch(Vector2 start0, Vector2 start1, float initialDistance, float distanceChange) {
                pinches[0]++;
            }
        };
        listener.touchDown(null, 100, 100, 0, 0);
        listener.touchDown(null, 100, 300, 1, 0);
        // Both fingers move 100 right, one 10 down and one 10 up, so their directions lie just
        // either side of 0/360 degrees; the test expects one drag from them.
        listener.pinch(null, new Vector2(100, 100), new Vector2(100, 300), new Vector2(200, 110), new Vector2(200, 290));
        assertEquals("directions either side of 0/360 drag together", 1, drags[0]);
        listener.zoom(null, 200, 200);
        // The distance shrinks from 200 to 180, yet after the drag this must not count as a pinch.
        listener.zoom(null, 200, 180);
        assertEquals("a drag is no pinch", 0, pinches[0]);
        listener.touchUp(null, 200, 110, 0, 0);
        listener.touchUp(null, 200, 290, 1, 0);

        listener.touchDown(null, 100, 100, 0, 0);
        listener.touchDown(null, 100, 300, 1, 0);
        // The first finger stays put while the second moves 50 further away, so the zoom from 200
        // to 250 has to count as one pinch.
        listener.pinch(null, new Vector2(100, 100), new Vector2(100, 300), new Vector2(100, 100), new Vector2(100, 350));
        listener.zoom(null, 200, 200);
        listener.zoom(null, 200, 250);
        assertEquals("one finger held still, the other pinches", 1, pinches[0]);
    }

    @Test
    public void vignetteOuterCircleIsTheOuterBound() throws Exception {
        startWithPhoto();
        device.tap("previous");
        Effect effect = MonochromeEffect.maker().make();
        frame().pushEffect(effect);
        effect.update(0);
        VignetteAdjuster adjuster = (VignetteAdjuster) effect.getAdjuster();
        // With the range set to 0.2 to 0.5, the outer circle must be half the after-effect
        // texture's width, so its upper end sets the outer bound.
        adjuster.mParameters.vignette_range.set(0.2f, 0.5f);
        adjuster.mCircles.update();
        assertEquals(0.5f * effect.getAfterEffect().getWidth(), adjuster.mCircles.mOuter.getWidth(), 1e-3);
    }

    @Test
    public void holdingABShowsTheOriginal() throws Exception {
        startWithPhoto();
        PhotoStack photos = frame().getPhotos();
        device.hold("AB");
        // While AB is held the stack draws the original snapshot from peek(); on release it draws
        // the rendered top photo again.
        assertEquals(photos.peek(), ((TextureRegionDrawable) photos.getDrawable()).getRegion().getTexture());
        device.release();
        assertEquals(photos.getTopPhoto(), ((TextureRegionDrawable) photos.getDrawable()).getRegion().getTexture());
    }

    @Test
    public void zoomToggleShowsPixelsOneToOneAndMoveDragsThePhoto() throws Exception {
        startWithPhoto();
        Actor root = frame().getPhotos().getParent();
        assertNotEquals(1f, root.getScaleX(), 0);
        device.tap("zoom-1");
        assertEquals(1f, root.getScaleX(), 0);
        float x = root.getX();
        device.tap("move");
        device.drag(500, 900, 300, 900);
        // A 200 px drag to the left has to move the photo by more than 150 px, leaving room for
        // rounding or limits.
        assertTrue(root.getX() < x - 150);
        device.tap("zoom-1");
        assertNotEquals(1f, root.getScaleX(), 0);
    }

    @Test
    public void customPresetIsSavedLoadedKeptAfterARestartAndDeleted() throws Exception {
        startWithPhoto();
        device.tap("03");
        device.tap("presets");
        device.tap("plus");
        FileHandle dir = Gdx.files.local("presets/watercolor/");
        FileHandle[] saved = dir.list(".png");
        assertEquals(1, saved.length);
        String name = saved[0].nameWithoutExtension();
        // A saved preset makes a .png and a file of the same name without extension, and the test
        // checks both.
        assertTrue(dir.child(name).exists());

        device.quit();
        startWithPhoto();
        // After the restart the first built-in preset is applied again, so loading the saved one
        // must restore the values preset 03 set.
        assertEquals(12f, watercolor().color_levels.value(), 0);
        device.tap("presets");
        device.tap(name);
        assertEquals("loaded back", 15f, watercolor().color_levels.value(), 0);
        assertEquals(-0.2f, watercolor().brightness_mix.value(), 1e-6);

        device.tap("minus");
        device.tap(name);
        // After minus, two taps on the name remove the entry and both of its files.
        device.tap(name);
        assertNull(device.actor(name));
        assertFalse(dir.child(name).exists());
        assertEquals(0, dir.list(".png").length);
    }

    @Test
    public void previousGoesBackToImportingWithoutTheEffectOrItsAdjuster() throws Exception {
        startWithPhoto();
        device.tap("previous");
        assertNotNull(device.actor("gallery"));
        assertFalse(frame().hasEffect());
        // Going back removes the effect and its adjuster from the stage.
        assertNull(Steps.find(device.stage().getRoot(), Adjuster.class));
    }

    @Test
    public void walkthroughShowsTheFirstTimeOnlyAndHelpOnRequest() throws Exception {
        device = Device.start(null);
        device.tap("gallery");
        // Unlike startWithPhoto this skips Steps.helpSeen, so the first-run help appears.
        device.result(Steps.jpeg(1200, 1600));
        assertNotNull(device.actor(Steps.HELP_OVERLAY));
        Steps.closeHelp(device);
        device.tap("previous");
        device.tap("next");
        // Returning to the effect must not show the help again; only the help button brings its
        // text back.
        assertTrue(Steps.onEffectPanel(device));
        assertNull(device.actor(Steps.HELP_OVERLAY));
        device.tap("help");
        assertTrue(device.screen().contains("pressed to\\nshow original"));
    }

    @Test
    public void theOtherEffectsRenderWhenMade() throws Exception {
        startWithPhoto();
        device.tap("previous");
        for (Effect.Maker maker : new Effect.Maker[] {OilPaintingEffect.maker(), SketchEffect.maker(), RetroEffect.maker(),
                InfraredEffect.maker(), MonochromeEffect.maker()}) {
            Effect effect = maker.make();
            frame().pushEffect(effect);
            effect.update(0);
            assertEquals(frame().getPhotos().getTopPhoto(), effect.afterEffect());
            // Each effect is popped before the next is pushed, so every check sees a single effect
            // on the frame.
            frame().popEffect();
        }
    }
}
