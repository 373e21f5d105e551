/*
 * Tests the feedback buttons and when the app asks for feedback. toFeedback imports a photo, steps
 * twice to the exporting panel and opens the feedback buttons. assertStarted then looks in the
 * screen text for the intent the last tap started, given by its action, data and extras.
 */
package com.symedex.arto.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.symedex.arto.Steps;

import device.Device;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    Device device;

    @After
    public void quit() {
        if (device != null) device.quit();
    }

    void toFeedback() throws Exception {
        device = Device.start(null);
        Steps.importPhoto(device, 1200, 1600);
        device.tap("next");
        device.tap("next");
        device.tap("feedback");
    }

    void assertStarted(String intent) {
        String screen = device.screen();
        assertTrue(screen, screen.contains("started " + intent));
    }

    @Test
    public void feedbackButtonsOpenTheirPagesAndMailAndMarkTheApp() throws Exception {
        toFeedback();
        // Rating opens the lite build's store page and marks the app as rated from then on.
        assertFalse(device.app().isRated());
        device.tap("rate-us");
        assertStarted("action=android.intent.action.VIEW data=https://play.google.com/store/apps/details?id=com.symedex.arto.watercolor.lite");
        assertTrue(device.app().isRated());
        device.tap("like-us");
        assertStarted("action=android.intent.action.VIEW data=https://www.facebook.com/example");
        device.tap("email-us");
        assertStarted("action=android.intent.action.SENDTO data=mailto:support@example.com extras={android.intent.extra.SUBJECT=Arto Watercolor Lite feedback}");
        device.tap("more-apps");
        assertStarted("action=android.intent.action.VIEW data=https://play.google.com/store/search?q=com.symedex.arto");
    }

    @Test
    public void storesThatAreInstalledAreOpenedInstead() throws Exception {
        // With both store packages installed in the shadow package manager, more-apps uses the
        // market scheme instead of the web search page.
        for (String store : new String[] {"com.android.vending", "com.amazon.venezia"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = store;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        toFeedback();
        device.tap("more-apps");
        assertStarted("action=android.intent.action.VIEW data=market://search?q=com.symedex.arto");
    }

    @Test
    public void plusOneIsMarkedWhenItsButtonComesBack() throws Exception {
        toFeedback();
        device.tap("plus1-us");
        assertTrue(device.screen().contains("dialog PlusOneDialog"));
        device.tap("+1");
        // Even an empty result from the +1 screen marks the app as +1ed and closes the dialog.
        device.result(null);
        assertTrue(device.app().isPlus1ed());
        assertFalse(device.screen().contains("dialog"));
    }

    @Test
    public void buyOpensTheFullVersionsPage() throws Exception {
        toFeedback();
        device.tap("feedback");
        device.tap("buy");
        assertStarted("action=android.intent.action.VIEW data=https://play.google.com/store/apps/details?id=com.symedex.arto.watercolor");
        // The locked Print feature offers Buy Arto, which leads to the same full-version page as
        // buy.
        device.tap("Print");
        device.tap("Buy Arto");
        assertStarted("action=android.intent.action.VIEW data=https://play.google.com/store/apps/details?id=com.symedex.arto.watercolor");
    }

    @Test
    public void itIsTimeForFeedbackAfterFiveResumesUntilRated() throws Exception {
        device = Device.start(null);
        // The start counts one resume, and each canceled gallery trip back into the app counts one
        // more. After the four trips the count reaches five, the number of resumes after which the
        // app asks for feedback.
        for (int i = 1; i < 5; i++) {
            assertFalse(device.app().timeForFeedbacks());
            device.tap("gallery");
            device.result(null);
        }
        assertTrue(device.app().timeForFeedbacks());
        Steps.importPhoto(device, 600, 800);
        device.tap("next");
        device.tap("next");
        device.tap("feedback");
        // Rating stops the asking whatever the resume count is.
        device.tap("rate-us");
        assertFalse(device.app().timeForFeedbacks());
    }
}
