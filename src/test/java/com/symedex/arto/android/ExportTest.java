/*
 * Tests saving and sharing from the exporting panel. toExporting starts a session with or without
 * external storage, imports a 1200x1600 photo (which becomes 960x1280) and taps next twice to
 * reach the exporting panel. Saved files are looked for in the Arto folder under the public
 * Pictures directory, named with the arto- prefix and the format's extension.
 */
package com.symedex.arto.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.badlogic.gdx.graphics.Texture;
import com.google.android.gms.ads.InterstitialAd;
import com.symedex.arto.Arto;
import com.symedex.arto.Steps;
import com.symedex.arto.ui.FeatureLock;

import device.Device;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;

@RunWith(RobolectricTestRunner.class)
public class ExportTest {
    Device device;

    @After
    public void quit() {
        if (device != null) device.quit();
    }

    void toExporting(boolean externalStorage) throws Exception {
        device = Device.start(null, externalStorage);
        Steps.importPhoto(device, 1200, 1600);
        device.tap("next");
        device.tap("next");
    }

    static File pictures() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Arto");
    }

    static File saved(String extension) {
        // listFiles gives null when the folder does not exist, and that case, like no match,
        // yields null; with several matches the first one listed is returned.
        File[] files = pictures().listFiles((dir, name) -> name.startsWith("arto-") && name.endsWith(extension));
        return files == null || files.length == 0 ? null : files[0];
    }

    @Test
    public void savesAJpegOfThePhotosSizeToTheGallery() throws Exception {
        toExporting(true);
        device.tap("put-in-gallery");
        assertTrue(device.screen().contains("toast \"Photo saved\""));
        File jpeg = saved(".jpg");
        BufferedImage image = ImageIO.read(jpeg);
        assertEquals("960x1280", image.getWidth() + "x" + image.getHeight());
        // The saved path is handed to the media scanner so the gallery picks the file up.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(jpeg.getAbsolutePath()));

        device.tap("Lossless");
        assertNotNull("locked in the lite build", device.actor("Buy Arto"));
        // A tap in the middle of the screen closes the locked message before the unlock.
        device.tap(540, 300);
        FeatureLock.repository.unlock();
        device.tap("Lossless");
        device.tap("put-in-gallery");
        assertNotNull(saved(".png"));
    }

    @Test
    public void instantSaveSavesAJpegAndShowsAnAd() throws Exception {
        device = Device.start(null);
        Steps.importPhoto(device, 1200, 1600);
        int ads = InterstitialAd.shown;
        device.tap("instant-save");
        assertNotNull(saved(".jpg"));
        assertEquals(ads + 1, InterstitialAd.shown);
    }

    @Test
    public void sharingGoesThroughTheChooserAndThenStraightToTheRecentTarget() throws Exception {
        toExporting(true);
        device.tap("share");
        // Sharing first writes the picture to my-arto.jpg in the external cache and then opens the
        // system chooser.
        assertTrue(new File(device.app().getExternalCacheDir(), "my-arto.jpg").exists());
        String screen = device.screen();
        assertTrue(screen, screen.contains("\"Share target\""));
        device.tap("Share target");
        screen = device.screen();
        assertTrue(screen, screen.contains("action=android.intent.action.SEND type=image/* package=" + Device.SHARE_APP));
        device.result(null);
        // After the first share, a button named after the chosen target appears, and it sends
        // straight to that package without the chooser.
        device.tap(Device.SHARE_APP);
        screen = device.screen();
        assertTrue(screen, screen.contains("package=" + Device.SHARE_APP));
        assertFalse("no chooser", screen.contains("IntentChooser"));
        device.result(null);

        device.quit();
        toExporting(true);
        // The recent target is kept across quitting and starting again.
        assertNotNull("kept across restarts", device.actor(Device.SHARE_APP));
    }

    @Test
    public void enteringExportingShowsTheAdLoadedOnResume() throws Exception {
        int ads = InterstitialAd.shown;
        toExporting(true);
        assertEquals(ads + 1, InterstitialAd.shown);
    }

    @Test
    public void theLiteBuildNeedsANetworkToExport() throws Exception {
        toExporting(true);
        device.net(false);
        device.tap("put-in-gallery");
        device.tap("share");
        String screen = device.screen();
        // Splitting on the phrase and subtracting one counts how often it appears: once for each
        // of the two taps.
        assertEquals(screen, 2, screen.split("exporting disabled").length - 1);
        assertNull(saved(".jpg"));
    }

    @Test
    public void withoutExternalStorageNothingIsSaved() throws Exception {
        toExporting(false);
        device.screen();
        device.tap("put-in-gallery");
        assertTrue(device.screen().contains("toast \"No external storage"));
        assertNull(saved(".jpg"));
    }

    @Test
    public void anUnwritableFileToastsSaveFailed() throws Exception {
        toExporting(true);
        File dir = pictures();
        for (File f : dir.listFiles()) f.delete();
        // A plain file now takes the folder's name, so the save cannot create its folder and
        // fails.
        assertTrue(dir.delete() && dir.createNewFile());
        device.tap("put-in-gallery");
        assertTrue(device.screen().contains("toast \"Photo save failed\""));
    }

    @Test
    public void nextStartsOverWithTheResult() throws Exception {
        toExporting(true);
        Texture result = Arto.instance().getPhotoStage().getPhotos().getTopPhoto();
        device.tap("next");
        assertNotNull(device.actor("gallery"));
        device.tap("next");
        assertTrue(Steps.onEffectPanel(device));
        // next from exporting returns to importing, and next again carries the exported result,
        // the very same texture object, into the Effect panel as the new photo.
        assertEquals(result, Arto.instance().getPhotoStage().getPhotos().getTopPhoto());
        assertEquals("960x1280", Steps.photoSize());
    }
}
