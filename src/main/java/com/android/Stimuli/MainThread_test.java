package com.android.Stimuli;

import android.graphics.Canvas;
import android.util.Log;
import android.view.SurfaceHolder;

public class MainThread_test extends Thread {
	private static final String TAG = MainThread_test.class.getSimpleName();

	private SurfaceHolder surfaceHolder;
	private MainPanel mainPanel;
	private volatile boolean running;

	private static final int MAX_FPS = 200;
	private static final int MAX_FRAME_SKIPS = 0;
	private static final int FRAME_PERIOD = 5;// (1 / fps) * 1000 based on ms

	public void setRunning(boolean running) {
		this.running = running;
	}

	private int tryToConnect;
	
	/**
	 * Blocks the caller. getConnection runs before the counter check, so up to 4 connection
	 * attempts are made with 3 s of sleep between them.
	 */
	public MainThread_test(SurfaceHolder surfaceHolder, MainPanel mainPanel) {
		this.surfaceHolder = surfaceHolder;
		this.mainPanel = mainPanel;
		tryToConnect = 0;
		rtt = new ReceivingThread_test("16CH");
        while(!rtt.getConnection() && tryToConnect < 3){
      	  try{
      		  // sleep is static, so this pauses the calling thread, not this one.
      		  this.sleep(1000);
      		  tryToConnect ++;
      	  }catch (Exception e) {
      		  Log.e(TAG, "Error in creating connection, " + e.getMessage());
      	  }
        }	

        // CONNECTED is set only by a successful getConnection.
        if(rtt.CONNECTED)
      	  Log.e(TAG, "Connection OK!");
        else
      	  Log.e(TAG, "Connection Failed!");
	}
	public ReceivingThread_test rtt;
	
	@Override
	public void run() {
		Canvas canvas;
		Log.d(TAG, "Starting game loop");

		long beginTime;  // the time when the cycle begun
	    long timeDiff;   // the time it took for the cycle to execute
	    int sleepTime;   // ms to sleep (<0 if we're behind)

	    sleepTime = 0;

		while (running) {
			canvas = null;
			// try locking the canvas for exclusive pixel editing
			// in the surface
			try {
				canvas = surfaceHolder.lockCanvas();
				synchronized (surfaceHolder) {
					// Timing starts after the canvas lock, so waiting for the lock is not counted.
					beginTime = System.currentTimeMillis();

					mainPanel.update();
					mainPanel.render(canvas);
					
					 // calculate how long did the cycle take
			        timeDiff = System.currentTimeMillis() - beginTime;
			        
			         // calculate sleep time
			        sleepTime = (int)(FRAME_PERIOD - timeDiff);
			            

			        if (sleepTime > 0) {
			           // if sleepTime > 0 we're OK
 
			           try {
			        	   // Bluetooth data is only read in frames that leave slack, and only
			        	   // after a connection succeeded.
			        	   if(rtt.CONNECTED)
			        		   rtt.getData();
			        	   
			               Log.e(TAG, "Sleep time: " + sleepTime);
							   
			           } catch (Exception e) {
			        	   Log.e(TAG, "Excep in (sleepTime > 0), " + e.getMessage());
                       }
			            
			        }else{
			           // sleepTime < 0
			           // we need to catch up
			        	Log.e(TAG,"Update over one second: " +  -sleepTime);
			          }
				}
			} catch (Exception e) {
				// Any exception in a frame closes the Bluetooth socket, but the loop keeps
				// running.
				rtt.closeAllSocket();
				Log.e(TAG, "Excep in run, " + e.getMessage());

			} finally {
				// in case of an exception the surface is not left in
				// an inconsistent state
				if (canvas != null) {
					surfaceHolder.unlockCanvasAndPost(canvas);
				}
				
				Log.e(TAG, "Receiving some data");
					
				
			} // end finally
		}// outter while
	} // run() end
}
