package com.android.Stimuli;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

// Touching the screen sets the clear color from the touch position
class ClearGLSurfaceView extends GLSurfaceView {
    public ClearGLSurfaceView(Context context) {
        super(context);
        mRenderer = new ClearRenderer();
        setRenderer(mRenderer);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Dividing by view size maps the touch into 0..1, e.g. x=540 on a 1080-wide view gives
        // red 0.5. The values are read here, as the event may be recycled once this returns.
        final float red = event.getX() / getWidth(), green = event.getY() / getHeight();
        // queueEvent runs the color change on the GL rendering thread, so the renderer is only
        // touched from that thread.
        queueEvent(new Runnable(){
            public void run() {
            	mRenderer.setColor(red, green, 1.0f);
            }});
        return true;
    }

    ClearRenderer mRenderer;
}
