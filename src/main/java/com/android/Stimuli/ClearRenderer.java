/*
 * A GLSurfaceView renderer that clears the colour and depth buffers on every frame to the red,
 * green and blue last given to setColor, fully opaque. The viewport follows the surface size.
 */
package com.android.Stimuli;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Clears the surface to the colour the last touch handed it.
 */
class ClearRenderer implements GLSurfaceView.Renderer {
    /**
     * All three start at 0, so frames are black until setColor runs.
     */
    private float mRed, mGreen, mBlue;

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    public void onSurfaceChanged(GL10 gl, int w, int h) {
        gl.glViewport(0, 0, w, h);
    }

    public void onDrawFrame(GL10 gl) {
        gl.glClearColor(mRed, mGreen, mBlue, 1.0f);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
    }

    public void setColor(float r, float g, float b) {
        mRed = r;
        mGreen = g;
        mBlue = b;
    }
}
