// Stand-in for the device's OpenGL ES 2.0 driver (a Robolectric shadow of android.opengl.GLES20).
// It draws nothing: it hands out object ids, reports shaders compiled, programs linked and
// framebuffers complete, and answers the queries whose values the app and libGDX read. GLES20
// calls without a method here do nothing and answer 0 or null under Robolectric.
package device;

import android.opengl.GLES20;

import java.nio.IntBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GLES20.class)
public class GLES20StandIn {
    public static final int MAX_TEXTURE_SIZE = 4096;
    public static final String RENDERER = "GL stand-in";
    public static final String VENDOR = "Arto device stand-in";
    public static final String VERSION = "OpenGL ES 2.0 stand-in";

    private static int nextId = 1;

    private static synchronized void gen(int n, int[] ids, int offset) {
        for (int i = 0; i < n; i++) ids[offset + i] = nextId++;
    }

    private static synchronized void gen(int n, IntBuffer ids) {
        for (int i = 0; i < n; i++) ids.put(ids.position() + i, nextId++);
    }

    private static synchronized int gen() {
        return nextId++;
    }

    @Implementation protected static String glGetString(int name) {
        switch (name) {
            case GLES20.GL_VERSION: return VERSION;
            case GLES20.GL_VENDOR: return VENDOR;
            case GLES20.GL_RENDERER: return RENDERER;
            default: return "";
        }
    }

    @Implementation protected static void glGenTextures(int n, int[] ids, int offset) { gen(n, ids, offset); }
    @Implementation protected static void glGenTextures(int n, IntBuffer ids) { gen(n, ids); }
    @Implementation protected static void glGenBuffers(int n, int[] ids, int offset) { gen(n, ids, offset); }
    @Implementation protected static void glGenBuffers(int n, IntBuffer ids) { gen(n, ids); }
    @Implementation protected static void glGenFramebuffers(int n, int[] ids, int offset) { gen(n, ids, offset); }
    @Implementation protected static void glGenFramebuffers(int n, IntBuffer ids) { gen(n, ids); }
    @Implementation protected static void glGenRenderbuffers(int n, int[] ids, int offset) { gen(n, ids, offset); }
    @Implementation protected static void glGenRenderbuffers(int n, IntBuffer ids) { gen(n, ids); }
    @Implementation protected static int glCreateShader(int type) { return gen(); }
    @Implementation protected static int glCreateProgram() { return gen(); }

    @Implementation protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_COMPILE_STATUS ? GLES20.GL_TRUE : 0);
    }

    @Implementation protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_LINK_STATUS ? GLES20.GL_TRUE : 0);
    }

    @Implementation protected static String glGetShaderInfoLog(int shader) { return ""; }
    @Implementation protected static String glGetProgramInfoLog(int program) { return ""; }
    /**
     * Every name gets location 0, so all uniforms of a program share one location, unlike a real
     * driver, which answers -1 for a name that is not an active uniform.
     */
    @Implementation protected static int glGetUniformLocation(int program, String name) { return 0; }
    @Implementation protected static int glGetAttribLocation(int program, String name) { return 0; }
    @Implementation protected static int glCheckFramebufferStatus(int target) { return GLES20.GL_FRAMEBUFFER_COMPLETE; }

    @Implementation protected static void glGetIntegerv(int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_MAX_TEXTURE_SIZE ? MAX_TEXTURE_SIZE : 0);
    }

    @Implementation protected static void glGetIntegerv(int pname, int[] params, int offset) {
        params[offset] = pname == GLES20.GL_MAX_TEXTURE_SIZE ? MAX_TEXTURE_SIZE : 0;
    }
}
