// Stand-in for the device's GL surface (a Robolectric shadow of android.opengl.GLSurfaceView).
// No GL thread is started: the renderer is kept, gets onSurfaceCreated and onSurfaceChanged
// whenever the view is laid out at a new size (so a turn of the device reaches it), and draws a
// frame on the main looper whenever one is requested. The main thread is thus the GL thread.
package device;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(GLSurfaceView.class)
public class GLSurfaceViewStandIn extends ShadowSurfaceView {
    /** The GL10 handed to the renderer: it only names the GL version, vendor and renderer. */
    static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
            (proxy, method, args) -> method.getName().equals("glGetString")
                    ? GLES20StandIn.glGetString((Integer) args[0])
                    : method.getReturnType() == boolean.class ? Boolean.FALSE
                    : method.getReturnType() == int.class ? Integer.valueOf(0) : null);

    /** A frame is drawn this long after it is requested, as at 60 frames a second. */
    static final long FRAME_MILLIS = 16;

    /** Frames drawn since the start; the device waits for them to settle. */
    static volatile long frames;

    @RealObject GLSurfaceView view;
    private GLSurfaceView.Renderer renderer;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final AtomicBoolean framePending = new AtomicBoolean();
    private boolean created;
    private int width, height;

    @Implementation protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        view.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> surface(v.getWidth(), v.getHeight()));
    }

    private void surface(int w, int h) {
        if (w <= 0 || h <= 0 || (w == width && h == height)) return;
        if (!created) {
            renderer.onSurfaceCreated(GL, null);
            created = true;
        }
        width = w;
        height = h;
        renderer.onSurfaceChanged(GL, w, h);
        requestRender();
    }

    @Implementation protected void requestRender() {
        if (created && framePending.compareAndSet(false, true)) {
            main.postDelayed(() -> {
                framePending.set(false);
                frames++;
                renderer.onDrawFrame(GL);
            }, FRAME_MILLIS);
        }
    }

    @Implementation protected void queueEvent(Runnable r) {
        r.run();
    }

    @Implementation protected void onPause() {
    }

    @Implementation protected void onResume() {
        requestRender();
    }

    @Implementation protected void setRenderMode(int renderMode) {
    }

    @Implementation protected int getRenderMode() {
        return GLSurfaceView.RENDERMODE_WHEN_DIRTY;
    }
}
