package com.android.Stimuli;

import android.graphics.Canvas;
import android.util.Log;
import android.view.SurfaceHolder;

public class MainThread extends Thread {
	private static final String TAG = MainThread.class.getSimpleName();

	private SurfaceHolder surfaceHolder;
	private MainPanel mainPanel;
	private volatile boolean running;

	private static final int MAX_FPS = 400;
	private static final int MAX_FRAME_SKIPS = 0;
	private static final int FRAME_PERIOD = 2;// (1 / fps) * 1000 based on ms

	public void setRunning(boolean running) {
		this.running = running;
	}

	public MainThread(SurfaceHolder surfaceHolder, MainPanel mainPanel) {
		this.surfaceHolder = surfaceHolder;
		this.mainPanel = mainPanel;

	}

	@Override
	public void run() {
		Canvas canvas;
		Log.d(TAG, "Starting game loop");
		
		// running is read each pass, so setRunning(false) ends the loop after the current frame.
		while (running) {
			canvas = null;
			// try locking the canvas for exclusive pixel editing
			// in the surface
			try {
				canvas = surfaceHolder.lockCanvas();
				// update and render happen under the holder lock so other code locking the holder
				// never sees a half-updated frame.
				synchronized (surfaceHolder) {
					mainPanel.update();
					mainPanel.render(canvas);
				}
			} finally {
				// in case of an exception the surface is not left in
				// an inconsistent state
				if (canvas != null) {
					// The canvas is posted in finally, so the surface is unlocked even when render
					// throws.
					surfaceHolder.unlockCanvasAndPost(canvas);
				}
			} // end finally
		}// outter while
	} // run() end
}
