/*
 * A full-screen SurfaceView that lays out twelve Stimuli tiles of 300x210 px, while its update and
 * render touch only stimuli_11HZ. MainThread drives update and then render on every frame for as
 * long as the surface exists, and the surface callbacks start and stop that thread. Touches in the
 * top-left corner finish the activity. Other touches go to swipe detection, where a long leftward
 * one-finger swipe finishes the activity and opens TimeDomainActivity.
 */
package com.android.Stimuli;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.android.main.TimeDomainActivity;

public class MainPanel extends SurfaceView implements SurfaceHolder.Callback {

	private static final String TAG = MainPanel.class.getSimpleName();
	private boolean DEBUG = true;
	private Paint paint;
	private final int MIN_SLIDE_DISTANCE = 200;
	private float oriXAxis, oriYAxis;
	private boolean swiped; // the swipe of this touch has acted; the next touch-down clears it
	
	private final int stimuli_width = 300;
	private final int stimuli_height = 210;
	private final int stimuli_X_gap = 0;
	private final int stiluli_Y_gap = 0;
	
	private Stimuli stimuli_9HZ;
	private Stimuli stimuli_925HZ;
	private Stimuli stimuli_95HZ;
	private Stimuli stimuli_975HZ;
	private Stimuli stimuli_10HZ;
	private Stimuli stimuli_1025HZ;
	private Stimuli stimuli_105HZ;
	private Stimuli stimuli_1075HZ;
	private Stimuli stimuli_11HZ;
	private Stimuli stimuli_1125HZ;
	private Stimuli stimuli_115HZ;
	private Stimuli stimuli_1175HZ;
	
	private GarbageThread gt;
	private MainThread thread;
	
	public MainPanel(Context context) {
		super(context);
		getHolder().addCallback(this);

		// making the GamePanel focusable so it can handle events
		setFocusable(true);

		// The tiles form a grid of 3 columns by 4 rows: x is the column times 300 and y is the row
		// times 210, so 11HZ sits at (600, 420).
		stimuli_9HZ   = new Stimuli("9HZ", 0, 0, stimuli_width, stimuli_height);
		stimuli_925HZ = new Stimuli("9.25HZ", stimuli_width, 0, stimuli_width, stimuli_height);
		stimuli_95HZ  = new Stimuli("9.5HZ", stimuli_width*2, 0, stimuli_width, stimuli_height);
		
		stimuli_975HZ  = new Stimuli("9.75HZ", 0, stimuli_height*1, stimuli_width, stimuli_height);
		stimuli_10HZ   = new Stimuli("10HZ", stimuli_width*1, stimuli_height*1, stimuli_width, stimuli_height);
		stimuli_1025HZ = new Stimuli("10.25HZ", stimuli_width*2, stimuli_height*1, stimuli_width, stimuli_height);
		
		stimuli_105HZ = new Stimuli("10.5HZ", 0, stimuli_height*2, stimuli_width, stimuli_height);
		stimuli_1075HZ = new Stimuli("10.75HZ", stimuli_width, stimuli_height*2, stimuli_width, stimuli_height);
		stimuli_11HZ = new Stimuli("11HZ", stimuli_width*2, stimuli_height*2, stimuli_width, stimuli_height);
		
		stimuli_1125HZ = new Stimuli("11.25HZ", 0, stimuli_height*3, stimuli_width, stimuli_height);
		stimuli_115HZ = new Stimuli("11.5HZ", stimuli_width, stimuli_height*3, stimuli_width, stimuli_height);
		stimuli_1175HZ = new Stimuli("11.75HZ", stimuli_width*2, stimuli_height*3, stimuli_width, stimuli_height);
		
		// A Java Thread can be started only once, so surfaceCreated makes a new one when the
		// surface comes back.
		thread = new MainThread(getHolder(), this);
		
		paint = new Paint();
		paint.setColor(Color.WHITE);
	    paint.setStyle(Paint.Style.FILL);
		
	    oriXAxis = 0;
	    oriYAxis = 0;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	      if (thread.getState() != Thread.State.NEW)
	    	  thread = new MainThread(getHolder(), this);
	      // running is set before start so that the loop condition is already true on its first
	      // check.
	      thread.setRunning(true);
	      thread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d(TAG, "Surface is being destroyed");
		// tell the thread to shut down and wait for it to finish
		// this is a clean shutdown
		thread.setRunning(false);
		// join is retried after every interruption, so this callback returns only once the loop
		// has exited and no longer locks the surface's canvas.
		boolean retry = true;
		while (retry) {
			try {
				thread.join();
				retry = false;
			} catch (InterruptedException e) {
				// try again shutting down the thread
			}
		}

		Log.d(TAG, "Thread was shut down cleanly");
	}
	
	// Check the location of touching screen
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// The sizes are divided into integer quarters. On a 1080 x 1920 view, any event with x
		// below 270 and y below 480 exits, including moves and lifts and not only the first touch.
		if(event.getX() < getWidth()/4 && event.getY() < getHeight()/4 ){
			Log.e(TAG, "EXIT," +event.getX() + "/" +  event.getY());
			thread.setRunning(false);

			((Activity)getContext()).finish();
		}else{
			Log.e(TAG, "TOUCHED, " + event.getX() + "/"+ event.getY());
			handleOneFingerSwipe(event);
		}
		return true;
	}
	
	/**
	 * 
	 * Handler full screen swipe on smartphone easily
	 * 
	 * @param event
	 * 
	 */
	private void handleOneFingerSwipe(MotionEvent event) {
		int action = event.getAction();
		// Masking drops the pointer-index bits so that the comparisons see the bare action.
		int actionCode = action & MotionEvent.ACTION_MASK;

		if (actionCode == MotionEvent.ACTION_DOWN) {
			// The origin is recorded only for a one-finger down; otherwise the previous origin and
			// swiped flag stay as they were.
			if (event.getPointerCount() == 1) {
				this.oriXAxis = event.getX();
				this.oriYAxis = event.getY();
				this.swiped = false;
				if (DEBUG)
					Log.e(TAG, "oriXAxis= " + oriXAxis + "\n");
			}
		}

		// Only a single-pointer leftward move of more than 200 px leaves, to TimeDomainActivity, once
		// per touch; a rightward one only logs.
		if (actionCode == MotionEvent.ACTION_MOVE && !swiped) {
			if (event.getPointerCount() == 1) {
				if (event.getX() > oriXAxis ) {
					// From an origin at x = 100, a move to x = 301 passes the 200 px test, but a
					// move to 300 does not.
					if (event.getX() - oriXAxis > this.MIN_SLIDE_DISTANCE) {
						if (DEBUG)
							Log.e(TAG, "SWIPE TO RIGHT! /oriXAxis= " + oriXAxis
									+ " / " + event.getX() + "\n");
					}
				} else if(event.getX() < oriXAxis){
					if (oriXAxis - event.getX() > this.MIN_SLIDE_DISTANCE) {
						// swiped is set first so that later moves of the same touch cannot finish
						// the activity and launch it again.
						swiped = true;
						thread.setRunning(false);

						((Activity)getContext()).finish();
						this.getContext().startActivity(new Intent(getContext(), TimeDomainActivity.class)); 
						if (DEBUG) {
							Log.e(TAG, "SWIPE TO LEFT! /oriXAxis= " + oriXAxis
									+ " / " + event.getX() + "\n");
						}
					}
				}
			}
		}

	}
	
	/**
	 * MainThread calls this every frame while it holds the lock on the surface holder, right after
	 * update, passing the canvas it locked.
	 */
	public void render(Canvas canvas) {

		stimuli_11HZ.draw(canvas);

	}

	public void update(){

		stimuli_11HZ.update();

	}

}
