/*
 * Owns one EGL display, context and window surface for rendering into a SurfaceHolder, and makes
 * them current on the thread that calls initialize. initialize first tears down any earlier
 * set-up, then runs the EGL steps in order. Any failing step goes through fail, which logs the
 * step name and calls destroy, so the three handles return to their NO_ values. The handles are
 * plain fields with no locking, and destroy releases the calling thread's current context, so both
 * methods are meant to run on the same render thread.
 */
package com.eldanex.player;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.view.SurfaceHolder;

/**
 * EGL set-up and tear-down for the render thread: a display, a context of the asked GL ES version,
 * and a window surface on the holder, made current on the calling thread.
 */
class StreamingPlayerEGLHelper {

    private static final String TAG = "EGLHelper";
    /**
     * EGL's standard renderable-type bit for OpenGL ES 1.x, used when the requested version is
     * below 2.
     */
    private static final int EGL_OPENGL_ES_BIT = 0x0001;

    /**
     * All three start at the EGL14 NO_ values and return to them after destroy; destroy uses this
     * to tell which handles exist.
     */
    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLSurface surface = EGL14.EGL_NO_SURFACE;

    /**
     * Sets up EGL for GL ES {@code version} (2, or 1 for 1.x) on the holder's surface. Returns
     * false, with nothing left allocated, when any step fails.
     */
    boolean initialize(SurfaceHolder holder, int version) {
        // Calling destroy first means a second initialize releases the previous display, context
        // and surface before creating new ones.
        destroy();
        try {
            display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            if (display == null || display == EGL14.EGL_NO_DISPLAY) {
                return fail("eglGetDisplay");
            }
            int[] ver = new int[2];
            // The EGL major and minor version go into ver[0] and ver[1]; nothing reads them
            // afterwards.
            if (!EGL14.eglInitialize(display, ver, 0, ver, 1)) {
                return fail("eglInitialize");
            }
            int renderable = version >= 2 ? EGL14.EGL_OPENGL_ES2_BIT : EGL_OPENGL_ES_BIT;
            // Requests an RGB565 colour buffer (5, 6 and 5 bits) with no alpha, depth or stencil
            // requirement, renderable by the requested GL ES version.
            int[] attribs = {
                    EGL14.EGL_RED_SIZE, 5, EGL14.EGL_GREEN_SIZE, 6, EGL14.EGL_BLUE_SIZE, 5,
                    EGL14.EGL_RENDERABLE_TYPE, renderable, EGL14.EGL_NONE };
            EGLConfig[] configs = new EGLConfig[1];
            int[] num = new int[1];
            // Only one config is requested. num[0] below 1 means no config matched, and that
            // counts as failure even when the call returned true.
            if (!EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, num, 0) || num[0] < 1
                    || configs[0] == null) {
                return fail("eglChooseConfig");
            }
            // Any version of 2 or higher creates a 2.0 context; for example, version 3 still gets
            // client version 2.
            int[] ctxAttribs = { EGL14.EGL_CONTEXT_CLIENT_VERSION, version >= 2 ? 2 : 1, EGL14.EGL_NONE };
            context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, ctxAttribs, 0);
            if (context == null || context == EGL14.EGL_NO_CONTEXT) {
                return fail("eglCreateContext");
            }
            // The context and the surface use the same chosen config, which eglMakeCurrent
            // requires to bind them together.
            surface = EGL14.eglCreateWindowSurface(display, configs[0], holder, new int[] { EGL14.EGL_NONE }, 0);
            if (surface == null || surface == EGL14.EGL_NO_SURFACE) {
                return fail("eglCreateWindowSurface");
            }
            // Binds the context and surface to the calling thread only.
            if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
                return fail("eglMakeCurrent");
            }
            return true;
        } catch (RuntimeException | LinkageError e) {
            // No EGL on this host (no GPU driver).
            PlayerLog.printStackTrace(e);
            return fail("no EGL");
        }
    }

    private boolean fail(String step) {
        PlayerLog.e(TAG, step + " failed");
        destroy();
        return false;
    }

    /** Releases what {@link #initialize} made; safe to call more than once. */
    void destroy() {
        // Unbinding first lets the surface and context be destroyed at once, instead of EGL
        // keeping them alive while they are current.
        try {
            if (display != null && display != EGL14.EGL_NO_DISPLAY) {
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                if (surface != null && surface != EGL14.EGL_NO_SURFACE) {
                    EGL14.eglDestroySurface(display, surface);
                }
                if (context != null && context != EGL14.EGL_NO_CONTEXT) {
                    EGL14.eglDestroyContext(display, context);
                }
                // The display check means a fresh or already destroyed helper skips all EGL calls.
                EGL14.eglTerminate(display);
            }
        } catch (RuntimeException | LinkageError e) {
            PlayerLog.printStackTrace(e);
        }
        // The reset comes after the try, so even a throwing EGL call leaves the empty state, and
        // fail or a repeated destroy does no further work.
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
        surface = EGL14.EGL_NO_SURFACE;
    }
}
