/*
 * Checks app-wide behaviour: the help overlay, the error dialog raised when the renderer fails,
 * leaving with back, and the network gate on the Flickr button. The renderer failure is set
 * through the arto.stub.fx.init.error system property, which the After method clears so that later
 * tests start normally.
 */
package com.symedex.arto.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.symedex.arto.Steps;

import device.Device;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    Device device;

    @After
    public void quit() {
        System.clearProperty("arto.stub.fx.init.error");
        if (device != null) device.quit();
    }

    @Test
    public void helpShowsThePanelsHelpUntilATouch() throws Exception {
        device = Device.start(null);
        device.tap("help");
        assertTrue(device.screen().contains("import photo from"));
        // Any touch closes the overlay; this one lands at x 540, the middle of the 1080-wide
        // screen.
        device.tap(540, 300);
        assertNull(device.actor(Steps.HELP_OVERLAY));
    }

    @Test
    public void aFailingRendererOpensTheErrorDialogWhoseExitLeaves() throws Exception {
        // Value 5 makes the renderer fail once a photo is imported, and the report below shows it
        // as Error code = 0x5.
        System.setProperty("arto.stub.fx.init.error", "5");
        device = Device.start(null);
        Steps.importPhoto(device, 1200, 1600);
        String screen = device.screen();
        assertTrue(screen, screen.contains("Sorry, Arto has run into an error."));
        device.tap("Exit");
        assertTrue(device.app().isFinishing());
    }

    @Test
    public void reportMailsTheErrorAndLeaves() throws Exception {
        System.setProperty("arto.stub.fx.init.error", "5");
        device = Device.start(null);
        Steps.importPhoto(device, 1200, 1600);
        device.tap("Report");
        String screen = device.screen();
        // The report mail carries the app name, its version and the GPU line, and the app finishes
        // after sending it.
        assertTrue(screen, screen.contains("action=android.intent.action.SENDTO data=mailto:support@example.com"));
        assertTrue(screen.contains("Arto Watercolor Lite bug report"));
        assertTrue(screen.contains("Arto Watercolor Lite [2.51 : 44]"));
        assertTrue(screen.contains("GPU: Arto device stand-in-GL stand-in"));
        assertTrue(screen.contains("Error code = 0x5"));
        assertTrue(device.app().isFinishing());
    }

    @Test
    public void backTwiceWithinASecondLeaves() throws Exception {
        device = Device.start(null);
        device.back();
        assertTrue(device.screen().contains("toast \"Press back again to exit\""));
        // 1.2 seconds is past the one-second window, so this back only repeats the hint; the next
        // back comes straight after it and leaves.
        Thread.sleep(1200);
        device.back();
        assertTrue("the hint has gone: it comes again", device.screen().contains("toast \"Press back again to exit\""));
        assertFalse(device.app().isFinishing());
        device.back();
        assertTrue(device.app().isFinishing());
        assertTrue(device.screen().contains("the app has closed"));
    }

    @Test
    public void flickrNeedsTheNetwork() throws Exception {
        device = Device.start(null);
        // The Flickr button is disabled while offline and enabled again when the network returns.
        device.net(false);
        assertTrue(device.actor("flickr").getTouchable() == Touchable.disabled);
        device.net(true);
        assertTrue(device.actor("flickr").getTouchable() == Touchable.enabled);
    }
}
