/*
 * Connects over Bluetooth RFCOMM as a client to one fixed remote device, then polls the link and
 * reports what arrives through the supplied Handler. run() creates the socket from the service
 * UUID, blocks in connect(), opens the input stream, then loops until setIsStop(true), an I/O
 * error or an interrupt ends it. Text progress goes out as PRINTMESSAGE messages, and each poll
 * sends an ADDCOUNT message tagged with this thread's name. closeAllSocket() releases the stream
 * and socket after a failed connect and again when the loop exits.
 */
package com.android.testbtspp2_1;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.util.Log;

import com.android.main.Lock;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class ReceivingThread2 extends Thread {
    private final String TAG = "ReceivingThread2";

    private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final boolean D = true;
    private static String address = "00:18:00:00:01:31"; //树莓派地址
    /**
     * Both codes share the Handler's what field: PRINTMESSAGE carries text in obj, while ADDCOUNT
     * carries counts in arg1 and arg2 and the thread name in obj.
     */
    private static final int PRINTMESSAGE = 0;// for Handler print message
    private static final int ADDCOUNT = 1;// for Handler adding count
    private BluetoothAdapter mBluetoothAdapter = null;
    private BluetoothDevice device;
    private BluetoothSocket btSPPSocket = null;
    /**
     * Written from other threads through setIsStop and read by the loop in run(); volatile makes
     * the change visible to the loop without locking.
     */
    private volatile boolean isStop;
    private String myName;
    private InputStream inStream = null;
    private final Handler mHandler;
    private Lock mlock;
    private byte[] buffer;
    public ReceivingThread2(Handler handler, Lock lock, String name) {
        mHandler = handler; //1.和面板之间通信的
        mHandler.obtainMessage(PRINTMESSAGE,"ReceivingThread2: IN THE CREATER").sendToTarget();
        buffer = new byte[2000];
        isStop = false; //3.线程运行的标志
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mlock = lock;
        myName = name;
    }

    public synchronized void setIsStop(boolean newtag){
        //该方法用来停止该线程的继续运行
        isStop = newtag;
    }
    @Override
    public void run(){
        mHandler.obtainMessage(PRINTMESSAGE,"ReceivingThread2: IN THE RUN").sendToTarget();
        device = mBluetoothAdapter.getRemoteDevice(address);

        try {
            //建立socket，但是不做连接，等待连接的语句
            btSPPSocket = device.createRfcommSocketToServiceRecord(MY_UUID);
        } catch (IOException e1) {
            mHandler.obtainMessage(PRINTMESSAGE,"ReceivingThread2:IOException, "+e1.getMessage()).sendToTarget();
            // Nothing has been opened yet, so returning here needs no cleanup.
            return;
        }
        try {
            // Connect the device through the socket. This will block
            // until it succeeds or throws an exception
            mHandler.obtainMessage(PRINTMESSAGE,"ReceivingThread2: Waiting for CONNECT.").sendToTarget();
            btSPPSocket.connect();
            mHandler.obtainMessage(PRINTMESSAGE,"ReceivingThread2: BT connection established, data transfer link open.")
                    .sendToTarget();
        } catch (IOException connectException1) {
            // Unable to connect; close the socket and get out
            closeAllSocket();
            mHandler.obtainMessage(PRINTMESSAGE,"ReceivingThread2: IOException1. "+connectException1.getMessage()).sendToTarget();
            return;
        }
        mBluetoothAdapter.cancelDiscovery();
        try{
            //建立输入出接收数据的stream
            inStream = btSPPSocket.getInputStream();
            mHandler.obtainMessage(PRINTMESSAGE,"ReceivingThread2: INPUTSTREAM OPENED.").sendToTarget();
        } catch (IOException e) {
            mHandler.obtainMessage(PRINTMESSAGE,"ReceivingThread2: getInputStream."+ e.getMessage()).sendToTarget();
        }

        try {
            while(!isStop) {
                // The 100 ms pause caps polling at about ten checks per second, and an interrupt
                // during it ends the loop through the InterruptedException branch.
                this.sleep(100);
                int len=0;
                if(inStream.available() == 0){
                    Log.i(TAG,"inStream size = 0");
                    // An empty poll is still reported, with arg1 = 0 and arg2 = 0, so the receiver
                    // gets one ADDCOUNT per pass and not only when data arrives.
                    mHandler.obtainMessage(ADDCOUNT,0,0,myName).sendToTarget();
                    continue;
                }
                len=inStream.read(buffer);
                // arg1 is the byte count and arg2 is the first byte widened to int with its sign,
                // e.g. 0x41 gives 65 while 0xFF gives -1; the rest of the buffer is not sent.
                mHandler.obtainMessage(ADDCOUNT,len,buffer[0],myName).sendToTarget();

            }
        } catch (IOException e) {
            mHandler.obtainMessage(PRINTMESSAGE,"ReceivingThread2: inStream.read(buffer)."+ e.getLocalizedMessage()).sendToTarget();
        } catch (InterruptedException e) {
            mHandler.obtainMessage(PRINTMESSAGE,"ReceivingThread2: InterruptedException").sendToTarget();
        } finally {
            // Runs on every way out of the loop: stop flag, read error or interrupt.
            closeAllSocket();
            mHandler.obtainMessage(PRINTMESSAGE,"ReceivingThread2 IS DONE!").sendToTarget();
        }
    }

    /**
     * Closes the stream before the socket, reports each close failure separately and carries on,
     * then always sends a final message; the null checks let it run even when setup stopped before
     * a field was set.
     */
    public void closeAllSocket() {
        if (inStream != null) {
            try {
                inStream.close();
            } catch (IOException e) {
                mHandler.obtainMessage(PRINTMESSAGE,"ReceivingThread2: IOException in inStream.close()").sendToTarget();
            }
        }

        if (btSPPSocket != null) {
            try {
                btSPPSocket.close();
            } catch (IOException e) {
                mHandler.obtainMessage(PRINTMESSAGE,"ReceivingThread2: IOException in btSPPSocket.close()").sendToTarget();
            }
        }
        mHandler.obtainMessage(PRINTMESSAGE,"ReceivingThread2: ALL STREAM CLOSED").sendToTarget();
    }
}
