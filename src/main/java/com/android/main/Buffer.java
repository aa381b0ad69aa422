/*
 * Collects sixteen channels of samples into one-second blocks of 128 and appends each finished
 * block to that channel's list. setData is the writer. Drawing threads poll getDataIndex for the
 * count of finished seconds and getData4 for the newest one. All fields are static, and every
 * public static method is synchronized on the class, so writer and readers share one lock. The
 * other methods write text to the shared stream.
 */
package com.android.main;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Vector;

public class Buffer {
	/**
	 * Count of finished one-second blocks. It only grows; readers compare it with the last value
	 * they saw.
	 */
	private static int dataIndex = 0; //采样计数
	/**
	 * Next slot, 0 to 127, in each channel's current second. It wraps to 0 after the 128th sample.
	 */
	private static int sRateTag = 0; //保证128Hz 采样率
	private static boolean DEBUG = true;
	private static int tempLatestDataIndex = 0;
	private static String TAG = "Buffer";
	private static String rawDataPath;
	private static String fileTime;
	private static Date todayDate;
	public static final int sRate = 128;
	public static final int channels = 16;
	private static Channel[] element;
	private static OutputStream rawDataOut;
	private static File rawDataFile;

	public Buffer() {
		element = new Channel[channels];
		for (int i = 0; i < channels; i++)
			element[i] = new Channel(this);
		rawDataPath = Environment.getExternalStorageDirectory().toString();
		
		// 文件名用的时间，冒号替换为下划线
		todayDate = new Date();
		fileTime = todayDate.toGMTString();
		char[] timeChars = fileTime.toCharArray();
		for (int i = 0; i < timeChars.length; i++) {
			if (timeChars[i] == ':')
				timeChars[i] = '_';
		}
		fileTime = String.copyValueOf(timeChars);
	}

	/**
	 * Creates or overwrites <fileTime>.txt in external storage. Each stored second becomes 128
	 * lines, one per sample, with space-separated values. The stream is closed at the end, and any
	 * exception is logged.
	 */
	public void saveRawDataToFile() {
		System.gc();
		int row = 10;
		int column = 128;
		double tempArray[] = null;
		double[][] mArray = new double[column][channels];
		try {
			rawDataFile = new File(rawDataPath, fileTime + ".txt");
			rawDataOut = new FileOutputStream(rawDataFile);
			// Channel 0's list gives the count. setData appends to every list together, so all
			// lists have the same length.
			for (int i = 0; i < element[0].list.size(); i++) {
				for (int j = 0; j < row; j++) {
					tempArray = (double[]) element[j].list.elementAt(i);
					for (int k = 0; k < column; k++) {
						mArray[k][j] = tempArray[k];
					}
				}
				for (int l = 0; l < mArray.length; l++){
					for (int m = 0;m<mArray[l].length;m++){
						rawDataOut.write(Double.toString(mArray[l][m]).getBytes());
						rawDataOut.write(" ".getBytes());
					}
					rawDataOut.write("\r\n".getBytes());
				}
			}
			rawDataOut.flush();
			rawDataOut.close();
			Log.e(TAG, "Data has been saved!");
		} catch (Exception e) {
			if (DEBUG)
				Log.e(TAG, e.toString());
		}
	}

	public synchronized static int getDataIndex() {
		return dataIndex;
	}

	private static void increaseDataCount() {
		dataIndex++;
	}

	/**
	 * Stores one sample per channel at sRateTag. For example, calls 1 to 128 fill slots 0 to 127;
	 * the block is then stored and the count goes from 0 to 1. Any exception is swallowed.
	 */
	public synchronized static void setData(double val0, double val1,
			double val2, double val3, double val4, double val5, double val6,
			double val7, double val8, double val9, double val10, double val11,
			double val12, double val13, double val14, double val15) {
		try {
			element[0].oneSecData[sRateTag] = val0;
			element[1].oneSecData[sRateTag] = val1;
			element[2].oneSecData[sRateTag] = val2;
			element[3].oneSecData[sRateTag] = val3;
			element[4].oneSecData[sRateTag] = val4;
			element[5].oneSecData[sRateTag] = val5;
			element[6].oneSecData[sRateTag] = val6;
			element[7].oneSecData[sRateTag] = val7;
			element[8].oneSecData[sRateTag] = val8;
			element[9].oneSecData[sRateTag] = val9;
			element[10].oneSecData[sRateTag] = val10;
			element[11].oneSecData[sRateTag] = val11;
			element[12].oneSecData[sRateTag] = val12;
			element[13].oneSecData[sRateTag] = val13;
			element[14].oneSecData[sRateTag] = val14;
			element[15].oneSecData[sRateTag] = val15;
			
			if (++sRateTag == sRate) {
				sRateTag = 0;
				// Fresh arrays are needed because the next second overwrites oneSecData. Storing
				// it directly would make every list entry the same array.
				double tempOneSecData[][] = new double[channels][sRate];
				for (int i = 0; i < channels; i++) {
					System.arraycopy(element[i].oneSecData, 0,
							tempOneSecData[i], 0, sRate);
					element[i].list.addElement(tempOneSecData[i]);
				}
				// The count goes up only after all sixteen lists hold the block, so a reader that
				// sees the new count also finds the block.
				increaseDataCount();
				if (DEBUG)
					Log.e(TAG, "SetData 128pst, OK");
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns each channel's newest stored array in channel order. These are the stored arrays
	 * themselves, so callers' changes reach the lists. The vector is empty if nothing is stored.
	 */
	public synchronized static Vector getData4() {
		Vector tempvector = new Vector(16);
		Vector tvector = new Vector(1);
		if (element[0].list.size() >= 1) {
			for (int i = 0; i < channels; i++) {
				tempvector.add(element[i].list.lastElement());
			}
			if (DEBUG)
				Log.e(TAG, "in getData4(), OK");
			return tempvector;
		} else {
			if (DEBUG)
				Log.e(TAG, "in getData4(), size<1");
			return tvector;
		}
	}
	
	/**
	 * Writes each value on its own line and flushes after each one. rawDataOut is assigned only in
	 * saveRawDataToFile.
	 */
	public synchronized static void writeData(double[] inputData){
		try{
			for (int i=0;i<inputData.length;i++){
				rawDataOut.write(Double.toString(inputData[i]).getBytes());
				rawDataOut.write("\r\n".getBytes());
				rawDataOut.flush();
			}
		}catch (Exception e){
			if (DEBUG)
				Log.e(TAG, e.toString());
		}
	}
	
	 /**
	  * Writes one line per index of NX: NX, NY, NZ and i, separated by two spaces. NY and NZ must
	  * be at least as long as NX.
	  */
	 public synchronized static void write3array(double[] NX,double[] NY,double[] NZ,int i){
		 try{
				for (int j=0;j<NX.length;j++){
					rawDataOut.write(Double.toString(NX[j]).getBytes());
					rawDataOut.write("  ".getBytes());
					rawDataOut.write(Double.toString(NY[j]).getBytes());
					rawDataOut.write("  ".getBytes());
					rawDataOut.write(Double.toString(NZ[j]).getBytes());
					rawDataOut.write("  ".getBytes());
					rawDataOut.write(Integer.toString(i).getBytes());
					rawDataOut.write("\r\n".getBytes());
					rawDataOut.flush();
				}
			}catch (Exception e){
				if (DEBUG)
					Log.e(TAG, e.toString());
			}
	 }
	 
	 public synchronized static void writeData(int i, String string){
			 try{
					rawDataOut.write(Integer.toString(i).getBytes());
					rawDataOut.write("  ".getBytes());
					rawDataOut.write(string.getBytes());
					rawDataOut.write("\r\n".getBytes());
					rawDataOut.flush();
				}catch (Exception e){
					if (DEBUG)
						Log.e(TAG, e.toString());
				}
		 }
	 
	 public synchronized static void closeStream(){
		 try{
			 rawDataOut.flush();
			 rawDataOut.close();
		 }catch(Exception e){
			 if (DEBUG)
				 Log.e(TAG, e.toString());
		 }
	 }
}
