/*
 * Fills four 2000-byte channel arrays with a random count of random bytes, from 129 to 1499, or
 * none when the draw is 128 or less. It sleeps one second whenever the index is a multiple of 128,
 * so 300 bytes take three sleeps, at 0, 128 and 256. setIsStop ends the fill early.
 */
package com.android.testbtspp2_1;

import android.os.Handler;

import java.util.Random;

public class RandomNumberThread extends Thread {
	private byte ch1[];
	private byte ch2[];
	private byte ch3[];
	private byte ch4[];
	private int times;
	private Random r;
	private Handler mhandler;
	private byte oriData[];
	private volatile boolean isStop;
	public RandomNumberThread(Handler hand){
		mhandler = hand;
		isStop = false;
		r = new Random();
		ch1 = new byte[2000];
		ch2 = new byte[2000];
		ch3 = new byte[2000];
		ch4 = new byte[2000];
	}
	@Override
	public void run(){
		times = r.nextInt(1500);
		
		if(times > 128){
		for(int i=0; i<times && !isStop; i++){
			ch1[i] = (byte) r.nextInt(256);
			ch2[i] = (byte) r.nextInt(256);
			ch3[i] = (byte) r.nextInt(256);
			ch4[i] = (byte) r.nextInt(256);
			if(i%128 == 0)
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		}
		}
	}
	public void setIsStop(boolean newTag){isStop = newTag;}
	
}
