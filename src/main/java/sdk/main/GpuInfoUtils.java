package sdk.main;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

/**
 * The GPU's vendor, renderer, GL version, max texture size and GLSL version, read once through a small
 * off-screen EGL context (empty strings and 0 when no GL is to be had).
 */
public final class GpuInfoUtils {

    private static String vendor = "";
    private static String deviceModel = "";
    private static String supportVersion = "";
    private static int maxTextureSize;
    private static String glslVersion = "";
    private static boolean loaded;

    private GpuInfoUtils() {
    }

    public static String getVendor() {
        load();
        return vendor;
    }

    public static String getDeviceModel() {
        load();
        return deviceModel;
    }

    public static String getSupportVersion() {
        load();
        return supportVersion;
    }

    public static int getMaxTextureSize() {
        load();
        return maxTextureSize;
    }

    public static String getGlslVersion() {
        load();
        return glslVersion;
    }

    private static synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        EGLDisplay display = null;
        EGLContext context = null;
        EGLSurface surface = null;
        try {
            display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            if (display == null || !EGL14.eglInitialize(display, version, 0, version, 1)) {
                return;
            }
            int[] configAttributes = {EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            if (!EGL14.eglChooseConfig(display, configAttributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
                return;
            }
            context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            surface = EGL14.eglCreatePbufferSurface(display, configs[0],
                    new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
            if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
                return;
            }
            vendor = text(GLES20.glGetString(GLES20.GL_VENDOR));
            deviceModel = text(GLES20.glGetString(GLES20.GL_RENDERER));
            supportVersion = text(GLES20.glGetString(GLES20.GL_VERSION));
            int[] size = new int[1];
            GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, size, 0);
            maxTextureSize = size[0];
            glslVersion = text(GLES20.glGetString(GLES20.GL_SHADING_LANGUAGE_VERSION));
        } catch (Throwable e) {
            // no GL on this device or host: keep the empty answers
        } finally {
            release(display, surface, context);
        }
    }

    private static String text(String glString) {
        return glString == null ? "" : glString;
    }

    private static void release(EGLDisplay display, EGLSurface surface, EGLContext context) {
        try {
            if (display != null) {
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                if (surface != null) {
                    EGL14.eglDestroySurface(display, surface);
                }
                if (context != null) {
                    EGL14.eglDestroyContext(display, context);
                }
            }
        } catch (Throwable e) {
            // nothing was made current
        }
    }
}
