// Device stand-in: takes the place of Android's native EGL binding (com.google.android.gles_jni.EGLImpl) on the
// test class path, ahead of android-all. There is no EGL device under Robolectric: this answers as one display
// with one OpenGL ES 2.0 configuration and no current context, which is all libGDX asks before it draws.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10 {

    private static final int RENDERABLE_ES2 = 4;
    private static final EGLConfig CONFIG = new EGLConfig() { };
    private static final EGLDisplay DISPLAY = new EGLDisplayImpl(1);

    public boolean eglInitialize(EGLDisplay display, int[] major_minor) {
        if (major_minor != null && major_minor.length >= 2) {
            major_minor[0] = 1;
            major_minor[1] = 4;
        }
        return true;
    }

    /**
     * attrib_list is ignored, so one fixed configuration is always reported, where Android's EGL
     * filters its configurations by the requested attributes.
     */
    public boolean eglChooseConfig(EGLDisplay display, int[] attrib_list, EGLConfig[] configs, int config_size, int[] num_config) {
        if (configs != null && config_size > 0) {
            configs[0] = CONFIG;
        }
        if (num_config != null) {
            num_config[0] = 1;
        }
        return true;
    }

    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        if (config != CONFIG) {
            return false;
        }
        switch (attribute) {
            case EGL_RED_SIZE:
            case EGL_GREEN_SIZE:
            case EGL_BLUE_SIZE:
            case EGL_ALPHA_SIZE:
                value[0] = 8;
                return true;
            case EGL_DEPTH_SIZE:
                value[0] = 16;
                return true;
            case EGL_RENDERABLE_TYPE:
                value[0] = RENDERABLE_ES2;
                return true;
            default:
                value[0] = 0;
                return true;
        }
    }

    public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int config_size, int[] num_config) {
        return eglChooseConfig(display, null, configs, config_size, num_config);
    }

    public EGLDisplay eglGetDisplay(Object native_display) {
        return DISPLAY;
    }

    public EGLContext eglGetCurrentContext() {
        return EGL_NO_CONTEXT;
    }

    public EGLDisplay eglGetCurrentDisplay() {
        return DISPLAY;
    }

    public EGLSurface eglGetCurrentSurface(int readdraw) {
        return EGL_NO_SURFACE;
    }

    public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share_context, int[] attrib_list) {
        return new EGLContextImpl(1);
    }

    public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attrib_list) {
        return EGL_NO_SURFACE;
    }

    public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object native_pixmap, int[] attrib_list) {
        return EGL_NO_SURFACE;
    }

    /**
     * Gives no surface yet no error, since eglGetError answers EGL_SUCCESS, whereas Android
     * returns a real surface and EGL_NO_SURFACE only on failure.
     */
    public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object native_window, int[] attrib_list) {
        return EGL_NO_SURFACE;
    }

    public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
        return false;
    }

    public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
        return false;
    }

    public String eglQueryString(EGLDisplay display, int name) {
        return "";
    }

    public int eglGetError() {
        return EGL_SUCCESS;
    }

    public boolean eglReleaseThread() {
        return true;
    }

    public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
        return true;
    }

    public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
        return true;
    }

    /**
     * Nothing is made current: eglGetCurrentContext still answers EGL_NO_CONTEXT afterwards,
     * unlike Android, where it then returns the context passed here.
     */
    public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
        return true;
    }

    public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        return true;
    }

    public boolean eglTerminate(EGLDisplay display) {
        return true;
    }

    public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object native_pixmap) {
        return true;
    }

    public boolean eglWaitGL() {
        return true;
    }

    public boolean eglWaitNative(int engine, Object bindTarget) {
        return true;
    }
}
