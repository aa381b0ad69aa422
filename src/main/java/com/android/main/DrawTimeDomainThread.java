/*
 * Polls Buffer's finished-second count on a background thread. After each single new second, it
 * fetches every channel's newest second, removes each channel's mean, and posts a copy to the
 * Handler with what 1. oldBufferIndex holds the last count seen; larger jumps are absorbed without
 * sending. Handling new data ends in continue, so the 10 ms sleep happens only on idle passes. The
 * loop ends once setStopTag(true) is seen.
 */
package com.android.main;

import android.os.Handler;
import android.util.Log;

import java.util.Vector;

public class DrawTimeDomainThread extends Thread {
	private boolean DEBUG = true;
	private String TAG = "DrawTimeDomainThread";
	private Handler mHandler;
	private Buffer buffer;
	private int oldBufferIndex;
	/**
	 * This is written from another thread through setStopTag. volatile makes the loop see the
	 * change.
	 */
	private volatile boolean STOPTAG;

	private int tempOldBufferIndex;
	private Vector tempVector;

	public DrawTimeDomainThread(Handler Hand) {
		mHandler = Hand;
		tempVector = new Vector(16);
		STOPTAG = false;
		// The index starts at zero. If Buffer already holds several seconds when the thread
		// starts, the first pass catches up silently.
		oldBufferIndex = 0;
	}

	public void setStopTag(boolean tag) {
		STOPTAG = tag;
	}

	@Override
	public void run() {
		while (STOPTAG == false) {
			tempOldBufferIndex = Buffer.getDataIndex();
			if (tempOldBufferIndex - oldBufferIndex > 1) {
				if (DEBUG)
					Log.e(TAG, "" + (tempOldBufferIndex - oldBufferIndex) + "   >1");
				oldBufferIndex = tempOldBufferIndex;
				// continue skips the sleep, so the count is checked again at once.
				continue;
			} else if (tempOldBufferIndex - oldBufferIndex == 1) {
				if (DEBUG)
					Log.e(TAG, "" + (tempOldBufferIndex - oldBufferIndex) + " ==1");
				oldBufferIndex = tempOldBufferIndex;
				// getData4 returns a new vector each call. It is empty before any second is
				// stored, and getMean rejects it.
				tempVector = Buffer.getData4();
				if (getMean()) {
					// The clone is a new Vector holding the same arrays, so clearing or replacing
					// tempVector later does not affect the message.
					mHandler.obtainMessage(1, tempVector.clone()).sendToTarget();
				}
				continue;
			}
			// 没有新数据时才休眠
			try {
				sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Subtracts each channel's mean from its samples in place. Returns false and leaves the vector
	 * unchanged unless it holds exactly 16 arrays. Every array must be as long as the first (128
	 * from Buffer). Because the arrays come from Buffer's lists, the stored seconds are changed
	 * too.
	 */
	private boolean getMean() {
		boolean boo = true;
		if (tempVector.size() != 16)
			boo = false;
		else {
				// These are references to the stored arrays, not copies.
				double[] tempData1 = (double[]) tempVector.elementAt(0);
				double[] tempData2 = (double[]) tempVector.elementAt(1);
				double[] tempData3 = (double[]) tempVector.elementAt(2);
				double[] tempData4 = (double[]) tempVector.elementAt(3);
				double[] tempData5 = (double[]) tempVector.elementAt(4);
				double[] tempData6 = (double[]) tempVector.elementAt(5);
				double[] tempData7 = (double[]) tempVector.elementAt(6);
				double[] tempData8 = (double[]) tempVector.elementAt(7);
				double[] tempData9 = (double[]) tempVector.elementAt(8);
				double[] tempData10 = (double[]) tempVector.elementAt(9);
				double[] tempData11 = (double[]) tempVector.elementAt(10);
				double[] tempData12 = (double[]) tempVector.elementAt(11);
				double[] tempData13 = (double[]) tempVector.elementAt(12);
				double[] tempData14 = (double[]) tempVector.elementAt(13);
				double[] tempData15 = (double[]) tempVector.elementAt(14);
				double[] tempData16 = (double[]) tempVector.elementAt(15);
				
				double tempSum1 = 0;
				double tempSum2 = 0;
				double tempSum3 = 0;
				double tempSum4 = 0;
				double tempSum5 = 0;
				double tempSum6 = 0;
				double tempSum7 = 0;
				double tempSum8 = 0;
				double tempSum9 = 0;
				double tempSum10 = 0;
				double tempSum11 = 0;
				double tempSum12 = 0;
				double tempSum13 = 0;
				double tempSum14 = 0;
				double tempSum15 = 0;
				double tempSum16 = 0;
				
				// Every array is walked with the first array's length.
				for (int j = 0; j < tempData1.length; j++) {
					tempSum1 += tempData1[j];
					tempSum2 += tempData2[j];
					tempSum3 += tempData3[j];
					tempSum4 += tempData4[j];
					tempSum5 += tempData5[j];
					tempSum6 += tempData6[j];
					tempSum7 += tempData7[j];
					tempSum8 += tempData8[j];
					tempSum9 += tempData9[j];
					tempSum10 += tempData10[j];
					tempSum11 += tempData11[j];
					tempSum12 += tempData12[j];
					tempSum13 += tempData13[j];
					tempSum14 += tempData14[j];
					tempSum15 += tempData15[j];
					tempSum16 += tempData16[j];
				}
				// Each sum becomes a mean. For example, 128 samples summing to 256 give 2.0, and
				// each of those samples is then reduced by 2.0.
				tempSum1 = tempSum1 / tempData1.length;
				tempSum2 = tempSum2 / tempData2.length;
				tempSum3 = tempSum3 / tempData3.length;
				tempSum4 = tempSum4 / tempData4.length;
				tempSum5 = tempSum5 / tempData5.length;
				tempSum6 = tempSum6 / tempData6.length;
				tempSum7 = tempSum7 / tempData7.length;
				tempSum8 = tempSum8 / tempData8.length;
				tempSum9 = tempSum9 / tempData9.length;
				tempSum10 = tempSum10 / tempData10.length;
				tempSum11 = tempSum11 / tempData11.length;
				tempSum12 = tempSum12 / tempData12.length;
				tempSum13 = tempSum13 / tempData13.length;
				tempSum14 = tempSum14 / tempData14.length;
				tempSum15 = tempSum15 / tempData15.length;
				tempSum16 = tempSum16 / tempData16.length;
				
				for (int j = 0; j < tempData1.length; j++) {
					tempData1[j] -= tempSum1;
					tempData2[j] -= tempSum2;
					tempData3[j] -= tempSum3;
					tempData4[j] -= tempSum4;
					tempData5[j] -= tempSum5;
					tempData6[j] -= tempSum6;
					tempData7[j] -= tempSum7;
					tempData8[j] -= tempSum8;
					tempData9[j] -= tempSum9;
					tempData10[j] -= tempSum10;
					tempData11[j] -= tempSum11;
					tempData12[j] -= tempSum12;
					tempData13[j] -= tempSum13;
					tempData14[j] -= tempSum14;
					tempData15[j] -= tempSum15;
					tempData16[j] -= tempSum16;
				}
				// The vector is rebuilt in the same channel order, so index i still means channel
				// i.
				tempVector.clear();
				tempVector.add(tempData1);
				tempVector.add(tempData2);
				tempVector.add(tempData3);
				tempVector.add(tempData4);
				tempVector.add(tempData5);
				tempVector.add(tempData6);
				tempVector.add(tempData7);
				tempVector.add(tempData8);
				tempVector.add(tempData9);
				tempVector.add(tempData10);
				tempVector.add(tempData11);
				tempVector.add(tempData12);
				tempVector.add(tempData13);
				tempVector.add(tempData14);
				tempVector.add(tempData15);
				tempVector.add(tempData16);
		}
		return boo;
	}
}
