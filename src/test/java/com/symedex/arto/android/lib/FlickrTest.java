/*
 * Tests the Flickr picker and FlickrHandler. Picker tests tap the flickr button, find the GridView
 * in the front activity's view tree and tap a photo by its file name. photoDialogs counts every
 * progress dialog shown so far, one per fetch, which tells a fetched list from a cached one.
 */
package com.symedex.arto.android.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.googlecode.flickrjandroid.oauth.OAuth;
import com.googlecode.flickrjandroid.oauth.OAuthToken;
import com.googlecode.flickrjandroid.people.User;
import com.symedex.arto.Steps;

import device.Device;
import java.io.File;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FlickrTest {
    /**
     * Flickr user id given to the hand-made login in the last test.
     */
    static final String ANNA = "10000001@N01";

    Device device;

    @After
    public void quit() {
        if (device != null) device.quit();
    }

    GridView grid() {
        return find(device.front().getWindow().getDecorView(), GridView.class);
    }

    /**
     * Searches depth first, the view itself before its children, and returns null when no view of
     * the type is found.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the photo whose original is this file. */
    void pick(String file) {
        GridView grid = grid();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Adapter items are strings ending in the original's file name; the child at the same
            // index is tapped 10 pixels inside its top-left corner, in window coordinates.
            if (((String) grid.getAdapter().getItem(i)).endsWith("/" + file)) {
                int[] at = new int[2];
                grid.getChildAt(i).getLocationInWindow(at);
                device.tap(at[0] + 10, at[1] + 10);
                return;
            }
        }
        throw new AssertionError(file + " not in the grid");
    }

    static int photoDialogs() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog) n++;
        return n;
    }

    @Test
    public void aSharablePhotoIsPickedFromTheInterestingOnesAndImported() throws Exception {
        device = Device.start(null);
        device.tap("flickr");
        assertTrue(device.front() instanceof ImagePickerActivity);
        assertEquals(7, grid().getAdapter().getCount());
        pick("orange-cat.jpg");
        assertEquals("1280x960", Steps.photoSize());
        assertTrue(Steps.onEffectPanel(device));
        // The picked photo's licence allows sharing, and the photo stack records that.
        assertTrue(Arto().getPhotoStage().getPhotos().isSharable());
    }

    static com.symedex.arto.Arto Arto() {
        return com.symedex.arto.Arto.instance();
    }

    @Test
    public void aPhotoWhoseLicenceForbidsSharingKeepsShareDisabled() throws Exception {
        device = Device.start(null);
        // Counting the Effect panel's first-run help as seen keeps it from showing after the pick.
        Steps.helpSeen();
        device.tap("flickr");
        device.type("cat");
        device.tap("Search");
        assertEquals(3, grid().getAdapter().getCount());
        pick("sleeping-cat.jpg");
        device.tap("next");
        device.tap("next");
        // The picked photo's licence forbids sharing, so share stays disabled on the exporting
        // panel.
        assertEquals(Touchable.disabled, device.actor("share").getTouchable());
    }

    @Test
    public void backFromThePickerImportsNothing() throws Exception {
        device = Device.start(null);
        device.tap("flickr");
        device.back();
        assertNotNull(device.actor("gallery"));
        assertNull(Steps.photoSize());
    }

    @Test
    public void aSearchWithoutPhotosToastsTheFailure() throws Exception {
        device = Device.start(null);
        device.tap("flickr");
        device.type("zebra");
        device.tap("Search");
        assertTrue(device.screen().contains("toast \"Sorry, failed to get photos from Flickr\""));
    }

    @Test
    public void interestingPhotosAreCachedForAnHour() throws Exception {
        device = Device.start(null);
        device.tap("flickr");
        int fetched = photoDialogs();
        device.back();
        Thread.sleep(500);
        File cache = Gdx.files.local("flickr-interesting.cache").file();
        // Dating the file 3,000,000 ms (50 minutes) back keeps it within the hour, so the next
        // opening reads the cache and shows no new progress dialog.
        long written = System.currentTimeMillis() - 3000_000L;
        assertTrue(cache.setLastModified(written));
        device.tap("flickr");
        assertEquals("from the cache", fetched, photoDialogs());
        assertEquals(7, grid().getAdapter().getCount());
        device.back();
        Thread.sleep(500);
        // Reading must not rewrite the file; its date may differ by up to a second.
        assertEquals("reading the cache does not renew it", written, cache.lastModified(), 1000);
        // 3,700,000 ms is about 61.7 minutes, past the hour, so the list is fetched again.
        assertTrue(cache.setLastModified(System.currentTimeMillis() - 3700_000L));
        device.tap("flickr");
        assertEquals("fetched again", fetched + 1, photoDialogs());
    }

    @Test
    public void onlyTheNoDerivativesAndReservedLicencesForbidSharing() {
        // Three licence codes forbid sharing, and five others, including the non-numeric p, allow
        // it.
        for (String license : new String[] {"0", "3", "6"}) assertFalse(license, FlickrHandler.isSharable(license));
        for (String license : new String[] {"1", "2", "4", "5", "p"}) assertTrue(license, FlickrHandler.isSharable(license));
    }

    @Test
    public void theCallsWithALoginWork() throws Exception {
        device = Device.start(null);
        device.tap("flickr");
        Activity picker = device.front();
        GridView grid = grid();
        User anna = new User();
        anna.setId(ANNA);
        OAuth oauth = new OAuth();
        oauth.setUser(anna);
        // A login built by hand for the user above, so the logged-in calls can be tried without
        // signing in.
        oauth.setToken(new OAuthToken("72157600000000001-a1b2c3d4e5f60001", "anna0secret0001"));
        FlickrHandler flickr = FlickrHandler.instance();

        // Each call fills the grid in the background, and settle lets it finish before the count
        // is read.
        flickr.getPhotoStream(picker, grid, oauth, 20, 1);
        device.settle();
        assertEquals(3, grid.getAdapter().getCount());
        flickr.getFriendsPhotos(picker, grid, oauth, 20, 1);
        device.settle();
        assertEquals(5, grid.getAdapter().getCount());
        flickr.searchUserPhotos(picker, grid, null, oauth, 20, 1, "landscape");
        device.settle();
        assertEquals(2, grid.getAdapter().getCount());
        flickr.searchFriendsPhotos(picker, grid, oauth, 20, 1, "cat");
        device.settle();
        assertEquals(3, grid.getAdapter().getCount());
        // A photo set is fetched by its id alone, without the login.
        flickr.getPhotoSet(picker, grid, "72157700000000002", 20, 1);
        device.settle();
        assertEquals(2, grid.getAdapter().getCount());

        final User[] user = new User[1];
        flickr.getUserInfo(picker, u -> user[0] = u, oauth);
        device.settle();
        assertEquals("anna_lens", user[0].getUsername());
        // An id that the responses do not know makes the lookup fail with a toast.
        anna.setId("nobody");
        flickr.getUserInfo(picker, u -> user[0] = null, oauth);
        assertTrue(device.screen().contains("toast \"Sorry, failed to get the Flickr user\""));
    }
}
