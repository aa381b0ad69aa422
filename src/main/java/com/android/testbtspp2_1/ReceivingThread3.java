/*
 * Opens a client Bluetooth RFCOMM link to one fixed device and reports incoming data through the
 * supplied Handler. The socket comes from looking up createRfcommSocket(int) by reflection and
 * invoking it with channel 1; each setup failure is reported as a PRINTMESSAGE and ends run().
 * After connect() the loop polls the input stream until setIsStop(true), an I/O error or an
 * interrupt, sending an ADDCOUNT message tagged with myName on every pass. Each pass sits between
 * mlock.wantToUse() and mlock.leave() on the Lock shared through the constructor, and the finally
 * block calls leave() once more after closing the socket.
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
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

//Things of creating this socket are added into this class,
public class ReceivingThread3 extends Thread {
    private final String TAG = "ReceivingThread3";

    private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final boolean D = true;
    private static final String address = "00:26:5E:97:84:57"; // InterSecho的地址
    private static final int PRINTMESSAGE = 0;// for Handler print message
    private static final int ADDCOUNT = 1;// for Handler adding count
    private BluetoothAdapter mBluetoothAdapter = null;
    private BluetoothDevice device;
    private BluetoothSocket btSPPSocket = null;
    private volatile boolean isStop;
    private String myName;
    private InputStream inStream = null;
    private final Handler mHandler;
    private Lock mlock;
    private byte[] buffer;//接收数据的缓冲区

    public ReceivingThread3(Handler handler, Lock lock, String name) {
        mHandler = handler; //1.与面板之间通信
        mHandler.obtainMessage(PRINTMESSAGE, "ReceivingThread3: IN THE CREATER").sendToTarget();
        buffer = new byte[2000];
        isStop = false;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mlock = lock;
        myName = name;
    }

    //该方法用来停止该线程的继续运行
    public synchronized void setIsStop(boolean newtag) {
        // Because isStop is volatile, the loop sees the new value at its next check, after
        // finishing the current pass and its leave().
        isStop = newtag;
    }

    @Override
    public void run() {
        mHandler.obtainMessage(PRINTMESSAGE, "ReceivingThread3: IN THE RUN").sendToTarget();
        device = mBluetoothAdapter.getRemoteDevice(address);

        //是一个隐藏的方法,是将相关的socket放在了指定端口的地方
        Method m = null;
        try {
            // getMethod finds only public methods, and both exceptions are only reported, so a
            // failed lookup leaves m null and the following check ends the thread.
            m = device.getClass().getMethod("createRfcommSocket", new Class[]{int.class});
        } catch (SecurityException e1) {
            mHandler.obtainMessage(PRINTMESSAGE, "ReceivingThread3:SecurityException, " + e1.getMessage()).sendToTarget();
        } catch (NoSuchMethodException e1) {
            mHandler.obtainMessage(PRINTMESSAGE, "ReceivingThread3:NoSuchMethodException, " + e1.getMessage()).sendToTarget();
        }
        //将port放到了1处
        if (m == null) return;

        try {

            // The int argument picks RFCOMM channel 1 directly, so this path makes no
            // service-record lookup by UUID.
            btSPPSocket = (BluetoothSocket) m.invoke(device, 1);//2.建立socket的地方
        } catch (IllegalArgumentException e) {
            mHandler.obtainMessage(PRINTMESSAGE, "ReceivingThread3:IllegalArgumentException, " + e.getMessage()).sendToTarget();
        } catch (IllegalAccessException e) {
            mHandler.obtainMessage(PRINTMESSAGE, "ReceivingThread3:IllegalAccessException, " + e.getMessage()).sendToTarget();
        } catch (InvocationTargetException e) {
            mHandler.obtainMessage(PRINTMESSAGE, "ReceivingThread3:InvocationTargetException, " + e.getMessage()).sendToTarget();
        }
        // Any of the three invoke failures leaves btSPPSocket null; nothing is open yet, so
        // returning needs no cleanup.
        if (btSPPSocket == null) return;

        try {
            // Connect the device through the socket. This will block
            // until it succeeds or throws an exception
            mHandler.obtainMessage(PRINTMESSAGE, "ReceivingThread3: Waiting for CONNECT.").sendToTarget();
            btSPPSocket.connect();//3.一个阻塞型方法，防止后面的there not connnected
            mHandler.obtainMessage(PRINTMESSAGE, "ReceivingThread3: BT connection established, data transfer link open.")
                    .sendToTarget();
        } catch (IOException connectException1) {
            // Unable to connect; close the socket and get out
            closeAllSocket();
            mHandler.obtainMessage(PRINTMESSAGE, "ReceivingThread3: IOException1. " + connectException1.getMessage()).sendToTarget();
            return;
        }
        mBluetoothAdapter.cancelDiscovery();
        try {
            //建立输入出接收数据的stream
            inStream = btSPPSocket.getInputStream();//4.打开输入流进行接受数据
            mHandler.obtainMessage(PRINTMESSAGE, "ReceivingThread3: INPUTSTREAM OPENED.").sendToTarget();
        } catch (IOException e) {
            mHandler.obtainMessage(PRINTMESSAGE, "ReceivingThread3: getInputStream." + e.getMessage()).sendToTarget();
        }

        try {
            int len;
            while (!isStop) {
                //获取mlock这个锁
                mlock.wantToUse();
                // Only 1 ms per pass, and it happens after wantToUse(), so nearly the whole pass
                // runs inside the wantToUse()/leave() bracket.
                sleep(1);
                if (inStream.available() == 0) {
                    Log.i(TAG, "inStream size = 0");
                    // An empty poll still sends ADDCOUNT with arg1 and arg2 both 0; using if/else
                    // rather than continue lets both branches reach leave() below.
                    mHandler.obtainMessage(ADDCOUNT, 0, 0, myName).sendToTarget();
                } else {
                    len = inStream.read(buffer);
                    // arg2 is the first byte sign-extended to int, so 0x7F arrives as 127 and 0x80
                    // as -128; only len and that byte leave the buffer.
                    mHandler.obtainMessage(ADDCOUNT, len, buffer[0], myName).sendToTarget();
                }
                mlock.leave();
            }
        } catch (IOException e) {
            mHandler.obtainMessage(PRINTMESSAGE, "ReceivingThread3: IOException2, " + e.getMessage()).sendToTarget();
        } catch (InterruptedException e) {
            mHandler.obtainMessage(PRINTMESSAGE, "ReceivingThread3: InterruptedException").sendToTarget();
        } finally {
            // Runs on every exit from the loop, whether by stop flag, I/O error or interrupt.
            closeAllSocket();
//          拿到那个锁了，如果出现了异常，也需要把这个锁还回去，让别人可以用

            mlock.leave();
            mHandler.obtainMessage(PRINTMESSAGE, "ReceivingThread3 IS DONE!").sendToTarget();
        }
    }

    /**
     * Closes only the socket and always sends the final closed message; a close failure is
     * reported rather than rethrown, and the null check lets this run after any setup that failed
     * before the socket existed.
     */
    public void closeAllSocket() {
        if (btSPPSocket != null) {
            try {
                btSPPSocket.close();
            } catch (IOException e) {
                mHandler.obtainMessage(PRINTMESSAGE, "ReceivingThread3: IOException in btSPPSocket.close()").sendToTarget();
            }
        }
        mHandler.obtainMessage(PRINTMESSAGE, "ReceivingThread3: ALL STREAM CLOSED").sendToTarget();
    }
}
