/*
 * Holds one channel's state. What is allocated depends on the constructor: Buffer uses the Buffer
 * form, which has a list of seconds. DrawFFTThread uses the int form only as a holder for an
 * array. The String form sets up the name, filter, spectrum, band-sum and drawing buffers.
 */
package com.android.main;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.Vector;

public class Channel {
	private final int sampleRate = 128;
	private Buffer buffer;
	public double[] oneSecData; // 储存每每秒内的采样点
								// 用以画时域波形
	public Vector list; // 储存每秒数据 用以算功率频谱
	public String channelName; // 通道名称
	public double[] oriData;

	public double[] FFTResultData;
	public int[] XAxis;
	public FIRFilterImplementation filter;
	public boolean isSelected;

	public double[] sumAlpha;
	public double[] sumBeta;
	public double[] sumTheta;
	public double[] sumThetaAfterScale;
	public double[] sumBetaAfterScale;
	public double[] sumAlphaAfterScale;
	public static int indexOfSumAlpha;

	public Bitmap picGray;
	public Bitmap picWhite;
	public Bitmap picPowerDensity;

	public int picX;
	public int picY;
	public int picWidth;
	public int picHeight;

	public RectF rectf;

	public double tempThetaMax;
	public double tempAlphaMax;
	public double tempBetaMax;

	public double meanTheta;
	public double meanAlpha;
	public double meanBeta;

	private final int secondForFFT = 4;

	/**
	 * Sixteen names, indexed by the number in the String passed to the constructor.
	 */
	private static String[] nameTable = { "FPZ", "FZ", "F3", "F4", "F7", "F8",
			"FCZ", "CZ", "C3", "C4", "PZ", "P3", "P4", "T5", "T6", "OZ" };

	public Channel(int note) {
		oneSecData = new double[sampleRate];
	}

	public Channel(Buffer b) {
		oneSecData = new double[sampleRate];
		list = new Vector();
	}

	public Channel(String sNote) {
		// The string must parse as an integer from 0 to 15. Otherwise parseInt or the array lookup
		// throws.
		channelName = nameTable[Integer.parseInt(sNote)];
		oneSecData = new double[sampleRate];
		// 128 × 4 = 512 samples, four seconds.
		oriData = new double[sampleRate * secondForFFT];

		FFTResultData = new double[sampleRate * 2];
		XAxis = new int[sampleRate * 2];
		filter = new FIRFilterImplementation();
		isSelected = false;

		sumAlpha = new double[3600];
		sumBeta = new double[3600];
		sumTheta = new double[3600];
		sumThetaAfterScale = new double[3600];
		sumBetaAfterScale = new double[3600];
		sumAlphaAfterScale = new double[3600];

		// This field is static, so all channels share it, and each String-form construction resets
		// it to 0.
		indexOfSumAlpha = 0;
		tempThetaMax = 0.0;
		tempAlphaMax = 0.0;
		tempBetaMax = 0.0;

		meanTheta = 0.0;
		meanAlpha = 0.0;
		meanBeta = 0.0;

	}

	public void setPicXY(int x, int y, int width, int height) {
		picX = x;
		picY = y;
		picWidth = width;
		picHeight = height;
		// RectF takes its four values in order as left, top, right and bottom.
		rectf = new RectF(picX, picY, picWidth, picHeight);
	}

}
