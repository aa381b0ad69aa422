/*
 * Polls Buffer on a background thread. When exactly one new second is complete, it takes every
 * channel's newest second, removes each channel's mean, and posts a copy of the vector to the
 * Handler with what 1. run and run2 end once setStopTag(true) is seen. Thread.start invokes only
 * run; run2 and run3 execute only when called directly, on the caller's thread.
 */
package com.android.main;

import android.os.Handler;
import android.util.Log;

import java.util.Vector;

public class DrawFFTThread extends Thread {
	private boolean DEBUG = true;
	private String TAG = "DrawPowerDensityThread";
	private Handler mHandler;
	private Buffer buffer;
	private int oldBufferIndex;
	private volatile boolean STOPTAG;

	private int tempOldBufferIndex;
	private Vector tempVector;

	public DrawFFTThread(Handler Hand, String mode) {
		 mHandler = Hand;
		 tempVector = new Vector(16);
		 STOPTAG = false;
		 oldBufferIndex = 0;
		 // The log tag becomes the mode string.
		 TAG = mode;
	}

	public void setStopTag(boolean tag) {
		STOPTAG = tag;
	}

	@Override
	public void run() {
		while (STOPTAG == false) {
			tempVector.removeAllElements();
			tempOldBufferIndex = Buffer.getDataIndex();
			// When more than one second has passed, the index catches up and nothing is sent, so
			// those seconds are skipped.
			if (tempOldBufferIndex - oldBufferIndex > 1) {
				if (DEBUG)
					Log.e(TAG, "" + (tempOldBufferIndex - oldBufferIndex) + "   >1");
				oldBufferIndex = tempOldBufferIndex;
			} else if (tempOldBufferIndex - oldBufferIndex == 1) {
				if (DEBUG)
					Log.e(TAG, "" + (tempOldBufferIndex - oldBufferIndex) + " ==1");
				oldBufferIndex = tempOldBufferIndex;
				tempVector = Buffer.getData4();
				if (tempVector.size() > 1 && getMean()) {
					// The clone is a new Vector holding the same arrays. The next pass's
					// removeAllElements on tempVector therefore does not empty what the Handler
					// received.
					mHandler.obtainMessage(1, tempVector.clone()).sendToTarget();
				}
			}
			try {
				// This sleeps on every pass, even right after a send.
				sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressWarnings("unchecked")
	public void run2() {
		while (STOPTAG == false) {
			tempVector.removeAllElements();
			// The count is ignored, so the same second can be sent again. After the first pass its
			// mean is already about zero, and later subtractions change it little.
			tempVector = Buffer.getData4();

			if (getMean()) {
				mHandler.obtainMessage(1, tempVector.clone()).sendToTarget();
			} else {
				if (DEBUG)
					Log.e(TAG, "Size!=16");
			}
			if (DEBUG)
				Log.e(TAG, "set data to PowerDensityActivity");
			try {
				sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	public void run3() {
		// Test signal: 9 cycles per 128 samples (9 Hz at 128 Hz), plus a component at a random
		// frequency. The same array is sent four times every 500 ms, each time in a copy of the
		// vector, which is cleared and refilled here.
		double[] simulate = new double[128];
		for (int i=0;i<128;i++){
			// Math.random() is called once per sample, so the second term's factor differs at each
			// index.
			simulate[i] = 0.8*Math.sin(i*2*Math.PI*9/128)+
			0.2*Math.sin(i*2*Math.PI*50*Math.random()/128);
		}
		// This loop never checks STOPTAG.
		while (true) {

			tempVector.add(simulate);
			tempVector.add(simulate);
			tempVector.add(simulate);
			tempVector.add(simulate);
			
			mHandler.obtainMessage(1, tempVector.clone()).sendToTarget();
			try {
				sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			tempVector.removeAllElements();
		}
	}

	/**
	 * Subtracts each channel's mean in place. Returns false and leaves the vector unchanged unless
	 * it holds exactly 16 arrays.
	 */
	private boolean getMean() {
		boolean boo = true;
		if (tempVector.size() != 16)
			boo = false;
		else {
			Channel[] tempChannel = new Channel[16];
			double[] sumOfData = new double[16];
			for (int i = 0; i < 16; i++) {
				// The Channel objects only wrap the vector's arrays. Their own new 128-sample
				// array is replaced at once, so the arrays changed are Buffer's stored ones.
				tempChannel[i] = new Channel(1);
				tempChannel[i].oneSecData = (double[]) tempVector.elementAt(i);
			}
			for (int i = 0; i < 16; i++) {
				for (int j = 0; j < tempChannel[i].oneSecData.length; j++) {
					sumOfData[i] += tempChannel[i].oneSecData[j];
				}
				sumOfData[i] = sumOfData[i] / tempChannel[i].oneSecData.length;
			}
			for (int i = 0; i < 16; i++) {
				for (int j = 0; j < tempChannel[i].oneSecData.length; j++) {
					tempChannel[i].oneSecData[j] = tempChannel[i].oneSecData[j]
							- sumOfData[i];
				}
			}
			tempVector.clear();
			for (int i = 0; i < 16; i++) {
				tempVector.add(tempChannel[i].oneSecData);
			}
		}
		return boo;
	}
	
	/**
	 * Does the same for exactly four arrays, all as long as the first. For example, [1, 2, 3] has
	 * mean 2 and becomes [-1, 0, 1].
	 */
	private boolean getMean2() {
		boolean boo = true;
		if (tempVector.size() != 4)
			boo = false;
		else {
			double[] tempData1 = (double[]) tempVector.elementAt(0);
			double[] tempData2 = (double[]) tempVector.elementAt(1);
			double[] tempData3 = (double[]) tempVector.elementAt(2);
			double[] tempData4 = (double[]) tempVector.elementAt(3);
				
			double tempSum1 = 0;
			double tempSum2 = 0;
			double tempSum3 = 0;
			double tempSum4 = 0;
				
			for (int j = 0; j < tempData1.length; j++) {
				tempSum1 += tempData1[j];
				tempSum2 += tempData2[j];
				tempSum3 += tempData3[j];
				tempSum4 += tempData4[j];
			}
			tempSum1 = tempSum1 / tempData1.length;
			tempSum2 = tempSum2 / tempData2.length;
			tempSum3 = tempSum3 / tempData3.length;
			tempSum4 = tempSum4 / tempData4.length;
			
			for (int j = 0; j < tempData1.length; j++) {
				tempData1[j] -= tempSum1;
				tempData2[j] -= tempSum2;
				tempData3[j] -= tempSum3;
				tempData4[j] -= tempSum4;
				}
			tempVector.clear();
			tempVector.add(tempData1);
			tempVector.add(tempData2);
			tempVector.add(tempData3);
			tempVector.add(tempData4);
		}
		return boo;
	}


}
