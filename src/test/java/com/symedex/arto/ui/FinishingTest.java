package com.symedex.arto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.symedex.arto.Arto;
import com.symedex.arto.Steps;
import com.symedex.arto.effect.EditingEffect;

import device.Device;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FinishingTest {
    Device device;

    @After
    public void quit() {
        if (device != null) device.quit();
    }

    void toFinishing() throws Exception {
        device = Device.start(null);
        Steps.importPhoto(device, 1200, 1600);
        device.tap("next");
    }

    static List<TextManipulator.Text> texts() {
        List<TextManipulator.Text> texts = new ArrayList<>();
        collect(Arto.instance().getPhotoStage().getRoot(), texts);
        return texts;
    }

    static void collect(Group group, List<TextManipulator.Text> into) {
        for (Actor a : group.getChildren()) {
            if (a instanceof TextManipulator.Text && a.isVisible()) into.add((TextManipulator.Text) a);
            if (a instanceof Group) collect((Group) a, into);
        }
    }

    void crop(String ratio) {
        device.tap("edit-crop");
        device.tap(ratio);
        device.tap("apply");
    }

    @Test
    public void nextShowsTheEffectsResultForFinishing() throws Exception {
        device = Device.start(null);
        Steps.importPhoto(device, 1200, 1600);
        Texture result = Arto.instance().getPhotoStage().getPhotos().getTopPhoto();
        device.tap("next");
        assertNotNull(device.actor("edit-crop"));
        assertTrue(Arto.instance().getPhotoStage().getPhotoFrame().getEffect() instanceof EditingEffect);
        assertEquals(result, Arto.instance().getPhotoStage().getPhotos().getTopPhoto());
    }

    @Test
    public void cropAppliesTheWindowAndCancelLeavesThePhoto() throws Exception {
        toFinishing();
        device.tap("edit-crop");
        assertNotNull("the photo is darkened outside the window",
                org.robolectric.util.ReflectionHelpers.getField(Arto.instance().getPhotoStage().getPhotos(), "mCustomShader"));
        device.tap("crop-16-9");
        device.tap("cancel");
        assertEquals("960x1280", Steps.photoSize());
        crop("crop-1-1");
        String[] size = Steps.photoSize().split("x");
        assertEquals(size[0], size[1]);
    }

    @Test
    public void borderMakesTheBorderedPhoto() throws Exception {
        toFinishing();
        device.tap("edit-border");
        device.tap("border-polaroid");
        Table center = (Table) device.actor("roi-flip").getParent();
        assertEquals("no empty cells in the toolbar", center.getChildren().size, center.getCells().size);
        device.tap("roi-flip");
        BorderMaker.BorderedPhoto bordered = Steps.find(Arto.instance().getUIStage().getRoot(), BorderMaker.BorderedPhoto.class);
        Image inner = bordered.getPhoto();
        float right = bordered.getLayers()[0].getWidth() - inner.getWidth() - inner.getX();
        assertTrue("flipped, the long band is on the left", inner.getX() > right);
        device.tap("apply");
        Texture photo = Arto.instance().getPhotoStage().getPhotos().getTopPhoto();
        assertTrue(photo.getWidth() > 960 && photo.getHeight() > 1280);
    }

    @Test
    public void textIsTypedStyledRemovedAndPrinted() throws Exception {
        toFinishing();
        device.tap("edit-text");
        device.back();
        assertTrue("back leaves the text as it was", texts().get(0).isHintOnly());
        device.tap("cancel");
        assertTrue(texts().isEmpty());

        device.tap("edit-text");
        device.type("Hello");
        device.tap("OK");
        assertEquals("Hello", String.valueOf(texts().get(0).getText()));
        BitmapFont font = texts().get(0).getFont();
        device.tap("font-MarckScript-Regular");
        assertNotEquals(font, texts().get(0).getFont());
        device.tap("align-left");
        device.tap("palette");
        device.tap("color-holder");
        device.tap("palette");
        assertNotEquals(com.badlogic.gdx.graphics.Color.WHITE, texts().get(0).getFontColor());
        device.tap("plus");
        device.type("World");
        device.tap("Cancel");
        assertEquals(2, texts().size());
        assertTrue("cancel leaves the new text as it was", texts().get(1).isHintOnly());
        device.tap("minus");
        device.tap("minus");
        assertEquals(1, texts().size());
        assertEquals("Hello", String.valueOf(texts().get(0).getText()));

        Texture before = Arto.instance().getPhotoStage().getPhotos().getTopPhoto();
        device.tap("apply");
        assertNotEquals("the text is printed into a new photo", before, Arto.instance().getPhotoStage().getPhotos().getTopPhoto());
        assertNotNull(device.actor("undo"));
    }

    @Test
    public void undoAndRedoKeepFiveStepsAndANewEditClearsRedo() throws Exception {
        toFinishing();
        assertNull(device.actor("undo"));
        crop("crop-1-1");
        String square = Steps.photoSize();
        device.tap("undo");
        assertEquals("960x1280", Steps.photoSize());
        assertNull(device.actor("undo"));
        device.tap("redo");
        assertEquals(square, Steps.photoSize());
        device.tap("undo");
        crop("crop-4-3");
        assertNull("a new edit clears the redos", device.actor("redo"));

        for (int i = 0; i < 5; i++) crop(i % 2 == 0 ? "crop-1-1" : "crop-4-3");
        java.util.Stack<Texture> stack = org.robolectric.util.ReflectionHelpers.getField(
                Arto.instance().getPhotoStage().getPhotoFrame().getEffect(), "mUndoStack");
        Texture oldest = stack.get(0);
        crop("crop-1-1");
        assertEquals("the oldest step's photo is freed", 0, oldest.getTextureObjectHandle());
        int undos = 0;
        while (device.actor("undo") != null && undos < 10) {
            device.tap("undo");
            undos++;
        }
        assertEquals(5, undos);
        assertNotEquals("the oldest step is gone", "960x1280", Steps.photoSize());
    }

    @Test
    public void fullscreenHidesThePanelUntilTheNextTouchOnly() throws Exception {
        toFinishing();
        device.tap("fullscreen");
        assertNull(device.actor("edit-crop"));
        device.tap(540, 800);
        assertNotNull(device.actor("edit-crop"));
        assertFalse("later touches are not taken", Arto.instance().getUIStage().getCurrentPanel().onUnhandledTouch());
    }
}
