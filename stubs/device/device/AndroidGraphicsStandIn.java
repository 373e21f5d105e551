// Stand-in for the EGL side of libGDX's AndroidGraphics (a Robolectric shadow). EGL is loaded
// outside Robolectric's sandbox and has no native library here, so creating the surface only
// sets up libGDX's GL20 on the GLES20 stand-in, and destroying runs the destroying frame at once
// (there is no GL thread to wait for).
package device;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(AndroidGraphics.class)
public class AndroidGraphicsStandIn {
    @RealObject AndroidGraphics real;

    @Implementation protected boolean checkGL20() {
        return true;
    }

    @Implementation protected void onSurfaceCreated(GL10 gl, EGLConfig config) {
        ReflectionHelpers.callInstanceMethod(AndroidGraphics.class, real, "setupGL", ClassParameter.from(GL10.class, gl));
    }

    @Implementation protected void destroy() {
        Object synch = ReflectionHelpers.getField(real, "synch");
        synchronized (synch) {
            ReflectionHelpers.setField(real, "running", false);
            ReflectionHelpers.setField(real, "destroy", true);
        }
        real.onDrawFrame(GLSurfaceViewStandIn.GL);
    }
}
