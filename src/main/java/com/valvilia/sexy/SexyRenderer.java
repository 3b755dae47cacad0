/*
 * Connects the GL render thread to the native renderer. Surface creation, size changes and each
 * frame are forwarded to native code.
 */
package com.valvilia.sexy;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class SexyRenderer implements GLSurfaceView.Renderer {

    private static native void nativeInit();

    private static native void nativeResize(int w, int h);

    private static native void nativeRender();

    private SexyActivity activity;

    public SexyRenderer(Context context) {
        // The cast throws ClassCastException if the context is not a SexyActivity.
        activity = (SexyActivity)(context);
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The viewport is set to the new size before native code learns of it.
        gl.glViewport(0, 0, width, height);
        nativeResize(width, height);
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        nativeInit();
    }

    public void onDrawFrame(GL10 gl) {
        nativeRender();
    }
}
