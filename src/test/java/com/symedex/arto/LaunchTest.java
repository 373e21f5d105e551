/*
 * Starts the app with no photo and checks that it opens portrait at 1080x1920 on the importing
 * panel, with each import source, resolution and help button present as a named actor.
 */
package com.symedex.arto;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import device.Device;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    Device device;

    @After
    public void quit() {
        if (device != null) device.quit();
    }

    @Test
    public void startsFromTheSplashOnTheImportingPanel() {
        device = Device.start(null);
        String screen = device.screen();
        assertTrue(screen, screen.startsWith("activity AndroidLauncher 1080x1920 portrait"));
        for (String button : new String[] {"gallery", "camera", "flickr", "1280", "Screen", "Full", "help"}) {
            assertNotNull(button + " in\n" + screen, device.actor(button));
        }
    }
}
