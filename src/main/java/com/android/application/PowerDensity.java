/*
 * Shows a live band-power display for sixteen EEG channels. Each channel gets one-second sample
 * blocks through a Handler, keeps a sliding four-second window, runs an FFT on each selected
 * channel and sums fixed bin ranges into theta, alpha and beta series. DrawFFTThread is given the
 * view's Handler, and a message with what 1 carries a Vector of sixteen double[] blocks to
 * setData. setData buffers, transforms, rescales and invalidates; onDraw then plots the scaled
 * series for the six channels in selectedChannelTable beside a skull map of channel icons. Taps
 * swap channel icons into the six rows or hide and show a band, vertical swipes switch per-channel
 * filtering on or off, and a right swipe opens FrequencyDomainActivity. Channel.indexOfSumAlpha is
 * a static counter shared by every channel: it indexes the band sums, decides when maxima are
 * rescanned and sets the drawing window.
 */
package com.android.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.android.Algorithm.FastFourierTransform;
import com.android.main.Channel;
import com.android.main.DrawFFTThread;
import com.android.main.FrequencyDomainActivity;
import com.android.main.R;

import java.util.Vector;

/**
 * Hosts a single PowerDensityView as its whole content; the view creates and starts its own
 * DrawFFTThread.
 */
public class PowerDensity extends Activity {

	private PowerDensityView pdv;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		pdv = new PowerDensityView(this);
		setContentView(pdv);
	}

	/**
	 * Sets the stop tag of the view's DrawFFTThread and then finishes, so leaving the screen ends
	 * this activity; a later visit runs onCreate again and builds a new view and thread.
	 */
	public void onStop() {
		super.onStop();
		pdv.dfftthread.setStopTag(true);
		this.finish();
		System.gc();
	}

	/**
	 * Custom view that does both the signal processing and the drawing, and listens to its own
	 * touches and long clicks.
	 */
	class PowerDensityView extends View implements View.OnTouchListener,
			View.OnLongClickListener {

		/**
		 * When true, logs progress and draws msgToDisplay in red at (400, 490).
		 */
		private boolean DEBUG = true;

		/**
		 * Seconds per FFT window; with sampleRate samples per second, putDataIntoDataBuffer fills
		 * 4 × 128 = 512 samples of oriData per channel.
		 */
		private final int secondForFFT = 4;

		private String TAG = "PowerDensity";

		private String msgToDisplay = "";

		private final int picChannelWidth = 50;
		private final int picChannelHeight = 50;

		private final int topBottomGap = 50;
		private final int leftSideGap = 15;
		private final int rightSideGap = 20;

		/**
		 * Gap between the skull map's right edge (x = skullMapWidth = 500) and the plot's y axis,
		 * which therefore sits at x = 510.
		 */
		private final int skullSignalGap = 10;

		/**
		 * Distance in pixels a single finger must move from its touch-down point before a swipe
		 * acts.
		 */
		private final int MIN_SLIDE_DISTANCE = 200;

		/**
		 * Built during onCreate on the UI thread, so handleMessage runs on that thread and setData
		 * never overlaps onDraw or the touch handlers.
		 */
		private final Handler mHandler = new Handler() {

			public void handleMessage(Message m) {
				switch (m.what) {
				case 0:
					invalidate();
					break;
				case 1: // setData
					// m.obj must be a Vector whose first sixteen elements are double[] blocks of
					// at least sampleRate samples; anything else fails the casts or the copies.
					setData((Vector) m.obj);
					break;
				default:
					break;
				}
			}
		};

		public PowerDensityView(Context context) {
			super(context);

			PowerDensity.this.setTitle("FFT Domain Display");
			// Samples per channel per second; every incoming block is copied as exactly this many
			// values.
			sampleRate = 128;
			paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(1);

			setOnTouchListener(this);
			// setOnLongClickListener on the next line sets long-clickable back to true.
			setLongClickable(false); // for longClick
			setOnLongClickListener(this); // for longClick

			oriDistanceOfFingers = 0;

			selectionForNextDisplay = -1;

			oriXAxis = 0;
			oriYAxis = 0;

			// One Channel per electrode icon set up in initial(); element[i] is channel number i +
			// 1 in selectedChannelTable.
			element = new Channel[16];
			for (int i = 0; i < 16; i++) {
				element[i] = new Channel(Integer.toString(i));
			}
			// The thread gets mHandler before the icons and bitmaps below are loaded; messages are
			// handled on this same UI thread, so none reaches setData until construction ends.
			dfftthread = new DrawFFTThread(mHandler, "PowerDensityViewThread");
			dfftthread.start();
			indexForDataBuffer = 0;
			fft = new FastFourierTransform();
			filterTag = false;
			popMsg = new Toast(getContext());
			// Six display rows, each holding a 1-based channel number.
			selectedChannelTable = new int[6];

			skullMapWidth = 500;
			skullMapHeight = 470;

			// The plot area is 989 - 500 = 489 px wide; its 420 px height is split into six rows
			// of 420 / 6 = 70 px, the H used by modifyScale.
			signalFrameWidth = 989 - skullMapWidth;
			signalFrameHeight = 420 / selectedChannelTable.length;
			// 0 means no slot has been replaced by a tap yet; handleSelectedChannel increments it
			// before use, so it names a 1-based slot.
			nextIndexSelectedChannelTable = 0;

			// Must run after selectedChannelTable and element exist, because it fills the table
			// and loads every channel icon.
			initial();

			bitmapOrg = BitmapFactory
					.decodeResource(getResources(), R.drawable.eeglayout);

			bitmapAlphaw = BitmapFactory.decodeResource(getResources(),
					R.drawable.alphaw);
			bitmapAlphag = BitmapFactory.decodeResource(getResources(),
					R.drawable.alphag);

			bitmapBetaw = BitmapFactory.decodeResource(getResources(),
					R.drawable.betaw);
			bitmapBetag = BitmapFactory.decodeResource(getResources(),
					R.drawable.betag);

			bitmapThetaw = BitmapFactory.decodeResource(getResources(),
					R.drawable.thetaw);
			bitmapThetag = BitmapFactory.decodeResource(getResources(),
					R.drawable.thetag);

			// A mutable copy of the skull layout; onDraw draws this copy, not bitmapOrg.
			bitmapAfter = bitmapOrg.copy(bitmapOrg.getConfig(), true);

			// The skull map occupies x 15 to 515 and y 50 to 520.
			rectForBitmap = new RectF(leftSideGap, topBottomGap,
					leftSideGap + skullMapWidth, topBottomGap + skullMapHeight);

			// Band toggle icons stack in a 70 px column at the top left (theta, alpha, beta);
			// handleSelectedChannel tests the same bounds.
			rectForBitmapTheta = new RectF(0, 0, 70, 70);
			rectForBitmapAlpha = new RectF(0, 70, 70, 140);
			rectForBitmapBeta = new RectF(0, 140, 70, 210);

			isAlphaPressed = true;
			isBetaPressed = true;
			isThetaPressed = true;

			// startTimeToDraw is the first sum slot drawn; xAxisExtend is the extra spacing per
			// column, giving 2 px per column at 1.
			startTimeToDraw = 0;
			xAxisExtend = 1;

			// Band maxima are rescanned every 30 updates; see modifyScale.
			baseLineSecond = 30;
			baseLineSecondTag = false;
		}

		private Paint paint;
		private float oriDistanceOfFingers;
		private int selectionForNextDisplay;
		private float oriXAxis;
		private float oriYAxis;
		private boolean swiped; // a swipe of this touch has acted; the next touch-down clears it
		private Channel[] element;
		private DrawFFTThread dfftthread;
		private int sampleRate;
		/**
		 * Counts one-second blocks stored so far, capped at secondForFFT.
		 */
		private int indexForDataBuffer;
		private FastFourierTransform fft;
		private boolean filterTag;
		private Toast popMsg;
		private int[] selectedChannelTable;
		private int skullMapWidth;
		private int skullMapHeight;
		private int signalFrameWidth;
		private int signalFrameHeight;
		private int nextIndexSelectedChannelTable;

		private Bitmap bitmapOrg;
		private Bitmap bitmapAlphaw;
		private Bitmap bitmapAlphag;
		private Bitmap bitmapBetaw;
		private Bitmap bitmapBetag;
		private Bitmap bitmapThetaw;
		private Bitmap bitmapThetag;
		private Bitmap bitmapAfter;
		private RectF rectForBitmap;
		private RectF rectForBitmapTheta;
		private RectF rectForBitmapAlpha;
		private RectF rectForBitmapBeta;

		private boolean isAlphaPressed;
		private boolean isBetaPressed;
		private boolean isThetaPressed;

		private int startTimeToDraw;
		private int xAxisExtend;

		private final int baseLineSecond;
		private boolean baseLineSecondTag;

		/**
		 * Puts channels 1 to 6 into the six rows and marks them selected, the same first step
		 * initial() takes.
		 */
		private void initial2() {
			for (int i = 0; i < selectedChannelTable.length; i++) {
				selectedChannelTable[i] = (i + 1);
				element[i].isSelected = true;
			}
		}

		/**
		 * Runs once per data message. FFT writes band sums at the current shared index, and only
		 * then is the index advanced, so modifyScale's index - 1 is the slot just summed; swapping
		 * the two would scale an unsummed slot.
		 */
		private void setData(Vector data) {
			// Same lock as handleSelectedChannel, so a row swap cannot change the selection
			// partway through an update.
			synchronized (this) {
				if (DEBUG)
					Log.e(TAG, "In setData()");

				putDataIntoDataBuffer(data);
				FFT();
				// 描繪前的計算，包含軸的更新、描繪的更新
				Channel.indexOfSumAlpha++;

				msgToDisplay = "";
				// With L = element[0].FFTResultData.length: at index L, startTimeToDraw = L - 1,
				// and at 2L it is 2L - 1. Because onDraw draws from startTimeToDraw to index - 1,
				// the plot starts empty again and regrows from the y axis.
				if (Channel.indexOfSumAlpha >= element[0].FFTResultData.length
						&& (Channel.indexOfSumAlpha % element[0].FFTResultData.length) == 0) {
					// restart the drawing window once the time axis is full
					startTimeToDraw = ((Channel.indexOfSumAlpha / element[0].FFTResultData.length) * element[0].FFTResultData.length - 1);
				}
				// Debug text is the shared index, startTimeToDraw and xAxisExtend separated by
				// slashes.
				msgToDisplay = String.valueOf(Channel.indexOfSumAlpha) + "/"
						+ startTimeToDraw + "/" + xAxisExtend;

				modifyScale();
				invalidate();

			}
		}

		/**
		 * Keeps the latest secondForFFT blocks per channel in oriData, oldest first. The first
		 * four calls write at offsets 0, 128, 256 and 384. From the fifth call on, seconds 1 to 3
		 * move down one slot and the new block goes to (4 - 1) × 128 = 384, so the window slides
		 * one second per call. All sixteen channels are buffered whether selected or not.
		 */
		private void putDataIntoDataBuffer(Vector v) {

			// Vertical swipes flip filterTag; each channel runs the new block through its own
			// filter, and the output replaces oneSecData.
			if (filterTag) { // filterTag==true時要 filter 資料
				for (int i = 0; i < 16; i++) {
					element[i].oneSecData = element[i].filter.filter((double[]) v
							.elementAt(i));
				}
			} else { // filterTag==false時不需要 filter 資料
				for (int i = 0; i < 16; i++) {
					element[i].oneSecData = (double[]) v.elementAt(i);
				}
			}

			if (indexForDataBuffer >= secondForFFT) {
				// 資料向前移
				for (int j = 0; j < 16; j++) {
					for (int i = 0; i < (secondForFFT - 1); i++) {
						for (int k = 0; k < sampleRate; k++) {
							element[j].oriData[(sampleRate * i) + k] = element[j].oriData[(sampleRate
									* i) + k + sampleRate];
						}
					}
				}
				// 將新資料丟到 index=3 的位置
				for (int j = 0; j < 16; j++) {
					System.arraycopy(element[j].oneSecData, 0,
							element[j].oriData, (indexForDataBuffer - 1)
									* sampleRate, sampleRate);
				}
			} else { // indexForDataBuffer <= secondForFFT -1
				for (int j = 0; j < 16; j++) {
					System.arraycopy(element[j].oneSecData, 0,
							element[j].oriData, indexForDataBuffer
									* sampleRate, sampleRate);
				}
			}

			// Counts up to 5 and clamps back to 4, so every later call takes the shifting branch.
			indexForDataBuffer++;
			if (indexForDataBuffer == secondForFFT + 1)
				indexForDataBuffer = secondForFFT;
		}

		/**
		 * For each selected channel, takes fftMag of the whole oriData window and adds bins 12 to
		 * 26 into sumTheta and 28 to 47 into sumAlpha at the current shared index. += means each
		 * slot must start at zero. Unselected channels get no FFT and no sums at that index, so a
		 * channel swapped in later has no values for the times it was hidden.
		 */
		private void FFT() { // 取出各個頻率的值

			for (int i = 0; i < 16; i++) {
				if (element[i].isSelected) {

					// FFT
					element[i].FFTResultData = fft
							.fftMag(element[i].oriData);

					// //////Theta//////
					for (int j = 12; j < 27; j++) {
						element[i].sumTheta[Channel.indexOfSumAlpha] += element[i].FFTResultData[j];
					}

					// //////Alpha//////
					for (int j = 28; j < 48; j++) {
						element[i].sumAlpha[Channel.indexOfSumAlpha] += element[i].FFTResultData[j];
					}

					// //////Beta//////
					for (int j = 49; j < 100; j++) {
						// Beta is the sum of bins 49..99.
						element[i].sumBeta[Channel.indexOfSumAlpha] += element[i].FFTResultData[j];
					}
				}
			}
			// Debug logs report channel 0 only.
			if (DEBUG)
				Log.i(TAG,
						"in FFT, sumTheta[" + Channel.indexOfSumAlpha + "]= "
								+ element[0].sumTheta[Channel.indexOfSumAlpha]);
			if (DEBUG)
				Log.i(TAG,
						"in FFT, sumAlpha[" + Channel.indexOfSumAlpha + "]= "
								+ element[0].sumAlpha[Channel.indexOfSumAlpha]);
			if (DEBUG)
				Log.i(TAG,
						"in FFT, sumBeta[" + Channel.indexOfSumAlpha + "]= "
								+ element[0].sumBeta[Channel.indexOfSumAlpha]);

		}

		/**
		 * Turns the newest band sums of each displayed row into screen y values and refreshes the
		 * x columns. Each channel keeps its own maximum per band; tempMax is a scratch table in
		 * which only the current slot's row collects the scan.
		 */
		private void modifyScale() {
			double[][] tempMax = new double[selectedChannelTable.length][2]; // double[i][0]=>Max, double[i][1]=>base
			for (int times = 0; times < selectedChannelTable.length; times++) {
				if (element[(selectedChannelTable[times] - 1)].isSelected) {

					// The per-band maximum is rescanned over all past sums when (index - 1) % 30 ==
					// 0, that is at index 1, 31, 61 and so on, and for a channel shown since the
					// last scan, whose maximum is still 0. In between, the last stored maximum is
					// reused, so newer values above it plot past the row top.
					if ((((Channel.indexOfSumAlpha - 1) % baseLineSecond) == 0
							|| element[(selectedChannelTable[times] - 1)].tempThetaMax == 0.0)
							&& !baseLineSecondTag) {
						for (int k = 0; k < Channel.indexOfSumAlpha; k++) {
							tempMax[times][0] = Math.max(tempMax[times][0],
									element[(selectedChannelTable[times] - 1)].sumTheta[k]);
							if (tempMax[times][0] >= tempMax[times][1]) // max 大於 base, 則將 base = max
								tempMax[times][1] = tempMax[times][0];
						}
						element[(selectedChannelTable[times] - 1)].tempThetaMax = tempMax[times][0];
					}

					// Columns start at x = 510 and sit 1 + xAxisExtend px apart: with xAxisExtend
					// = 1, XAxis[1] = 500 + 1 + 10 + 1 = 512 and XAxis[i] = 510 + 2i.
					element[(selectedChannelTable[times] - 1)].XAxis[0] = (skullMapWidth + skullSignalGap);
					for (int i = 1; i < element[(selectedChannelTable[times] - 1)].FFTResultData.length; i++) {
						element[(selectedChannelTable[times] - 1)].XAxis[i] = (skullMapWidth
								+ i + skullSignalGap + (xAxisExtend * i));
					}

					// y = -sum * (H / max) + H * (times + 1) + 50, with H = 70. For row 0, a sum
					// of 0 lands at y = 120 and a sum equal to the maximum at y = 50. If the
					// maximum is still 0.0 (no signal yet), the factor is infinite or NaN.
					element[(selectedChannelTable[times] - 1)].sumThetaAfterScale[Channel.indexOfSumAlpha - 1] = (-1.0)
							* element[(selectedChannelTable[times] - 1)].sumTheta[Channel.indexOfSumAlpha - 1]
							* (signalFrameHeight / element[(selectedChannelTable[times] - 1)].tempThetaMax)
							+ (signalFrameHeight * (times + 1)) // Y 軸下移 times個信號線 的高度
							+ topBottomGap // Y 軸下移一個，畫面上緣 y座標值即為(0, topBottomGap)
					;

					//renewal tempMax
					for (int i = 0; i < tempMax.length; i++) {
						// The three band scans share tempMax, and Math.max only raises a value;
						// clearing it keeps the alpha scan from starting at theta's maximum.
						tempMax[i][0] = 0.0;
						tempMax[i][1] = 0.0;
					}

					if ((((Channel.indexOfSumAlpha - 1) % baseLineSecond) == 0
							|| element[(selectedChannelTable[times] - 1)].tempAlphaMax == 0.0)
							&& !baseLineSecondTag) {
						for (int k = 0; k < Channel.indexOfSumAlpha; k++) {
							tempMax[times][0] = Math.max(tempMax[times][0],
									element[(selectedChannelTable[times] - 1)].sumAlpha[k]);
							if (tempMax[times][0] >= tempMax[times][1]) // max 大於 base, 則將 base = max
								tempMax[times][1] = tempMax[times][0];
						}
						element[(selectedChannelTable[times] - 1)].tempAlphaMax = tempMax[times][0];
					}

					element[(selectedChannelTable[times] - 1)].sumAlphaAfterScale[Channel.indexOfSumAlpha - 1] = (-1.0)
							* element[(selectedChannelTable[times] - 1)].sumAlpha[Channel.indexOfSumAlpha - 1]
							* (signalFrameHeight / element[(selectedChannelTable[times] - 1)].tempAlphaMax)
							+ (signalFrameHeight * (times + 1)) // Y 軸下移 times個信號線 的高度
							+ topBottomGap; // Y 軸下移一個，畫面上緣 y座標值即為(0, topBottomGap)

					//renewal tempMax
					for (int i = 0; i < tempMax.length; i++) {
						// Cleared again so the beta scan starts from zero.
						tempMax[i][0] = 0.0;
						tempMax[i][1] = 0.0;
					}

					if ((((Channel.indexOfSumAlpha - 1) % baseLineSecond) == 0
							|| element[(selectedChannelTable[times] - 1)].tempBetaMax == 0.0)
							&& !baseLineSecondTag) {
						baseLineSecondTag = false;
						for (int k = 0; k < Channel.indexOfSumAlpha; k++) {
							tempMax[times][0] = Math.max(tempMax[times][0],
									element[(selectedChannelTable[times] - 1)].sumBeta[k]);
							if (tempMax[times][0] >= tempMax[times][1]) // max 大於 base, 則將 base = max
								tempMax[times][1] = tempMax[times][0];
						}
						element[(selectedChannelTable[times] - 1)].tempBetaMax = tempMax[times][0];
					}

					// The int row height divided by the double maximum is floating point: 70 /
					// 140.0 = 0.5, so in row 0 a sum of 70 lands at y = -35 + 70 + 50 = 85, the
					// row's midpoint.
					element[(selectedChannelTable[times] - 1)].sumBetaAfterScale[Channel.indexOfSumAlpha - 1] = (-1.0)
							* element[(selectedChannelTable[times] - 1)].sumBeta[Channel.indexOfSumAlpha - 1]
							* (signalFrameHeight / element[(selectedChannelTable[times] - 1)].tempBetaMax)
							+ (signalFrameHeight * (times + 1)) // Y 軸下移 times個信號線 的高度
							+ topBottomGap; // Y 軸下移一個，畫面上緣 y座標值即為(0, topBottomGap)

				}
			}
		}

		/**
		 * Plots only once at least two sums exist, since each segment joins slot i to slot i + 1.
		 * The skull map, band toggles, debug text and channel icons are then drawn on top, in that
		 * order.
		 */
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (DEBUG)
				Log.e(TAG, "in onDraw!");

			canvas.drawColor(Color.WHITE);

			if (Channel.indexOfSumAlpha > 1) {
				for (int times = 0; times < selectedChannelTable.length; times++) {
					paint.setStrokeWidth(1);

					if (isThetaPressed) {
						paint.setColor(Color.RED);
						// i walks sum slots from startTimeToDraw while j walks x columns from 0;
						// the last segment ends at slot index - 1, the newest scaled value.
						for (int i = startTimeToDraw, j = 0; i < (Channel.indexOfSumAlpha - 1); i++, j++) {

							canvas.drawLine(
									element[selectedChannelTable[times] - 1].XAxis[j],
									(int) element[selectedChannelTable[times] - 1].sumThetaAfterScale[i],
									element[selectedChannelTable[times] - 1].XAxis[j + 1],
									(int) element[selectedChannelTable[times] - 1].sumThetaAfterScale[i + 1],
									paint);
						}
					}

					if (isAlphaPressed) {
						paint.setColor(Color.GREEN);
						for (int i = startTimeToDraw, j = 0; i < (Channel.indexOfSumAlpha - 1); i++, j++) {
							canvas.drawLine(
									element[selectedChannelTable[times] - 1].XAxis[j],
									(int) element[selectedChannelTable[times] - 1].sumAlphaAfterScale[i],
									element[selectedChannelTable[times] - 1].XAxis[j + 1],
									(int) element[selectedChannelTable[times] - 1].sumAlphaAfterScale[i + 1],
									paint);
						}
					}

					if (isBetaPressed) {
						paint.setColor(Color.BLUE);
						for (int i = startTimeToDraw, j = 0; i < (Channel.indexOfSumAlpha - 1); i++, j++) {
							canvas.drawLine(
									element[selectedChannelTable[times] - 1].XAxis[j],
									(int) element[selectedChannelTable[times] - 1].sumBetaAfterScale[i],
									element[selectedChannelTable[times] - 1].XAxis[j + 1],
									(int) element[selectedChannelTable[times] - 1].sumBetaAfterScale[i + 1],
									paint);
						}
					}

					// Style stays FILL after this label; the next row's lines are unaffected
					// because Canvas.drawLine ignores the paint style.
					paint.setStyle(Paint.Style.FILL); // 畫出地名
					paint.setColor(Color.GRAY);
					paint.setTextSize(15);
					// Every label is placed from slot 0's XAxis[0], 40 px left of the y axis (x =
					// 470), on the row's baseline.
					canvas.drawText(
							element[selectedChannelTable[times] - 1].channelName,
							element[selectedChannelTable[0] - 1].XAxis[0] - 40,
							signalFrameHeight * (times + 1) + topBottomGap,
							paint);

					paint.setColor(Color.BLACK);
					paint.setStrokeWidth(2);

					// The y axis spans all six rows, y 50 to 50 + 6 × 70 = 470, and is redrawn
					// once per row.
					canvas.drawLine(element[selectedChannelTable[0] - 1].XAxis[0], // Y 軸
							topBottomGap,
							element[selectedChannelTable[0] - 1].XAxis[0],
							(signalFrameHeight * selectedChannelTable.length)
									+ topBottomGap, paint);

					// Each row's baseline is 2 × L px long, matching L columns 2 px apart when
					// xAxisExtend is 1.
					canvas.drawLine(element[selectedChannelTable[0] - 1].XAxis[0], // X 軸
							(signalFrameHeight * (times + 1)) + topBottomGap, // Y 軸下移 times個信號線 的高度
							(element[selectedChannelTable[0] - 1].XAxis[0] + (2 * element[selectedChannelTable[0] - 1].FFTResultData.length)),
							(signalFrameHeight * (times + 1)) + topBottomGap,
							paint);

				}

			}

			// Drawn after the plots, so it covers any part of them inside rectForBitmap.
			canvas.drawBitmap(bitmapAfter, null, rectForBitmap, paint);

			// White icon when the band is shown, gray when it is hidden.
			if (isAlphaPressed) {
				canvas.drawBitmap(bitmapAlphaw, null, rectForBitmapAlpha, paint);
			} else {
				canvas.drawBitmap(bitmapAlphag, null, rectForBitmapAlpha, paint);
			}

			if (isBetaPressed) {
				canvas.drawBitmap(bitmapBetaw, null, rectForBitmapBeta, paint);
			} else {
				canvas.drawBitmap(bitmapBetag, null, rectForBitmapBeta, paint);
			}

			if (isThetaPressed) {
				canvas.drawBitmap(bitmapThetaw, null, rectForBitmapTheta, paint);
			} else {
				canvas.drawBitmap(bitmapThetag, null, rectForBitmapTheta, paint);
			}

			if (DEBUG) {
				paint.setColor(Color.RED);
				canvas.drawText(msgToDisplay, 400, 490, paint); // for test
			}

			// Channel icons go last, white when selected and gray otherwise.
			for (int i = 0; i < 16; i++) {
				if (element[i].isSelected) {
					canvas.drawBitmap(element[i].picWhite, null,
							element[i].rectf, paint);
				} else {
					canvas.drawBitmap(element[i].picGray, null,
							element[i].rectf, paint);
				}
			}

		}

		/**
		 * Selects channels 1 to 6 for the six rows and loads each channel's gray and white icon.
		 * Each setPicXY call passes bounds 50 px apart in x and y, matching picChannelWidth and
		 * picChannelHeight; for Fpz they are 234 to 284 by 94 to 144.
		 */
		private void initial() {
			for (int i = 0; i < selectedChannelTable.length; i++) {
				selectedChannelTable[i] = (i + 1);
				element[i].isSelected = true;
			}

			for (int i = 0; i < 16; i++) {
				if (i == 0) { // Fpz
					element[i].picGray = BitmapFactory.decodeResource(
							getResources(), R.drawable.fpzg);
					element[i].picWhite = BitmapFactory.decodeResource(
							getResources(), R.drawable.fpzw);
					element[i]
							.setPicXY(leftSideGap + 219, 94, 284, 94 + 50);
				} else if (i == 1) { // Fz
					element[i].picGray = BitmapFactory.decodeResource(
							getResources(), R.drawable.fzg);
					element[i].picWhite = BitmapFactory.decodeResource(
							getResources(), R.drawable.fzw);
					element[i]
							.setPicXY(leftSideGap + 219, 146, 284, 146 + 50);
				} else if (i == 2) { // F3
					element[i].picGray = BitmapFactory.decodeResource(
							getResources(), R.drawable.f3g);
					element[i].picWhite = BitmapFactory.decodeResource(
							getResources(), R.drawable.f3w);
					element[i].setPicXY(leftSideGap + 150, 184, 215,
							184 + 50);
				} else if (i == 3) { // F4
					element[i].picGray = BitmapFactory.decodeResource(
							getResources(), R.drawable.f4g);
					element[i].picWhite = BitmapFactory.decodeResource(
							getResources(), R.drawable.f4w);
					element[i].setPicXY(leftSideGap + 288, 184, 353,
							184 + 50);
				} else if (i == 4) { // F7
					element[i].picGray = BitmapFactory.decodeResource(
							getResources(), R.drawable.f7g);
					element[i].picWhite = BitmapFactory.decodeResource(
							getResources(), R.drawable.f7w);
					element[i].setPicXY(leftSideGap + 102, 157, 167,
							157 + 50);
				} else if (i == 5) { // F8
					element[i].picGray = BitmapFactory.decodeResource(
							getResources(), R.drawable.f8g);
					element[i].picWhite = BitmapFactory.decodeResource(
							getResources(), R.drawable.f8w);
					element[i].setPicXY(leftSideGap + 340, 157, 405,
							157 + 50);
				} else if (i == 6) { // FCz
					element[i].picGray = BitmapFactory.decodeResource(
							getResources(), R.drawable.fczg);
					element[i].picWhite = BitmapFactory.decodeResource(
							getResources(), R.drawable.fczw);
					element[i].setPicXY(leftSideGap + 219, 206, 284,
							206 + 50);
				} else if (i == 7) { // Cz
					element[i].picGray = BitmapFactory.decodeResource(
							getResources(), R.drawable.czg);
					element[i].picWhite = BitmapFactory.decodeResource(
							getResources(), R.drawable.czw);
					element[i].setPicXY(leftSideGap + 219, 265, 284,
							265 + 50);
				} else if (i == 8) { // C3
					element[i].picGray = BitmapFactory.decodeResource(
							getResources(), R.drawable.c3g);
					element[i].picWhite = BitmapFactory.decodeResource(
							getResources(), R.drawable.c3w);
					element[i].setPicXY(leftSideGap + 150, 265, 215,
							265 + 50);
				} else if (i == 9) { // C4
					element[i].picGray = BitmapFactory.decodeResource(
							getResources(), R.drawable.c4g);
					element[i].picWhite = BitmapFactory.decodeResource(
							getResources(), R.drawable.c4w);
					element[i].setPicXY(leftSideGap + 288, 265, 353,
							265 + 50);
				} else if (i == 10) { // Pz
					element[i].picGray = BitmapFactory.decodeResource(
							getResources(), R.drawable.pzg);
					element[i].picWhite = BitmapFactory.decodeResource(
							getResources(), R.drawable.pzw);
					element[i].setPicXY(leftSideGap + 219, 336, 284,
							336 + 50);
				} else if (i == 11) { // P3
					element[i].picGray = BitmapFactory.decodeResource(
							getResources(), R.drawable.p3g);
					element[i].picWhite = BitmapFactory.decodeResource(
							getResources(), R.drawable.p3w);
					element[i].setPicXY(leftSideGap + 150, 336, 215,
							336 + 50);
				} else if (i == 12) { // P4
					element[i].picGray = BitmapFactory.decodeResource(
							getResources(), R.drawable.p4g);
					element[i].picWhite = BitmapFactory.decodeResource(
							getResources(), R.drawable.p4w);
					element[i].setPicXY(leftSideGap + 288, 336, 353,
							336 + 50);
				} else if (i == 13) { // T5
					element[i].picGray = BitmapFactory.decodeResource(
							getResources(), R.drawable.t5g);
					element[i].picWhite = BitmapFactory.decodeResource(
							getResources(), R.drawable.t5w);
					element[i]
							.setPicXY(leftSideGap + 109, 380, 174, 380 + 50);
				} else if (i == 14) { // T6
					element[i].picGray = BitmapFactory.decodeResource(
							getResources(), R.drawable.t6g);
					element[i].picWhite = BitmapFactory.decodeResource(
							getResources(), R.drawable.t6w);
					element[i]
							.setPicXY(leftSideGap + 340, 380, 405, 380 + 50);
				} else if (i == 15) { // Oz
					element[i].picGray = BitmapFactory.decodeResource(
							getResources(), R.drawable.ozg);
					element[i].picWhite = BitmapFactory.decodeResource(
							getResources(), R.drawable.ozw);
					element[i]
							.setPicXY(leftSideGap + 219, 430, 284, 480);
				}
			}
		}

		/**
		 * Both handlers see every event. Returning false lets the view's own touch handling run as
		 * well; the view is long-clickable, so that handling accepts the gesture and later MOVE
		 * events keep arriving here.
		 */
		public boolean onTouch(View v, MotionEvent ev) {
			handleTwoFingers(ev);
			handleOneFingerSwipe(ev);
			return false;
		}

		/**
		 * A one-finger touch-down records the start point, clears swiped and hit-tests the icons
		 * at once, so taps act on touch-down rather than on release.
		 */
		private void handleOneFingerSwipe(MotionEvent ev) {
			int action = ev.getAction();
			int actionCode = action & MotionEvent.ACTION_MASK;
			if ((actionCode) == MotionEvent.ACTION_DOWN
					&& ev.getPointerCount() == 1) {
				oriXAxis = ev.getX();
				oriYAxis = ev.getY();
				swiped = false;

				if (DEBUG)
					Log.e(TAG, "oriXAxis= " + oriXAxis + "\n"); // for test

				handleSelectedChannel(oriXAxis, oriYAxis);
			}

			if ((actionCode) == MotionEvent.ACTION_MOVE
					&& ev.getPointerCount() == 1 && !swiped) {

				// The horizontal checks come first, so a diagonal move past 200 px in x is never
				// treated as up or down. A right swipe closes this screen and opens
				// FrequencyDomainActivity. Each swipe acts once, on the first move past the distance.
				if (ev.getX() > oriXAxis
						&& (ev.getX() - oriXAxis) > MIN_SLIDE_DISTANCE) { // swipe to right
					swiped = true;
					PowerDensity.this.finish();
					PowerDensity.this.startActivity(new Intent(
							PowerDensity.this, FrequencyDomainActivity.class));

					if (DEBUG)
						Log.e(TAG, "SWIPE TO RIGHT! /oriXAxis= " + oriXAxis
								+ " / " + ev.getX() + "\n");

				}

				else if (ev.getX() < oriXAxis
						&& (oriXAxis - ev.getX()) > MIN_SLIDE_DISTANCE) { // swipe to left
					// A left swipe only logs and leaves swiped false, so it logs again on each
					// further move.
					if (DEBUG)
						Log.e(TAG, "SWIPE TO LEFT! /oriXAxis= " + oriXAxis
								+ " / " + ev.getX() + "\n");

				}

				else if (ev.getY() < oriYAxis
						&& (oriYAxis - ev.getY()) > MIN_SLIDE_DISTANCE) { // swipe up
					swiped = true;
					// Later blocks pass through each channel's filter; samples already in oriData
					// stay as they were.
					filterTag = true;
					Toast.makeText(getContext(),
							R.string.Enable_Band_Pass_Filter,
							Toast.LENGTH_SHORT).show();

				}

				else if (ev.getY() > oriYAxis
						&& (ev.getY() - oriYAxis) > MIN_SLIDE_DISTANCE) { // swipe down
					swiped = true;
					// Later blocks are stored unfiltered.
					filterTag = false;
					Toast.makeText(getContext(),
							R.string.Disable_Band_Pass_Filter,
							Toast.LENGTH_SHORT).show();

				}

			}

		}

		/**
		 * Measures the distance between the first two pointers with Pythagoras: fingers at (0, 0)
		 * and (30, 40) are 50 px apart. The distance is stored when the second finger lands and
		 * compared with the new distance on each two-finger move.
		 */
		private void handleTwoFingers(MotionEvent ev) {
			int action = ev.getAction();
			int actionCode = action & MotionEvent.ACTION_MASK;
			if ((actionCode) == MotionEvent.ACTION_POINTER_DOWN
					&& ev.getPointerCount() == 2) {
				oriDistanceOfFingers = FloatMath.sqrt((ev.getX(0) - ev.getX(1))
						* (ev.getX(0) - ev.getX(1))
						+ (ev.getY(0) - ev.getY(1))
						* (ev.getY(0) - ev.getY(1)));
			}

			if ((actionCode) == MotionEvent.ACTION_MOVE
					&& ev.getPointerCount() == 2) {
				float newDistanceOfFingers = FloatMath
						.sqrt((ev.getX(0) - ev.getX(1))
								* (ev.getX(0) - ev.getX(1))
								+ (ev.getY(0) - ev.getY(1))
								* (ev.getY(0) - ev.getY(1)));
				Log.e(TAG, "**********new= " + newDistanceOfFingers);

				if (newDistanceOfFingers < oriDistanceOfFingers) {
					if (xAxisExtend > 0) {
						// pinch in: no scaling is applied
					}

				}

				if (newDistanceOfFingers > oriDistanceOfFingers) {
					if (xAxisExtend < 1) {
						// pinch out: no scaling is applied
					}

				}

			}

		}

		/**
		 * Clears the shared index and every channel's band maxima; a zero maximum makes
		 * modifyScale rescan that band on its next call.
		 */
		private void refreshScreen() {
			for (int i = 0; i < 16; i++) {
				Channel.indexOfSumAlpha = 0;
				element[i].tempAlphaMax = 0.0;
				element[i].tempBetaMax = 0.0;
				element[i].tempThetaMax = 0.0;
			}
		}

		/**
		 * Called on each one-finger touch-down with the touch point.
		 */
		private void handleSelectedChannel(float XAxis, float YAxis) {
			synchronized (this) {
				int selectedChannel = -1;

				// Picks the first channel whose icon rectangle strictly contains the point, so a
				// touch exactly on an edge misses; selectedChannel is 1-based and stays -1 on a
				// miss.
				for (int i = 0; i < 16; i++) {
					if ((element[i].rectf.left < XAxis)
							&& (element[i].rectf.right > XAxis)
							&& (element[i].rectf.top < YAxis)
							&& (element[i].rectf.bottom > YAxis)) {
						selectedChannel = i + 1;
						break;
					}

				}

				// 關閉或開啟頻帶繪圖結果使用
				if ((YAxis < 70) && (YAxis > 0) && (XAxis < 70)) {
					isThetaPressed = !isThetaPressed;
				}
				if ((YAxis < 140) && (YAxis > 70) && (XAxis < 70)) {
					isAlphaPressed = !isAlphaPressed;
				}
				if ((YAxis < 210) && (YAxis > 140) && (XAxis < 70)) {
					isBetaPressed = !isBetaPressed;
				}

				// Tapping a channel already shown does nothing; otherwise the next slot in turn is
				// replaced. From the start table {1, ..., 6}, taps on two hidden channels replace
				// channels 1 and 2 in slots 0 and 1. After slot 5 the counter reaches 7, and the
				// seventh tap wraps to slot 0.
				if (selectedChannel != -1
						&& !element[selectedChannel - 1].isSelected) {

					// 更新關閉的地名圖示
					nextIndexSelectedChannelTable++;
					if (DEBUG)
						Log.e(TAG, "selectedChannel= " + selectedChannel
								+ ", nextIndexSelectedChannelTable= "
								+ nextIndexSelectedChannelTable);// for test
					if (nextIndexSelectedChannelTable > selectedChannelTable.length) { // 當陣列超過 6 個，則關閉目前陣列第一個顯示的 View，然後打開另一個
						// On wrap-around, slot 0's channel is deselected and the new channel takes
						// slot 0.
						element[selectedChannelTable[0] - 1].isSelected = false;
						element[selectedChannel - 1].isSelected = true;
						nextIndexSelectedChannelTable = 1;
						selectedChannelTable[nextIndexSelectedChannelTable - 1] = selectedChannel;
					} else {
						// The slot's old channel is deselected, so FFT and modifyScale skip it
						// from now on; the > 0 test skips an empty slot.
						if (selectedChannelTable[nextIndexSelectedChannelTable - 1] > 0
								&& element[(selectedChannelTable[nextIndexSelectedChannelTable - 1] - 1)].isSelected)
							element[(selectedChannelTable[nextIndexSelectedChannelTable - 1] - 1)].isSelected = false;
						selectedChannelTable[nextIndexSelectedChannelTable - 1] = selectedChannel;
						element[selectedChannel - 1].isSelected = true;
					}

				}
			}
		}

		/**
		 * Every long press counts as handled, and nothing else is done with it.
		 */
		@Override
		public boolean onLongClick(View v) {
			return true;
		}

	}
}
