/*
 * Background thread that opens an RFCOMM link to one fixed Bluetooth device, decodes framed
 * samples and pushes each frame of sixteen values into the static Buffer. It reports back through
 * the Handler: what 0 carries a text line, and what 1 carries the bytes still available,
 * Buffer.getDataIndex() and this thread's name. The read loop runs until setIsStop(true) is called
 * from another thread or the stream fails, and the finally block then closes the stream and
 * socket. run1 fills Buffer with synthetic sine data instead of reading the link.
 */
package com.android.main;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class ReceivingThread extends Thread
{
	private final Handler mHandler;
	private static final boolean D = true;
	/**
	 * Message codes matched by the case 0 and case 1 branches of the receiving Handler.
	 */
	private static final int PRINTMESSAGE=0;
	private static final int ADDCOUNT=1;
	private final String TAG = "ReceivingThread";

	/**
	 * Service record UUID handed to createRfcommSocketToServiceRecord when the socket is built.
	 */
	private static final UUID MY_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static String address = "00:18:00:32:06:F5";
	private BluetoothSocket btSPPSocket = null;
	private InputStream inStream = null;
	private BluetoothAdapter mBluetoothAdapter = null;
	private BluetoothDevice device;
	/**
	 * Volatile so the polling loops see a stop request made from the UI thread.
	 */
	private volatile boolean isStop;
	private Lock mlock;
	private Buffer buffer;
	private String myName;
	
	public ReceivingThread(Handler h, Lock l,String name)
	{
		mHandler = h;
		isStop=false;
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		mlock=l;
		myName=name;
	}

	public synchronized void setIsStop(boolean newtag)
	{	
		isStop=newtag;
	}
	
	public void run()
	{
		mHandler.obtainMessage(PRINTMESSAGE, "ReceivingThread: IN THE RUN").sendToTarget();

		        device = mBluetoothAdapter
					.getRemoteDevice(address);

		        // If the socket cannot be created, run ends at once; nothing is open yet, so
		        // nothing is closed.
		        try {
				btSPPSocket = device.createRfcommSocketToServiceRecord(MY_UUID);
		        } catch (IOException e1) {
				if(D) mHandler.obtainMessage(PRINTMESSAGE, "ReceivingThread:IOException1, "+e1.getMessage()).sendToTarget();
				return;
			}
			// Establish the connection.  This will block until it connects.
			if(D) mHandler.obtainMessage(PRINTMESSAGE, "ReceivingThread: Waiting for connection.").sendToTarget();
		        try {
		        	btSPPSocket.connect();
			if (D) mHandler.obtainMessage(PRINTMESSAGE, "ReceivingThread: BT connection established, data transfer link open.").sendToTarget();
		        } catch (IOException e) {
				closeAllSocket();
				if(D) mHandler.obtainMessage(PRINTMESSAGE, "ReceivingThread: IOException1. "+e.getMessage()) .sendToTarget();
			}

			// Discovery is cancelled after the connect attempt, whether or not the connect
			// succeeded.
			mBluetoothAdapter.cancelDiscovery();
			
			try 
			{
				inStream = btSPPSocket.getInputStream();
				mHandler.obtainMessage(PRINTMESSAGE, "ReceivingThread: INPUTSTREAM OPENED.").sendToTarget();
			}catch (IOException e) {
				if (D) mHandler.obtainMessage(PRINTMESSAGE,"ReceivingThread: getInputStream."+e.getMessage()).sendToTarget();
			}
			
			// Keep listening to the InputStream while connected
			try {	
				int size = 0;
				while (!isStop && inStream != null)
				{	                		
				   // Polls available() with a 900 ms sleep rather than blocking in read(), so a
				   // stop request is noticed within about one sleep even when no data arrives.
				   while (inStream.available() == 0 && !isStop) {
					 //change the waiting thread to sleep
					 Thread.sleep(900);
				   } 
				   if (isStop) break;

				   // A frame starts with byte 0xff followed by 0x74; any other byte is consumed
				   // and dropped, letting the reader slip forward until it lines up with a frame
				   // start.
				   size = inStream.read();
				   //try to re-sync
				   if (size == 0xff)
				   {
				     //if next byte is not "t", re-sync
				     if (inStream.read() == 0x74)
				     {
					// Java evaluates arguments left to right, so the 32 bytes after the header
					// become 16 values in stream order, each built from a high and a low byte
					// offset by 64: bytes 0x41 and 0x42 give (65-64)*64+(66-64)=66.
					Buffer.setData((inStream.read()-64)*64+(inStream.read()-64),
						       (inStream.read()-64)*64+(inStream.read()-64),
			                	       (inStream.read()-64)*64+(inStream.read()-64),
						       (inStream.read()-64)*64+(inStream.read()-64),
					               (inStream.read()-64)*64+(inStream.read()-64),
					               (inStream.read()-64)*64+(inStream.read()-64),
					               (inStream.read()-64)*64+(inStream.read()-64),
						       (inStream.read()-64)*64+(inStream.read()-64),
						       (inStream.read()-64)*64+(inStream.read()-64),
					               (inStream.read()-64)*64+(inStream.read()-64),
						       (inStream.read()-64)*64+(inStream.read()-64),
						       (inStream.read()-64)*64+(inStream.read()-64),
						       (inStream.read()-64)*64+(inStream.read()-64),
						       (inStream.read()-64)*64+(inStream.read()-64),
						       (inStream.read()-64)*64+(inStream.read()-64),
						       (inStream.read()-64)*64+(inStream.read()-64)
			 
					);
				     }
				   }
				       // Sent after every byte taken at the loop head, framed or not, so the UI
				       // counter counts loop passes rather than frames.
				       mHandler.obtainMessage(ADDCOUNT, inStream.available(),Buffer.getDataIndex(),myName).sendToTarget();
				}
			} catch (IOException e){
				if (D)	mHandler.obtainMessage(PRINTMESSAGE, "ReceivingThread: IOException2, "+e.getMessage()).sendToTarget();
			}catch(InterruptedException e1) {
				// An interrupt during the sleep only prints the trace; the finally block still
				// closes the link.
				e1.printStackTrace();
			}finally{
				closeAllSocket();
				if(D) mHandler.obtainMessage(PRINTMESSAGE, "ReceivingThread IS DONE!").sendToTarget();
				mHandler.obtainMessage(PRINTMESSAGE,"***************\r\n").sendToTarget();
			}
	}

	  public void run1() {
		    int j;
		    // Feeds 1800*128 samples, one every 7 ms, each a sine with 10 cycles per 128 samples
		    // plus a small term of random frequency, copied to all sixteen channels.
		    for (int i = 0; i < 1800; i++)
		        for (j = 0; j < 128; j++){
		            double data = (0.9*Math.sin(j*2*Math.PI*10/128.)+0.01*Math.sin(j*2*Math.PI*(10*Math.random())/128.));
		            Buffer.setData(data, data, data, data, 
		                    data,data,data,data,
		                    data,data,data,data,
		                    data,data,data,data);
		            try {
		              sleep(7);
		            } catch (InterruptedException e) {
		              e.printStackTrace();
		            }
		          }
		  }	
       
	
	/**
	 * Each close is tried on its own, so a failure closing the stream still lets the socket close;
	 * failures are only reported as text.
	 */
	public void closeAllSocket(){
		
		try{
			if(inStream != null) inStream.close();
			}catch (IOException e){
				if(D) mHandler.obtainMessage(PRINTMESSAGE, "ReceivingThread: IOException in inStream.close()").sendToTarget();
			
			}
		try{
			if(btSPPSocket != null)btSPPSocket.close();	
			}catch (IOException e){
				if(D) mHandler.obtainMessage(PRINTMESSAGE, "ReceivingThread: IOException in btSPPSocket.close()").sendToTarget();
			}
		if(D) mHandler.obtainMessage(PRINTMESSAGE, "ReceivingThread: ALL STREAM CLOSED").sendToTarget();
		}
	}
