/*
 * Drives photo import through a Robolectric device session: each test starts one with
 * Device.start, taps buttons by name, hands back activity results or shared files, and reads the
 * outcome from the screen text and from Steps.photoSize, the size of the top photo texture. The
 * After method quits any session a test started, so a test that fails midway leaves nothing
 * running for the next one. An imported photo is scaled so that its long side fits the chosen
 * resolution, 1280 by default.
 */
package com.symedex.arto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.symedex.arto.ui.FeatureLock;

import device.Device;
import java.io.File;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ImportTest {
    Device device;

    @After
    public void quit() {
        if (device != null) device.quit();
    }

    @Test
    public void galleryPhotoIsImportedAtTheCheckedResolutionAndTurnsTheDevice() throws Exception {
        device = Device.start(null);
        device.tap("gallery");
        String screen = device.screen();
        assertTrue(screen, screen.contains("action=android.intent.action.GET_CONTENT type=image/*"));
        device.result(Steps.jpeg(3000, 2000));
        // At the default 1280 the long side 3000 becomes 1280, and 2000 × 1280 / 3000 = 853.3 is
        // kept as 853.
        assertEquals("1280x853", Steps.photoSize());
        assertTrue(Steps.onEffectPanel(device));
        // The app launches portrait at 1080x1920, and a landscape photo turns it to 1920x1080.
        assertTrue(device.screen().startsWith("activity AndroidLauncher 1920x1080 landscape"));
    }

    @Test
    public void cameraPhotoIsImportedAndItsTemporaryFileDeleted() throws Exception {
        device = Device.start(null);
        device.tap("camera");
        // A null result cancels the capture, and the temporary file the camera was to write into
        // must be gone afterwards.
        device.result(null);
        File temp = new File(device.app().getExternalFilesDir(null), "arto_camera_tmp.jpg");
        assertFalse("canceled: temporary file deleted", temp.exists());

        device.tap("camera");
        String screen = device.screen();
        assertTrue(screen, screen.contains("action=" + MediaStore.ACTION_IMAGE_CAPTURE));
        assertTrue(temp.exists());
        device.result(Steps.jpeg(1200, 1600));
        // In portrait the long side 1600 goes to 1280, and 1200 × 1280 / 1600 = 960.
        assertEquals("960x1280", Steps.photoSize());
        assertTrue(Steps.onEffectPanel(device));
        assertFalse(temp.exists());
    }

    @Test
    public void photoSharedIntoTheAppIsImported() throws Exception {
        device = Device.start(Steps.jpeg(1600, 1200));
        assertEquals("1280x960", Steps.photoSize());
        assertTrue(Steps.onEffectPanel(device));

        device.send(Steps.jpeg(900, 1200));
        assertEquals("the running app goes back to importing", "960x1280", Steps.photoSize());
        assertTrue(Steps.onEffectPanel(device));
    }

    @Test
    public void lockedResolutionsShowTheLockedMessage() throws Exception {
        device = Device.start(null);
        device.tap("Screen");
        assertNotNull(device.actor("Buy Arto"));
        assertTrue(device.screen().contains("full version only feature"));
    }

    @Test
    public void resolutionRescalesFromTheKeptOriginalWithinTheTextureSize() throws Exception {
        device = Device.start(null);
        FeatureLock.repository.unlock();
        Steps.importPhoto(device, 6000, 4000);
        // previous goes back to the resolution buttons, and each size below is computed from the
        // 6000x4000 original, not from the last scaled photo: Screen gives a long side of 1920,
        // and 4000 × 1920 / 6000 = 1280.
        device.tap("previous");
        device.tap("Screen");
        assertEquals("1920x1280", Steps.photoSize());
        device.tap("Full");
        // Full would keep 6000, past the 4096 limit, so the long side becomes 4096, and 4000 ×
        // 4096 / 6000 = 2730.7 is kept as 2731.
        assertEquals("no side past the maximum texture size", "4096x2731", Steps.photoSize());
        device.tap("1280");
        assertEquals("1280x853", Steps.photoSize());
    }

    @Test
    public void undecodableFileToastsLoadFailed() throws Exception {
        device = Device.start(null);
        File bad = File.createTempFile("bad", ".jpg");
        java.nio.file.Files.writeString(bad.toPath(), "not an image");
        device.tap("gallery");
        device.result(bad);
        assertTrue(device.screen().contains("toast \"Photo load failed\""));
        assertNull(Steps.photoSize());
    }

    @Test
    public void cancelingTheProgressDialogToastsLoadCanceled() throws Exception {
        device = Device.start(null);
        device.tap("gallery");
        // With false passed to result, the loop below advances the main looper itself, 20 ms at a
        // time for up to 100 steps (two seconds), until the loading dialog appears.
        device.result(Steps.jpeg(4000, 3000), false);
        Dialog loading = null;
        for (int i = 0; i < 100 && loading == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            loading = ShadowDialog.getLatestDialog();
        }
        assertNotNull(loading);
        device.tap("Cancel");
        assertTrue(device.screen().contains("toast \"Photo load canceled\""));
        assertNull(Steps.photoSize());
    }
}
