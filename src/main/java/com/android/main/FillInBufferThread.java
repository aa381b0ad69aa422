/*
 * Holds a Handler, a raw byte array and a Buffer. run scans the bytes, and printMsg posts tagged
 * text to the Handler.
 */
package com.android.main;

import android.os.Handler;

public class FillInBufferThread extends Thread {
	private final String TAG = "FillInBufferThread";
	private static final int PRINTMESSAGE = 1;
	private Handler mHandler;
	private Buffer buffer;
	private byte[] oriData;

	public FillInBufferThread(Handler hand, byte[] tempData, Buffer tempBuffer) {
		mHandler = hand;
		oriData = tempData;
		buffer = tempBuffer;
	}

	@Override
	public void run() {
		for (int i = 0; i < oriData.length; i++) {
			// & 0xff maps the signed byte to 0 to 255, so 0xff matches the byte -1. The bound
			// check keeps i + 1 inside the array.
			if ((oriData[i] & 0xff) == 0xff && i + 1 < oriData.length) {
				byte nextByte = oriData[i + 1];
			}
		}
	}

	private void printMsg(int tag, String msg) {
		switch (tag) {
		case PRINTMESSAGE:
			mHandler.obtainMessage(PRINTMESSAGE, TAG + ": " + msg)
					.sendToTarget();
			break;
		default:
			break;
		}
	}

}
