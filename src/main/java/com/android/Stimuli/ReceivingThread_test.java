/*
 * Reads sixteen-channel samples over a Bluetooth RFCOMM socket from one fixed device address and
 * passes each decoded frame to Buffer.setData. In the polled path, the name constructor allocates
 * the read buffers, getConnection opens the socket and sets CONNECTED and RUN, and getData is then
 * called again and again. The first getData call only fetches the input stream; later calls scan
 * for a header and then decode whole frames. run_ori is a blocking, byte-by-byte alternative that
 * reports through the Handler from the other constructor, and run1 feeds generated data instead.
 * I/O failures in getConnection, getData and run_ori end in closeAllSocket.
 */
package com.android.Stimuli;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.util.Log;

import com.android.main.Buffer;
import com.android.main.Lock;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class ReceivingThread_test extends Thread {
	// Member fields
    private BluetoothAdapter mBluetoothAdapter = null;
	private String myName;

	private static String address = "00:18:00:32:06:F5";
	private final String TAG = "ReceivingThread_test";
	private static final boolean D = true;

	private BluetoothSocket btSPPSocket = null;
	private InputStream inStream = null;
	/**
	 * RUN gates the read loops in getData and run_ori, and only a successful connect sets it true.
	 */
	public boolean RUN;
	private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private BluetoothDevice device;
	/**
	 * MainThread_test polls this to decide whether to call getData, and closeAllSocket clears it.
	 */
	public boolean CONNECTED;
	private byte[] btBuffer;
	private byte[] btBuffer_garbage;
	private boolean headerFound;

	  public Boolean getConnection() {
		  // result stays true unless socket creation or connect throws IOException; in that case
		  // closeAllSocket clears CONNECTED and RUN keeps its value.
		  boolean result = true;
	  synchronized (this) {
		        device = mBluetoothAdapter.getRemoteDevice(address);
		        
		        try {
		            btSPPSocket = device.createRfcommSocketToServiceRecord(MY_UUID);
		            btSPPSocket.connect();
		        } catch (IOException exception) { 
		            result = false;
		            closeAllSocket();
		            
		        } finally{
			        if(result){
		        	 CONNECTED  = true;
		        	 RUN = true;
		            }
			    if(D) Log.e(TAG, "BT connected: "  + result , null);
		  }
	  }
	    return  result;
	  }
	 public void getData() {
	        int bytes;
	        
	        try {	
	        	
	        // The stream is fetched lazily: a call that finds it null only opens it and returns,
	        // so decoding starts on the following call.
	        if(inStream != null) {
	        while (inStream.available() > 0 && RUN){
	        	                          

	            // Until a header is seen, 35-byte chunks are scanned. Afterwards, fixed 34-byte
	            // frames are read, assuming the stream stays aligned; a frame is read only once all
	            // of it is buffered, so a partial one waits for the next call.
	            if(!headerFound) {
	              // Chunks read during the search are discarded whether or not they hold the
	              // header, so the first frame starts with whatever byte follows this chunk.
	              inStream.read(btBuffer_garbage);
	              searchHeader(btBuffer_garbage);
	              Log.e(TAG, "btBuffer_garbage[1]= " + (btBuffer_garbage[1] & 0xff) + ", btBuffer_garbage[2]= "
	            		  + (btBuffer_garbage[2] & 0xff));
	            }
	            else{
	              	if (inStream.available() < btBuffer.length)
	              		break;
	              	// read may still return fewer than 34 bytes; such frames are dropped and logged.
	              	bytes = inStream.read(btBuffer);
	              
	              	// Each channel packs two bytes offset by 64 as (high - 64) * 64 + (low - 64).
	              	// For example, bytes 0x41 and 0x42 give 1 * 64 + 2 = 66, and bytes in 64..127
	              	// span 0..4095. Bytes 2 to 33 give the sixteen channels in order, and bytes 0
	              	// and 1 are not used.
	              	if(bytes == btBuffer.length)
	              Buffer.setData(((btBuffer[2] &0xff)-64) *64+((btBuffer[3] &0xff)-64), 
	            		  (((btBuffer[4] &0xff)-64) *64+((btBuffer[5] &0xff)-64)), 
	            		  (((btBuffer[6] &0xff)-64) *64+((btBuffer[7] &0xff)-64)), 
	            		  (((btBuffer[8] &0xff)-64)  *64+((btBuffer[9] &0xff)-64)), 
	            		  (((btBuffer[10] &0xff)-64) *64+((btBuffer[11] &0xff)-64)), 
	            		  (((btBuffer[12] &0xff)-64) *64+((btBuffer[13] &0xff)-64)),
	            		  (((btBuffer[14] &0xff)-64) *64+((btBuffer[15] &0xff)-64)), 
	            		  (((btBuffer[16] &0xff)-64)*64+((btBuffer[17] &0xff)-64)), 
	            		  (((btBuffer[18] &0xff)-64) *64+((btBuffer[19] &0xff)-64)), 
	            		  (((btBuffer[20] &0xff)-64) *64+((btBuffer[21] &0xff)-64)),
	            		  (((btBuffer[22] &0xff)-64) *64+((btBuffer[23] &0xff)-64)),
	            		  (((btBuffer[24] &0xff)-64) *64+((btBuffer[25] &0xff)-64)),
	            		  (((btBuffer[26] &0xff)-64) *64+((btBuffer[27] &0xff)-64)), 
	            		  (((btBuffer[28] &0xff)-64) *64+((btBuffer[29] &0xff)-64)), 
	            		  (((btBuffer[30] &0xff)-64) *64+((btBuffer[31] &0xff)-64)),
	            		  (((btBuffer[32] &0xff)-64) *64+((btBuffer[33] &0xff)-64)));
	              	else
	              		Log.e(TAG, "size <34");
	            }
	            // The header search also stops here when fewer than 34 bytes remain, and it
	            // resumes on the next call.
	            if (inStream.available() < 34)
	                  break;
	        }
	      }else{
	    	  inStream = btSPPSocket.getInputStream();
	    	  Log.e(TAG, "inStream = null");
	      }
	      
	        } catch(IOException e){
	        	Log.e(TAG, "Excep in getData(), " + e.getMessage());
	        	closeAllSocket();
	        }
	  }
	 
	  // A packet header is the byte pair 0xFF 0x74
	  private void searchHeader(byte[] dataReceived){
			
		  // Only bytes 1 and 2 of the chunk are compared; 255 is 0xFF and 116 is 0x74.
		  if((dataReceived[1] & 0xff) == 255 && (dataReceived[2] & 0xff) == 116){
			    headerFound = true;
		  }
				  
	  }	
	 /**
	  * This constructor sets up what run_ori uses, the Handler and the lock, but allocates no read
	  * buffers, so getData needs the name constructor.
	  */
	 public ReceivingThread_test(Handler handler, Lock lock, String name) {
	    mHandler = handler;
	    RUN = false;
	    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	  
	    mlock = lock;
	    myName = name;
	    CONNECTED = false;
	      
	  }
	 public ReceivingThread_test(String name) {

	    RUN = false;
	    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	  
	    myName = name;
	    CONNECTED = false;
	    btBuffer = new byte[34];
	    btBuffer_garbage = new byte[35];
	    headerFound = false;
	      
	  }

	private static final int PRINTMESSAGE = 0;

	private Handler mHandler;

	private static final int ADDCOUNT = 1;

	private Lock mlock;
	private Buffer buffer;

	public void run_ori() {
		mHandler.obtainMessage(PRINTMESSAGE, "ReceivingThread_test: IN THE RUN").sendToTarget();

		device = mBluetoothAdapter.getRemoteDevice(address);

		try {
			btSPPSocket = device.createRfcommSocketToServiceRecord(MY_UUID);
		} catch (IOException e1) {
			mHandler.obtainMessage(PRINTMESSAGE,"ReceivingThread_test:IOException1, " + e1.getMessage()).sendToTarget();
		}

		try {
			mHandler.obtainMessage(PRINTMESSAGE,"ReceivingThread_test: Waiting for connection.").sendToTarget();
			btSPPSocket.connect();
			mHandler.obtainMessage(PRINTMESSAGE,"ReceivingThread_test: BT connection established, data transfer link open.").sendToTarget();
		} catch (IOException e) {
			closeAllSocket();
			mHandler.obtainMessage(PRINTMESSAGE,"ReceivingThread_test: IOException1. " + e.getMessage()).sendToTarget();
		}

		mBluetoothAdapter.cancelDiscovery();

		try {
			inStream = btSPPSocket.getInputStream();
			mHandler.obtainMessage(PRINTMESSAGE,"ReceivingThread_test: INPUTSTREAM OPENED.").sendToTarget();
		} catch (IOException e) {
			mHandler.obtainMessage(PRINTMESSAGE,"ReceivingThread_test: getInputStream."+ e.getMessage()).sendToTarget();
		}

		try {
			while (RUN) {
				// Waits for data by polling every 900 ms; an interrupt during the sleep reaches
				// the InterruptedException handler and ends the loop.
				while (inStream.available() == 0) {
					sleep(900);
				}
				
				int i = inStream.read();
				// Resynchronises byte by byte: 0xFF followed by 0x74 starts a frame, and any other
				// byte is dropped before the next pass.
				if (i == 0xFF) {
					i = inStream.read();
					if (i == 0x74) {
						// Java evaluates arguments and operands left to right, so the 32 reads
						// pair up as high byte then low byte for the first through sixteenth
						// arguments, using the same offset-64 rule as getData.
						Buffer.setData(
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
								(inStream.read()-64)*64+(inStream.read()-64),
								(inStream.read()-64)*64+(inStream.read()-64));
					}
				}

				// Each pass, whether or not it decoded a frame, reports the bytes still waiting
				// and Buffer's data index to the Handler.
				mHandler.obtainMessage(ADDCOUNT, inStream.available(),
						Buffer.getDataIndex(), myName).sendToTarget();
			}// outter while
		} catch (IOException e) {
			mHandler.obtainMessage(PRINTMESSAGE,"ReceivingThread_test: IOException2, " + e.getMessage()).sendToTarget();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			closeAllSocket();
			mHandler.obtainMessage(PRINTMESSAGE, "ReceivingThread_test IS DONE!").sendToTarget();
			mHandler.obtainMessage(PRINTMESSAGE, "***************\r\n").sendToTarget();
		}
	}

	// Feeds a synthetic 10 Hz sine wave with a little noise into the buffer
	public void run1() {

		for (int ii = 0; ii < 1800; ii++) {
			
			for (int j = 0; j < 128; j++) {
				
				// The first term makes 10 full periods every 128 samples at amplitude 0.9. The
				// second adds a term of amplitude 0.01 whose frequency is drawn at random, below
				// 10 periods per 128 samples, for each sample.
				double data = 0.9 * Math.sin(j * 2 * Math.PI * 10.0 / 128.0)
						+ 0.01 * Math.sin(j * 2 * Math.PI * (Math.random() * 10) / 128.0);
				
				// All 16 channels get the same value. 1800 x 128 = 230,400 samples, each followed
				// by a 7 ms sleep, take at least about 27 minutes.
				Buffer.setData(data,data,data,data,data,data,data,data,data,data,data,data,data,data,data,data);
				try {
					sleep(7);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
		}

	}
	
	/**
	 * Can be called before any connection, since null fields are skipped. Each close logs its own
	 * failure so one error does not skip the other. Afterwards the thread counts as disconnected.
	 */
	public void closeAllSocket(){
		  CONNECTED = false;

		  if (inStream != null) {
	            try {inStream.close();} catch (IOException e2) {
	            	 Log.e(TAG, "Error in closeAllSocket()1, " + e2.getMessage());
	            }
	            // Clearing the reference makes the next getData call fetch a new stream from the
	            // socket instead of reading the closed one.
	            inStream = null;
	        }
	        if (btSPPSocket != null) {
	            try {btSPPSocket.close();} catch (IOException e2) {
	           	 Log.e(TAG, "Error in closeAllSocket()2, " + e2.getMessage());
	            }
	        }
			
	   Log.e(TAG, "CloseAllSocket() done.");    
		
		
	}

}
