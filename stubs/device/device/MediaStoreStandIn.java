// Stand-in for the device's media store scan (a Robolectric shadow of MediaStore.scanFile), which
// Android calls when an app that targets an old API hands a camera app a file to write: the
// scanned file keeps its file Uri, so the camera writes the file itself.
package device;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaStore.class)
public class MediaStoreStandIn {
    @Implementation protected static Uri scanFile(ContentResolver resolver, File file) {
        return Uri.fromFile(file);
    }
}
