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
        // queueEvent runs the color change on the GL rendering thread, so the renderer is only
        // touched from that thread.
        queueEvent(new Runnable(){
            public void run() {
            	// Dividing by view size maps the touch into 0..1, e.g. x=540 on a 1080-wide view
            	// gives red 0.5.
            	mRenderer.setColor(event.getX() / getWidth(),
                        event.getY() / getHeight(), 1.0f);
            }});
        return true;
    }

    ClearRenderer mRenderer;
}
