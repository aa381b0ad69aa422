/*
 * Runs a background loop that, until stopped, fetches channel arrays from Buffer.getData4(),
 * subtracts each of the first four channels' mean in place, and posts a copy of the vector to the
 * handler as message 1, then sleeps about a second. setStopTag flips a volatile flag, and the loop
 * ends at its next check.
 */
package com.android.testbtspp2_1;

import android.os.Handler;
import android.util.Log;

import com.android.main.Buffer;

import java.util.Vector;

public class DrawCCAThread extends Thread
{
	private boolean DEBUG = true;
	private String TAG = "DrawCCAThread";
	private Handler mHandler;
	private Vector tempVector;
	private Buffer buffer;
	/**
	 * Marked volatile so a stop set from the UI thread is seen by this loop.
	 */
	private volatile boolean STOPTAG;

	public DrawCCAThread(Handler handler, String tag)
	{
		mHandler = handler;
		tempVector = new Vector <double[]>(4);
		buffer = new Buffer();
		STOPTAG = false;
		TAG +=tag;
	}

	public void setStopTag(boolean flag)
	{
		STOPTAG = flag;
	}

	public void run()
	{
		while(!STOPTAG)
		{
			tempVector.removeAllElements();
			// Vector.clone copies only the list, so the handler receives the same array objects.
			tempVector = Buffer.getData4();

			// Nothing is sent unless at least four channels came back; the first four are sent.
			if (getMean())
			{
				mHandler.obtainMessage(1, tempVector.clone()).sendToTarget();// Send a copy of the vector to CCA activity
				if(DEBUG)
					Log.e(TAG, "set data to CCAdomainActivity");
			}
			try
			{
				// An interrupt only prints its trace; the loop keeps going until STOPTAG is set.
				sleep(1000);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends one 128-sample sine with 9 full periods as all four channels every second, with no
	 * stop check.
	 */
	public void run1()
	{
		double[] temp = new double[128];
		for(int j=0 ; j<128 ; j++)
		{
			temp[j] = Math.sin((j * 2 * Math.PI * 9) / 128);
		}
		while (true)
		{
			tempVector.add(temp);
			tempVector.add(temp);
			tempVector.add(temp);
			tempVector.add(temp);
			mHandler.obtainMessage(1, tempVector.clone()).sendToTarget();// Send a copy, as the vector is cleared below
			try
			{
				sleep(1000);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			tempVector.removeAllElements();
		}
	}


	/*************************
	 * Remove direct component (mean)
	 *************************/
    private boolean getMean()
    {
    	boolean tag = true;

    	if(tempVector.size()>=4)
    	{
    		double[] temp1 = (double[])tempVector.elementAt(0);
			double[] temp2 = (double[])tempVector.elementAt(1);
			double[] temp3 = (double[])tempVector.elementAt(2);
			double[] temp4 = (double[])tempVector.elementAt(3);

			double sum1=0 , sum2=0 , sum3=0 , sum4=0;
			// All four arrays are indexed by the first one's length, so each must be at least that
			// long; for example [1, 2, 3] has mean 2 and becomes [-1, 0, 1].
			for(int i=0 ; i<temp1.length ; i++)
			{
				sum1 += temp1[i];
				sum2 += temp2[i];
				sum3 += temp3[i];
				sum4 += temp4[i];
			}

			sum1 = sum1/temp1.length;
			sum2 = sum2/temp2.length;
			sum3 = sum3/temp3.length;
			sum4 = sum4/temp4.length;

			for(int i=0 ; i<temp1.length ; i++)
			{
				temp1[i] -= sum1;
				temp2[i] -= sum2;
				temp3[i] -= sum3;
				temp4[i] -= sum4;
			}

			// Rebuilding the vector keeps only the first four arrays, now with their means
			// removed.
			tempVector.clear();
			tempVector.add(temp1);
			tempVector.add(temp2);
			tempVector.add(temp3);
			tempVector.add(temp4);
    	}
    	else
    	{
    		tag = false;
    	}

    	return tag;
    }
}
