/*
 * Keeps a thread busy with arithmetic. While running is true, each pass evaluates log(100) ten
 * thousand times, throws the results away, then sleeps about one second. setRunning is read
 * through the volatile field once per pass, so a stop takes effect after the current sleep.
 */
package com.android.Stimuli;

import android.util.Log;
import android.view.SurfaceHolder;

public class GarbageThread extends Thread {
	private static final String TAG = MainThread.class.getSimpleName();

	private SurfaceHolder surfaceHolder;
	private MainPanel mainPanel;
	private volatile boolean running;

	private static final int MAX_FPS = 500;
	private static final int MAX_FRAME_SKIPS = 0;
	private static final int FRAME_PERIOD = 2;

	// ln(0.5)
	private static final double LN0_5 = -0.6931471805599453;

	public void setRunning(boolean running) {
		this.running = running;
	}

	public GarbageThread(int i) {
		
	}

	// Series approximation of the natural logarithm for 0 < x < 1
	private double _log(double x){
		if (x <= 0.0) return Double.NaN;
        double y, y2, f, k;
        int i, appendix;

        y = appendix = 0;
        f=0;
        // Doubling until x exceeds 1 and then halving back leaves x in (0.5, 1]. For example, 0.25
        // ends as x = 1.0 with appendix = 2, and the result is 2 * ln 0.5.
        while (x>0 && x<=1)
        {
            x *= 2;
            appendix++;
        }
        x /= 2;
        appendix--;
        y = (x-1)/(x+1);
        k = y;
        y2 = y*y;
        for(i=1; i<50; i +=2)
        {
            f += (k/i);
            k *= y2;
        }
        f *= 2;
        for (i=0; i<appendix; i++) f += LN0_5;
        return f;
	}
	
	/**
	 * Inputs above 1 use ln x = -ln(1/x), so log(100) evaluates _log(0.01).
	 */
	public double log(double x){
	       if (x <= 0.0) return Double.NaN;
	       else if (x == 1.0) return 0.0;
	       else if (x > 1.0) 
	         return -_log(1.0 / x);
	       else
	         return _log(x);
	    }
	
	@Override
	   public void run()
	   {
	      Log.d(TAG, "Starting game loop");
	      int sleepTime;

	      sleepTime = 0;

	      int i=0;
	      
	      while (running)
	      {
	    	  i++;
	    	  for(int ii=0;ii<10000;ii++)
	    		  
	    		  log(100);
	    	  try{
	    		  Thread.sleep(1000);
	    	  }catch(Exception e){}  
	      }
	   }
}
