/*
 * Receives one-second blocks of samples for sixteen channels and keeps the latest four seconds of
 * each. It turns each channel's spectrum into three per-second band sums and shows the ratio or
 * sum of two chosen channels as a ball that drifts along a bar. A DrawFFTThread posts messages to
 * mHandler: what 0 only redraws, and what 1 passes a Vector to setData, which buffers the block,
 * runs FFT, advances the slot counter kept on element[0] and recomputes the two-channel value and,
 * when due, the baseline. onDraw compares that value with ratioBase to move the ball, while taps
 * choose channels, band, scale and mode, and one-finger swipes switch the filter or leave for
 * another activity. FFT must write the current slot before setData advances the counter, because
 * modifyScale_* and calculateBaseline read slot counter minus one.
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
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.android.Algorithm.FastFourierTransform;
import com.android.main.Buffer;
import com.android.main.Channel;
import com.android.main.DrawFFTThread;
import com.android.main.R;

import java.util.Vector;

/**
 * Hosts one SkullmapPullballView as its whole content; the view owns the worker thread and all
 * drawing state.
 */
public class SkullmapPullballActivity extends Activity{
	private SkullmapPullballView spv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The view's constructor starts the data thread, so data can arrive as soon as the view
		// exists.
		spv = new SkullmapPullballView(this);
		setContentView(spv);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Asks the view's DrawFFTThread to stop, then ends the activity, so leaving the screen by
		// any path also ends this screen.
		spv.dfftthread.setStopTag(true);
		this.finish();
		System.gc();
	}
	
	/**
	 * Draws the screen and handles its own input; the Handler it builds in its constructor binds
	 * to the constructing (UI) thread's looper, so data messages and touches are handled on the
	 * same thread.
	 */
	class SkullmapPullballView extends View implements View.OnTouchListener, View.OnLongClickListener {
		private boolean DEBUG = true;
		/**
		 * Seconds held in each channel's oriData; with sampleRate 128 the FFT input spans 4 × 128
		 * = 512 samples.
		 */
		final private int secondForFFT = 4;
		private String TAG = "SkullmapPullballView";
		private String msgToDisplay = "";
		private Paint paint;
		/**
		 * Sixteen channels indexed 0–15; selectedChannelTable and the tap code use numbers 1–16,
		 * so they read element[n - 1].
		 */
		private Channel[] element;
		private Toast popMsg;
		private Buffer buffer;
		/**
		 * Next one-second slot of oriData to fill, from 0 up to secondForFFT; once the buffer is
		 * full it stays at secondForFFT.
		 */
		private int indexForDataBuffer;
		private int sampleRate;
		private FastFourierTransform fft;
		/**
		 * When set, each incoming block passes through its channel's filter before buffering;
		 * vertical swipes switch it.
		 */
		private boolean filterTag;
		private float oriDistanceOfFingers;
		private int selectionForNextDisplay;
		private float oriXAxis, oriYAxis;
		private boolean swiped; // a swipe of this touch has acted; the next touch-down clears it
		/**
		 * The two compared channels as numbers 1–16; slot 0 is the numerator (or first addend) and
		 * is labelled at the right end of the bar, slot 1 at the left.
		 */
		private int[] selectedChannelTable;
		// Picture on the screen.
		final private int picChannelWidth = 50, picChannelHeight = 50;
		final private int topBottomGap = 50, leftSideGap = 15, rightSideGap = 20;
		final private int skullSignalGap = 10;
		// minimum swipe distance
		final private int MIN_SLIDE_DISTANCE = 200;
		private int skullMapWidth, skullMapHeight;
		private int signalFrameWidth, signalFrameHeight;
		/**
		 * Slot (counted from 1) written by the last channel tap; 0 before the first tap, then
		 * cycles 1, 2, 1, 2.
		 */
		private int nextIndexSelectedChannelTable;
		// Skullmap Pictures
		private Bitmap bitmapOrg, bitmapAlphaw, bitmapAlphag, bitmapBetaw, bitmapBetag, bitmapThetaw, bitmapThetag;
		private Bitmap bitmapAfter;
		/**
		 * Skull map area: 500 × 470 placed 15 px from the left and 50 px from the top.
		 */
		private RectF rectForBitmap;
		/**
		 * Band buttons, 70 × 70, stacked at the left edge; handleSelectedChannel tests the same
		 * numbers as literals.
		 */
		private RectF rectForBitmapTheta, rectForBitmapAlpha, rectForBitmapBeta;
		/**
		 * At most one of these is true: every tap sets the tapped flag and clears the other two;
		 * all three can be false.
		 */
		private boolean isThetaPressed, isAlphaPressed, isBetaPressed;
		
		//-----------------------
		// Draw Line
		private int startTimeToDraw;
		private int xAxisExtend;
		final private int baseLineSecond = 10;
		private boolean baseLineSecondTag;
		
		// 股票指示圖, 指的
		private GradientDrawable mDrawable;
		
		//------Thread
		private DrawFFTThread dfftthread; 
		
		// slider
		private int powerDifferenceOfTwoChannels;
		/**
		 * Latest ratio or sum for the active band, set by modifyScale_ratio or modifyScale_plus; 0
		 * when no band is active.
		 */
		private float powerDifferenceOfTwoChannels_float;
		/**
		 * Step for the current frame only; onDraw sets it, applies it to the ball and resets it to
		 * 0.
		 */
		private int ballOffset;
		
		// scale picture
		private Bitmap bitmapPlus, bitmapSubtract, bitmapTimes10, bitmapDivide10, 
								bitmapPlus1, bitmapSubtract1, bitmapRatiobydivide, bitmapRatiobyplus; 
		/**
		 * Scale and mode buttons, 50 × 50, in a column at x 650 and one at x 750; their touch
		 * ranges are repeated as literals in handleSelectedChannel, so move both together.
		 */
		private RectF rectForBitmapPlus1, rectForBitmapSubtract1, rectForBitmapTimes10, rectForBitmapDivide10;
		private RectF rectForBitmapPlus, rectForBitmapSubtract, rectForBitmapRatiobydivide, rectForBitmapRatiobyplus;
		/**
		 * Level the ball's value is compared against; replaced by baseline each time
		 * calculateBaseline fires, and changed by the scale buttons in between.
		 */
		private float ratioBase;
		/**
		 * "DIVIDE" or "PLUS", compared ignoring case; selects ratio versus sum in setData,
		 * calculateBaseline and the Approach text.
		 */
		private String ratioTag;
		
		private Bitmap bitmapBall;
		/**
		 * Ball's box in the bar's translated coordinates; it keeps its position between frames, so
		 * each onDraw moves it from where the previous one left it.
		 */
		private RectF rectForBitmapBall;

		// 儲存線上平均值
		private float baseline;
		/**
		 * Slot number at which calculateBaseline fires; 10 at start, moved to the current counter
		 * plus 10 by the mode buttons.
		 */
		private int baselineLength = 10, baselineLengthFixed = 10; 
		
		public SkullmapPullballView(Context context) {
			super(context);
			SkullmapPullballActivity.this.setTitle("SkullmapAndPullball");
			// Samples per channel in every incoming block; the copy lengths in
			// putDataIntoDataBuffer depend on it.
			sampleRate = 128;
			
			paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(1);
			this.setOnTouchListener(this);
			this.setLongClickable(false);
			// Registering the listener after setLongClickable(false) makes the view long-clickable
			// again, so long presses reach onLongClick.
			this.setOnLongClickListener(this);
			oriDistanceOfFingers = 0;
			
			selectionForNextDisplay = -1;
			
			oriXAxis = 0;
			oriYAxis = 0;
			
			// initial element array
			element = new Channel[16];

			// Each channel is named by its index as a string, "0" to "15".
			for (int i = 0; i < 16; i++) {
				element[i] = new Channel(Integer.toString(i));
			}// for(i)
			
			indexForDataBuffer = 0;
			
			fft = new FastFourierTransform();
			filterTag = false;
			popMsg = new Toast(this.getContext());

			// initial selectedChannelTable
			selectedChannelTable = new int[2];
			
			skullMapWidth = 500;
			skullMapHeight = 470;
			
			// 989 − 500 = 489 px wide; 420 split over the two selected channels gives 210 px each.
			signalFrameWidth = (989 - skullMapWidth);
			signalFrameHeight =  420 / selectedChannelTable.length;
			
			nextIndexSelectedChannelTable = 0;
			
			// initial() writes selectedChannelTable and every element's icons, so it must run
			// after both arrays are created.
			initial();
			bitmapOrg = BitmapFactory.decodeResource(getResources(), R.drawable.eeglayout);
			
			bitmapAlphaw = BitmapFactory.decodeResource(getResources(), R.drawable.alphaw);
			bitmapAlphag = BitmapFactory.decodeResource(getResources(), R.drawable.alphag);
			bitmapBetaw = BitmapFactory.decodeResource(getResources(), R.drawable.betaw);
			bitmapBetag = BitmapFactory.decodeResource(getResources(), R.drawable.betag);
			bitmapThetaw = BitmapFactory.decodeResource(getResources(), R.drawable.thetaw);
			bitmapThetag = BitmapFactory.decodeResource(getResources(), R.drawable.thetag);
			
			bitmapBall = BitmapFactory.decodeResource(getResources(), R.drawable.ball);
			rectForBitmapBall = new RectF(0, 0, 100, 100);
			
			// Mutable copy of the skull map; onDraw draws this copy rather than bitmapOrg.
			bitmapAfter =  bitmapOrg.copy(bitmapOrg.getConfig(), true);
			
			rectForBitmap = new RectF(leftSideGap, topBottomGap, (leftSideGap + skullMapWidth), (topBottomGap + skullMapHeight));
			
			rectForBitmapTheta = new RectF(0, 0, 70, 70);
			rectForBitmapAlpha = new RectF(0, 70, 70, 140);
			rectForBitmapBeta = new RectF(0, 140, 70, 210);
			
			isThetaPressed = false;
			// Alpha is the active band when the screen opens.
			isAlphaPressed = true;
			isBetaPressed = false;			
			
			startTimeToDraw = 0;
			xAxisExtend = 1;
			baseLineSecondTag = false;
			
			 mDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
				        new int[] { Color.rgb( 0, 0, 255),Color.rgb(0,255,255) ,Color.rgb( 0,255,0) , Color.rgb(255, 255, 0), Color.rgb( 255, 0, 0) });//分别为开始颜色，中间夜色，结束颜色
			  mDrawable.setShape(GradientDrawable.RECTANGLE);
			  mDrawable.setBounds(new Rect(0, 0, 200, 10));
			  mDrawable.setGradientRadius((float) (Math.sqrt(2) * 60));
			mDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			
			powerDifferenceOfTwoChannels = 0;
			powerDifferenceOfTwoChannels_float = 0;
			ballOffset = 0;
			
			//scale picture
			bitmapPlus = BitmapFactory.decodeResource(getResources(), R.drawable.plus);
			bitmapSubtract = BitmapFactory.decodeResource(getResources(), R.drawable.subtract);
			bitmapTimes10 = BitmapFactory.decodeResource(getResources(), R.drawable.times10);
			bitmapDivide10 = BitmapFactory.decodeResource(getResources(), R.drawable.divide10);
			bitmapPlus1 = BitmapFactory.decodeResource(getResources(), R.drawable.plus1);
			bitmapSubtract1 = BitmapFactory.decodeResource(getResources(), R.drawable.subtract1);
			
			bitmapRatiobydivide = BitmapFactory.decodeResource(getResources(), R.drawable.ratiobydivide);
			bitmapRatiobyplus = BitmapFactory.decodeResource(getResources(), R.drawable.ratiobyplus);
			
			rectForBitmapPlus1 = new RectF(650, 0, 700, 50);
			rectForBitmapSubtract1 = new RectF(750, 0, 800, 50);
			rectForBitmapTimes10 = new RectF(650, 50, 700, 100);
			rectForBitmapDivide10 = new RectF(750, 50, 800, 100);
			rectForBitmapPlus = new RectF(650, 100, 700, 150);
			rectForBitmapSubtract = new RectF(750, 100, 800, 150);
			rectForBitmapRatiobydivide = new RectF(650, 150, 700, 200);
			rectForBitmapRatiobyplus = new RectF(750, 150, 800, 200);

			// Starting reference of 50 until the first baseline, which replaces it after the
			// eleventh data block.
			ratioBase = 50;
			ratioTag = "DIVIDE";
			baseline = 1;
			
			// Started last, after every field the handler path reads has been set; the thread is
			// named from TAG plus "Thread".
			dfftthread = new DrawFFTThread(mHandler, this.TAG+"Thread");
			dfftthread.start();
		}//SurfaceView(context)

		// 0: redraw the screen, 1: new data arrived
		private final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// what 1 must carry a Vector whose first sixteen elements are double[] blocks, one
				// per channel in channel order.
				switch (msg.what) {
				case 0:
					invalidate();
					break;
				case 1:
					setData((Vector) msg.obj);
				}
			}
	    };
		
		/*
		 * select the first channels in order, beginning from one
		 */
		private void initial2() {
			// Writes channel numbers 1 and 2 into the table and marks element[0] and element[1],
			// matching the number-minus-one rule; earlier selections are not cleared.
			for (int i = 0; i < selectedChannelTable.length; i++) {
				// initial encoding for initial selected channels; order beginning from one
				selectedChannelTable[i] = i + 1;
				element[i].isSelected = true;
			}// for(i)
		}
		
		private void setData(Vector v) {
			// handleSelectedChannel takes the same lock, so the selected table and band flags do
			// not change while the ratio and baseline are computed.
			synchronized (this) {
				if (DEBUG) {
					Log.e(TAG, "In setData()");
				} // if(DEBUG)

				// An empty Vector is ignored: the counter does not move and nothing is redrawn.
				if (v.size() > 0) {
					putDataIntoDataBuffer(v);

					// FFT writes its band sums into the slot at the current counter, and the
					// increment below makes that slot counter − 1 for everything that follows.
					FFT();
										
					element[0].indexOfSumAlpha++;
					// With FFTResultData of length L, when the counter reaches 2L the value
					// becomes 2L / L × L − 1 = 2L − 1; between multiples of L it keeps its
					// previous value.
					if (element[0].indexOfSumAlpha >= element[0].FFTResultData.length) {
						if (element[0].indexOfSumAlpha % element[0].FFTResultData.length == 0) { 
							startTimeToDraw = element[0].indexOfSumAlpha / element[0].FFTResultData.length * element[0].FFTResultData.length - 1; 
						} 
					}
					if (ratioTag.equalsIgnoreCase("PLUS")) {
						modifyScale_plus();
					}
					else {modifyScale_ratio();}
					// Runs after the ratio or sum is computed, and ratioBase is updated before
					// invalidate, so the frame that follows already compares against the new
					// baseline.
					calculateBaseline();					
					invalidate();
				} // if(v.size())
			}// synchronized{}
		}//setData()
		
		private void calculateBaseline() {
			// Fires once, right after slot baselineLength has been written. With the initial 10,
			// that is the eleventh data block, and it averages slots 0–9; after a mode tap at
			// counter k it fires once slot k + 10 is written and averages slots k to k + 9.
			if (element[0].indexOfSumAlpha-1 == this.baselineLength) {
				float temp1 = 0, temp2 = 0; 
				if (isThetaPressed) {
					// Averages the ten slots before the newest one for each selected channel; in
					// DIVIDE mode the two divisions by 10 cancel in the ratio.
					for (int i = baselineLength - 10; i < baselineLength; i++) {
						temp1 += element[selectedChannelTable[0]-1].sumTheta[i];
						temp2 += element[selectedChannelTable[1]-1].sumTheta[i];
					}
					temp1 = temp1 / 10;
					temp2 = temp2 / 10;
					if (this.ratioTag.equalsIgnoreCase("DIVIDE")) {
						baseline = temp1 / temp2;
					}
					else {
						baseline = temp1 + temp2;
					}
				}
				else if (isAlphaPressed) {
					for (int i = baselineLength - 10; i < baselineLength; i++) {
						temp1 += element[selectedChannelTable[0]-1].sumAlpha[i];
						temp2 += element[selectedChannelTable[1]-1].sumAlpha[i];
					}
					temp1 = temp1 / 10;
					temp2 = temp2 / 10;
					if (this.ratioTag.equalsIgnoreCase("DIVIDE")) {
						baseline = temp1 / temp2;
					}
					else {
						baseline = temp1 + temp2;
					}
				}
				else if (isBetaPressed) {
					for (int i = baselineLength - 10; i < baselineLength; i++) {
						temp1 += element[selectedChannelTable[0]-1].sumBeta[i];
						temp2 += element[selectedChannelTable[1]-1].sumBeta[i];
					}
					temp1 = temp1 / 10;
					temp2 = temp2 / 10;
					if (this.ratioTag.equalsIgnoreCase("DIVIDE")) {
						baseline = temp1 / temp2;
					}
					else {
						baseline = temp1 + temp2;
					}
				}
				// Replaces any manual scale change; if no band is active none of the branches run
				// and ratioBase receives the previous baseline unchanged.
				ratioBase = baseline;
			}
		}

		private void putDataIntoDataBuffer(Vector v) {
			// Each Vector element is cast to double[], so element i must hold channel i's block;
			// switching the filter affects only new blocks, and seconds already buffered stay as
			// they were.
			if (filterTag) {
				for (int i = 0; i < 16; i++) {
					element[i].oneSecData = element[i].filter.filter((double[]) v.elementAt(i));
				}
			} else {
				for (int i = 0; i < 16; i++) {
					element[i].oneSecData = (double[]) v.elementAt(i);
				}
			}

			// if data finish, then throw away the old data and store the new one

			// Situation 1: the buffer is not full
			if (indexForDataBuffer < secondForFFT) {
				// Filling phase: block n goes to samples n × 128 up to n × 128 + 127.
				for (int i = 0; i < 16; i++) {
					System.arraycopy(element[i].oneSecData, 0,
							element[i].oriData, indexForDataBuffer * sampleRate, sampleRate);
				}// for(i)

				// Situation 2: the buffer is already full, then throw away the
				// old data and store the new one
			} else {
				// throw away the old one
				for (int c = 0; c < 16; c++) {
					// Full phase: seconds 1–3 move down to 0–2, freeing the last second for the
					// new block.
					for (int sec = 0; sec < secondForFFT - 1; sec++) {
						for (int s = 0; s < sampleRate; s++) {
							element[c].oriData[sec * sampleRate + s] = 
								element[c].oriData[(sec * sampleRate) + s + sampleRate];
						}// for(s: second)
					}// for(sec:(secondForFFT))
				}// for(i: channel)

				// store the new one
				for (int i = 0; i < 16; i++) {
					// Here indexForDataBuffer equals secondForFFT, so the block lands at (4 − 1) ×
					// 128 = 384, the last second.
					System.arraycopy(element[i].oneSecData, 0, element[i].oriData,
							(indexForDataBuffer - 1) * sampleRate, sampleRate);
				}// for(i): storing
			}// if(){}else{}

			// Trace: blocks 1–4 fill slots 0–3 and raise the index to 4; block 5 shifts, writes
			// slot 3, raises the index to 5, and the check below sets it back to 4.
			indexForDataBuffer++;
			
			// keep the index at the last slot once the buffer is full
			if (indexForDataBuffer == secondForFFT + 1) {
				indexForDataBuffer = secondForFFT;
			} // if(dataIndex == window)

		}//putDataIntoDataBuffer()

		private void FFT() {
			// Every channel writes into the slot named by element[0]'s counter, so that one
			// counter keeps all sixteen channels' band sums aligned.
			for (int i = 0; i < 16; i++) {
				// The magnitude result replaces FFTResultData on each call; the band loops below
				// read spectrum bins 12–26, 44–59 and 49–99.
				element[i].FFTResultData = fft.fftMag2(element[i].oriData);
				// theta band
				for (int j = 12; j < 27.0; j++) {
					// Adds to the slot rather than assigning, so the slot's starting value counts;
					// because the counter advances after every block, each slot is visited once
					// per channel until the counter is reset.
					element[i].sumTheta[element[0].indexOfSumAlpha] += 
						element[i].FFTResultData[j];
				}

				// alpha band
				for (int j = 44; j < 60; j++) {
					element[i].sumAlpha[element[0].indexOfSumAlpha] += 
						element[i].FFTResultData[j];
				}

				// beta band
				for (int j = 49; j < 100; j++) {
					element[i].sumBeta[element[0].indexOfSumAlpha] += 
						element[i].FFTResultData[j];
				}

			}// for(int i)
			// Logs only channel 0's three sums for the slot just filled.
			if (DEBUG) {
				Log.i(TAG, "in FFT, sumTheta[" + 
						element[0].indexOfSumAlpha + "]= "+ 
						element[0].sumTheta[element[0].indexOfSumAlpha]);
			}
			if (DEBUG) {
				Log.i(TAG, "in FFT, sumAlpha[" + 
						element[0].indexOfSumAlpha + "]= "+ 
						element[0].sumAlpha[element[0].indexOfSumAlpha]);
			}
			if (DEBUG) {
				Log.i(TAG, "in FFT, sumBeta[" + 
						element[0].indexOfSumAlpha + "]= "+ 
						element[0].sumBeta[element[0].indexOfSumAlpha]);
			}
		}//FFT()
		
		private void modifyScale_ratio() {
			// Divides table slot 0's band sum by table slot 1's, both read at counter − 1, the
			// slot this block's FFT just filled; with the initial table {9, 10} that is element[8]
			// over element[9].
			if (selectedChannelTable.length == 2) {
				if (isThetaPressed) {
					powerDifferenceOfTwoChannels_float = 
						(float)(element[selectedChannelTable[0] - 1].sumTheta[element[0].indexOfSumAlpha-1] / 
								element[selectedChannelTable[1] - 1].sumTheta[element[0].indexOfSumAlpha-1]);
				}
				else if (isAlphaPressed) {
					powerDifferenceOfTwoChannels_float = 
						(float)(element[selectedChannelTable[0] - 1].sumAlpha[element[0].indexOfSumAlpha-1] / 
								element[selectedChannelTable[1] - 1].sumAlpha[element[0].indexOfSumAlpha-1]);
				}
				else if (isBetaPressed) {
					powerDifferenceOfTwoChannels_float = (float)(element[selectedChannelTable[0] - 1].sumBeta[element[0].indexOfSumAlpha-1] / 
																			element[selectedChannelTable[1] - 1].sumBeta[element[0].indexOfSumAlpha-1]);
				}
				else {
					// With no band active the value is 0, so the ball drifts left whenever
					// ratioBase is above 0.
					powerDifferenceOfTwoChannels_float = 0;
				}
			} else {
				Log.e(TAG, "More than two channnels were selected");
			}
		}

		private void modifyScale_plus() {
			// Same slot and channels as the ratio mode, but adds the two sums; used when ratioTag
			// is "PLUS".
			if (selectedChannelTable.length == 2) {
				if (isThetaPressed) {
					powerDifferenceOfTwoChannels_float = (float)(element[selectedChannelTable[0]-1].sumTheta[element[0].indexOfSumAlpha-1] + 
							element[selectedChannelTable[1]-1].sumTheta[element[0].indexOfSumAlpha-1]);
				}
				else if (isAlphaPressed) {
					powerDifferenceOfTwoChannels_float = (float)(element[selectedChannelTable[0]-1].sumAlpha[element[0].indexOfSumAlpha-1] + 
							element[selectedChannelTable[1]-1].sumAlpha[element[0].indexOfSumAlpha-1]);
				}
				else if (isBetaPressed) {
					powerDifferenceOfTwoChannels_float = (float)(element[selectedChannelTable[0]-1].sumBeta[element[0].indexOfSumAlpha-1] + 
							element[selectedChannelTable[1]-1].sumBeta[element[0].indexOfSumAlpha-1]);
				}
				else {
					powerDifferenceOfTwoChannels_float = 0;
				}
			} else {
				Log.e(TAG, "More than two channnels were selected");
			}
		}

		private void modifyScale_subtract() {
			// The cast truncates toward zero, e.g. 12.7 − 3.2 = 9.5 becomes 9; the result goes to
			// the int field rather than the float one.
			if (selectedChannelTable.length == 2) {
				if (isThetaPressed) {
					powerDifferenceOfTwoChannels = (int)(element[selectedChannelTable[0]-1].sumTheta[element[0].indexOfSumAlpha-1]	- 
							element[selectedChannelTable[1]-1].sumTheta[element[0].indexOfSumAlpha-1]);
				}
				else if (isAlphaPressed) {
					powerDifferenceOfTwoChannels = (int)(element[selectedChannelTable[0]-1].sumAlpha[element[0].indexOfSumAlpha-1]	- 
							element[selectedChannelTable[1]-1].sumAlpha[element[0].indexOfSumAlpha-1]);
				}
				else if (isBetaPressed) {
					powerDifferenceOfTwoChannels = (int)(element[selectedChannelTable[0]-1].sumBeta[element[0].indexOfSumAlpha-1]	- 
							element[selectedChannelTable[1]-1].sumBeta[element[0].indexOfSumAlpha-1]);
				}
				else {
					powerDifferenceOfTwoChannels = 0;
				}
			} else {
				Log.e(TAG, "More than two channnels were selected");
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (DEBUG) {
				Log.e(TAG, "in onDraw!");
			} // if(DEBUG)

			// Clears the frame to white, then draws in fill style from 1-px paint.
			canvas.drawColor(Color.WHITE);
			paint.setStrokeWidth(1);
			paint.setStyle(Paint.Style.FILL);		
			
			canvas.drawBitmap(bitmapAfter, null, rectForBitmap, paint);
			
			// Each band button shows its white image when active and its gray one otherwise.
			if (isThetaPressed) {canvas.drawBitmap(bitmapThetaw, null, rectForBitmapTheta, paint);}
			else {
				canvas.drawBitmap(bitmapThetag, null, rectForBitmapTheta, paint);				
			}
			if (isAlphaPressed) {
				canvas.drawBitmap(bitmapAlphaw, null, rectForBitmapAlpha, paint);
			}
			else {canvas.drawBitmap(bitmapAlphag, null, rectForBitmapAlpha, paint);}
			if (isBetaPressed) {canvas.drawBitmap(bitmapBetaw, null, rectForBitmapBeta, paint);}
			else {canvas.drawBitmap(bitmapBetag, null, rectForBitmapBeta, paint);}
			
			for (int i = 0; i < 16; i++){
				// Icons are white only for selected channels after the counter passes 1 with no
				// band active; the loop at the end of onDraw redraws every icon over these, white
				// for selected and gray otherwise, so that loop decides what is finally seen.
				if (element[i].isSelected && element[i].indexOfSumAlpha > 1) {
					if (!isThetaPressed && !isAlphaPressed && !isBetaPressed) {
						canvas.drawBitmap(element[i].picWhite, null, element[i].rectf, paint);
					}
				}//if{}
				else {
					canvas.drawBitmap(element[i].picGray, null, element[i].rectf, paint);
				}//else
			}	
			
			// draw slider
			canvas.drawBitmap(bitmapPlus1, null, rectForBitmapPlus1, paint);
			canvas.drawBitmap(bitmapSubtract1, null, rectForBitmapSubtract1, paint);
			canvas.drawBitmap(bitmapTimes10, null, rectForBitmapTimes10, paint);
			canvas.drawBitmap(bitmapDivide10, null, rectForBitmapDivide10, paint);
			canvas.drawBitmap(bitmapPlus, null, rectForBitmapPlus, paint);
			canvas.drawBitmap(bitmapSubtract, null, rectForBitmapSubtract, paint);
			canvas.drawBitmap(bitmapRatiobydivide, null, rectForBitmapRatiobydivide, paint);
			canvas.drawBitmap(bitmapRatiobyplus, null, rectForBitmapRatiobyplus, paint);			
			
			// draw the ball, moving towards the side the ratio deviates to
			canvas.save(); // 反覆使用原本的畫面位置
			// The ball's box starts at 0–100 here, centre 50, which puts it inside the bar drawn
			// below at (505, 200).
			canvas.translate(755, 200);

			// Moves 10 px per frame toward the side the value lies on: above the base the centre
			// goes 50, 60, … and stops at 200 after 15 frames; below it stops at −200 after 25.
			// Each redraw, including what 0 messages, moves it again.
			if (powerDifferenceOfTwoChannels_float > ratioBase) {
				if (rectForBitmapBall.centerX() >= 200)
					ballOffset = 0;
				else
					ballOffset = ballOffset + 10;
			} else if (powerDifferenceOfTwoChannels_float <  ratioBase) {
				if (rectForBitmapBall.centerX() <= -200)
					ballOffset = 0;
				else
					ballOffset = ballOffset - 10;
			} 
			else {
				ballOffset = 0;
			}
			
			// offset changes the stored box, so the move carries over to the next frame.
			rectForBitmapBall.offset(ballOffset, 0);
			canvas.drawBitmap(bitmapBall, null, rectForBitmapBall, paint);
			ballOffset = 0;
			
			paint.setTextSize(20);
			canvas.restore();			
			
			// 滑稽桿
						canvas.save(); // 反覆使用原本的畫面位置
						// Bar of 500 × 100 starting at (505, 200); its centre line at x 250 lands
						// at 755, where the ball's coordinates begin.
						canvas.translate(505, 200);
						paint.setColor(Color.GRAY);
						paint.setStrokeWidth(5);
						paint.setStyle(Paint.Style.STROKE);

						canvas.drawRect(new RectF(0, 0, 500, 100), paint);
						paint.setStrokeWidth(1); //改回一般的粗度
						// Thin centre line; the stroke width was set back to 1 just above so it
						// isn't drawn 5 px thick.
						canvas.drawLine(250, 0, 250, 100, paint);

						paint.setTextSize(20);
						paint.setStyle(Paint.Style.FILL); // 恢復set
      // Text lines sit below the bar in translated coordinates: the approach at y 200, the base
      // and value at 250, the baseline average at 300.
      if(ratioTag.equalsIgnoreCase("DIVIDE")) {
          
				canvas.drawText("Approach: " + element[this.selectedChannelTable[0]-1].channelName + "/" + element[this.selectedChannelTable[1]-1].channelName, 0, 200, paint);
        
      }else {
        
        canvas.drawText("Approach: " + element[this.selectedChannelTable[0]-1].channelName + "+" + element[this.selectedChannelTable[1]-1].channelName, 0, 200, paint);
        
      }
						
          canvas.drawText("BaseLine/Ratio: " + Float.toString(ratioBase) + " / "
              + powerDifferenceOfTwoChannels_float, 0,
          250, paint);
          canvas.drawText("Avg. of " + this.baselineLength + "sec: " + 
              this.baseline, 0, 300, paint);
          // Slot 1's channel is labelled at the left and slot 0's at the right, the side the ball
          // moves toward when the value exceeds the base.
          canvas.drawText(element[this.selectedChannelTable[1] - 1].channelName, 0, 145, paint);
          canvas.drawText(element[this.selectedChannelTable[0] - 1].channelName, 450, 145, paint);
					canvas.restore(); // 繪畫功能完成，並且回復原本狀態
										
			for (int i = 0; i < 16; i++) {
					if (element[i].isSelected) {
						canvas.drawBitmap(element[i].picWhite, null, element[i].rectf, paint);
					}// if{}
					else {
				    canvas.drawBitmap(element[i].picGray, null, element[i].rectf, paint);				
					}
			}//for(int i)
			
			// The data index is split by 60 into quotient and remainder without zero padding, e.g.
			// 125 shows as "2:5".
			SkullmapPullballActivity.this.setTitle("SkullmapAndPullball"+", "+
					 Buffer.getDataIndex()/60+":"+Buffer.getDataIndex()%60);
		}// onDraw()

		/*
		 * pick a color by comparing the value with the mean value
		 */
		private int pickColorByRatio(double oriValue, double ratio) {
			
			// Buckets oriValue against ratio with limit 0.5; for ratio 10: 16 is red, 12 yellow, 7
			// light blue, 4 deep blue, and exactly 10 falls through to green.
			float limit = 0.5F;
			this.msgToDisplay = "";
			int retColor;
			
			if ( oriValue > (1 + limit) * ratio) {
				// 3: red
				retColor = Color.rgb(255, 0, 0);
				this.msgToDisplay = "Red, " + oriValue + ", " + ratio + ", " + (oriValue - ratio);
			} else if ( oriValue <= (1 + limit) * ratio && oriValue > (1.0) * ratio) {
				// 2: yellow
				retColor = Color.rgb(255, 255, 0);
				this.msgToDisplay = "Yellow, " + oriValue + ", " + ratio + ", " + (oriValue - ratio);
			} else if ( oriValue < limit * ratio) {
				// 1: deep blue
				retColor = Color.rgb(0, 0, 255);
				this.msgToDisplay = "Deep Blue, " + oriValue + ", " + ratio + ", " + (ratio - oriValue);
			}  else if (oriValue >= limit * ratio && oriValue < (1.0) * ratio) {
				retColor = Color.rgb(0, 255, 255);
				this.msgToDisplay = "Light Blue, " + oriValue + ", " + ratio + ", " + (ratio - oriValue);
			} else {
				// 4: green
				retColor = Color.rgb(0, 255, 0);
				this.msgToDisplay = "Green, " + ratio + ", " + (oriValue - ratio);
			}

			// Appends the index of the first selected channel (number minus one) and that
			// channel's meanAlpha.
			this.msgToDisplay = this.msgToDisplay + ", ch="+Integer.toString(this.selectedChannelTable[0]-1) + ", mean= " +element[this.selectedChannelTable[0]-1].meanAlpha;
		
			return retColor;
		}
		private int pickColor(double oriValue, double maxValue) {
			int retColor;
			String temp;
			double decay = 0.0;

			if (maxValue > 1) {
				// Scales oriValue so that maxValue maps onto the packed int of Color.rgb(0, 255,
				// 0); the thresholds below are packed colour ints, which are negative because
				// their top byte is 0xFF.
				decay = Color.rgb(0, 255, 0) / maxValue;
			}// if(maxValue)
			int oriValue_2 = (int) (oriValue * decay);

			// With maxValue at 1 or less, decay stays 0, so oriValue_2 is 0, above every
			// threshold, and the last branch is taken.
			if (oriValue_2 < Color.rgb(0, 0, 255)) {
				retColor = Color.rgb(255, 0, 0);
				temp = "1";
			} else if (oriValue_2 < Color.rgb(0, 255, 0)) {
				retColor = Color.rgb(255, 255, 0);
				temp = "2";
			} else if (oriValue_2 < Color.rgb(0, 255, 255)) {
				retColor = Color.rgb(0, 255, 0);
				temp = "3";
			} else if (oriValue_2 < Color.rgb(255, 0, 0)) {
				retColor = Color.rgb(0, 255, 255);
				temp = "4";
			} else {
				retColor = Color.rgb(0, 0, 255);
				temp = "5";
			} // nested if-else-if

			if (DEBUG) {
				Log.i(TAG, "oriValue / "
						+ "newValue / " 
						+ "retColor / temp /" 
						+ "ratio/ " 
						+ "maxValue= " 
						+ Integer.toHexString((int) oriValue)
						+ " / "
						+ Integer.toHexString(oriValue_2) + " / "
						+ Integer.toHexString(retColor) + " / " + temp + " / "
						+ decay + " / " + maxValue);
			}// if(DEBUG)
			
			this.msgToDisplay = "";
			return retColor;
		}// pickColor(double oriValue, double maxValue)

		/*
		 * position (from one) of the channel in the selected table, 1000 if it is not selected
		 */
		private int getSignalFrameHeightScale(int channelNumber) {
			int result = 1000;

			for (int i = 0; i < selectedChannelTable.length; i++) {
				// Table values are numbers 1–16 while channelNumber is an index 0–15; with the
				// table {9, 10}, index 8 gives 1, index 9 gives 2 and any other gives 1000.
				if ((selectedChannelTable[i] - 1) == channelNumber) {
					result = i + 1;
					break;
				} // if{}
			}// for(int i)

			return result;
		}

		/*
		 * initial floating picture for graphic configuration
		 */
		private void initial() {
			// Channel numbers 9 and 10, that is element[8] and element[9], form the starting pair;
			// nextIndexSelectedChannelTable is still 0, so the first tap replaces slot 0.
			selectedChannelTable[0] = 9;
			element[8].isSelected = true;
			
			selectedChannelTable[1] = 10;
			element[9].isSelected = true;
			
			// Each branch loads a gray and a white icon, the shared powerdensity bitmap and a box
			// whose coordinates differ by 50 on both axes, matching picChannelWidth and
			// picChannelHeight; these boxes are both the drawn positions and the tap targets.
			for (int i = 0; i < 16; i++) {
				if (i == 0) {
					element[i].picGray = BitmapFactory.decodeResource(
							getResources(), R.drawable.fpzg);
					element[i].picWhite = BitmapFactory.decodeResource(
							getResources(), R.drawable.fpzw);
					element[i].setPicXY(234, 94, 284, 144);

					element[i].picPowerDensity = BitmapFactory.decodeResource(
							getResources(), R.drawable.powerdensity);
				} else if (i == 1) {
					element[i].picGray = BitmapFactory.decodeResource(
							getResources(), R.drawable.fzg);
					element[i].picWhite = BitmapFactory.decodeResource(
							getResources(), R.drawable.fzw);
					element[i].setPicXY(234, 146, 284, 196);

					element[i].picPowerDensity = BitmapFactory.decodeResource(
							getResources(), R.drawable.powerdensity);
				} else if (i == 2) {
					element[i].picGray = BitmapFactory.decodeResource(
							getResources(), R.drawable.f3g);
					element[i].picWhite = BitmapFactory.decodeResource(
							getResources(), R.drawable.f3w);
					element[i].setPicXY(165, 184, 215, 234);

					element[i].picPowerDensity = BitmapFactory.decodeResource(
							getResources(), R.drawable.powerdensity);
				} else if (i == 3) {
					element[i].picGray = BitmapFactory.decodeResource(
							getResources(), R.drawable.f4g);
					element[i].picWhite = BitmapFactory.decodeResource(
							getResources(), R.drawable.f4w);
					element[i].setPicXY(303, 184, 353, 234);

					element[i].picPowerDensity = BitmapFactory.decodeResource(
							getResources(), R.drawable.powerdensity);
				} else if (i == 4) {
					element[i].picGray = BitmapFactory.decodeResource(
							getResources(), R.drawable.f7g);
					element[i].picWhite = BitmapFactory.decodeResource(
							getResources(), R.drawable.f7w);
					element[i].setPicXY(117, 157, 167, 207);

					element[i].picPowerDensity = BitmapFactory.decodeResource(
							getResources(), R.drawable.powerdensity);
				} else if (i == 5) {
					element[i].picGray = BitmapFactory.decodeResource(
							getResources(), R.drawable.f8g);
					element[i].picWhite = BitmapFactory.decodeResource(
							getResources(), R.drawable.f8w);
					element[i].setPicXY(355, 157, 405, 207);

					element[i].picPowerDensity = BitmapFactory.decodeResource(
							getResources(), R.drawable.powerdensity);
				} else if (i == 6) {
					element[i].picGray = BitmapFactory.decodeResource(
							getResources(), R.drawable.fczg);
					element[i].picWhite = BitmapFactory.decodeResource(
							getResources(), R.drawable.fczw);
					element[i].setPicXY(234, 206, 284, 256);

					element[i].picPowerDensity = BitmapFactory.decodeResource(
							getResources(), R.drawable.powerdensity);
				} else if (i == 7) {
					element[i].picGray = BitmapFactory.decodeResource(
							getResources(), R.drawable.czg);
					element[i].picWhite = BitmapFactory.decodeResource(
							getResources(), R.drawable.czw);
					element[i].setPicXY(234, 265, 284, 315);

					element[i].picPowerDensity = BitmapFactory.decodeResource(
							getResources(), R.drawable.powerdensity);
				} else if (i == 8) {
					element[i].picGray = BitmapFactory.decodeResource(
							getResources(), R.drawable.c3g);
					element[i].picWhite = BitmapFactory.decodeResource(
							getResources(), R.drawable.c3w);
					element[i].setPicXY(165, 265, 215, 315);

					element[i].picPowerDensity = BitmapFactory.decodeResource(
							getResources(), R.drawable.powerdensity);
				} else if (i == 9) {
					element[i].picGray = BitmapFactory.decodeResource(
							getResources(), R.drawable.c4g);
					element[i].picWhite = BitmapFactory.decodeResource(
							getResources(), R.drawable.c4w);
					element[i].setPicXY(303, 265, 353, 315);

					element[i].picPowerDensity = BitmapFactory.decodeResource(
							getResources(), R.drawable.powerdensity);
				} else if (i == 10) {
					element[i].picGray = BitmapFactory.decodeResource(
							getResources(), R.drawable.pzg);
					element[i].picWhite = BitmapFactory.decodeResource(
							getResources(), R.drawable.pzw);
					element[i].setPicXY(234, 336, 284, 386);

					element[i].picPowerDensity = BitmapFactory.decodeResource(
							getResources(), R.drawable.powerdensity);
				} else if (i == 11) {
					element[i].picGray = BitmapFactory.decodeResource(
							getResources(), R.drawable.p3g);
					element[i].picWhite = BitmapFactory.decodeResource(
							getResources(), R.drawable.p3w);
					element[i].setPicXY(165, 336, 215, 386);

					element[i].picPowerDensity = BitmapFactory.decodeResource(
							getResources(), R.drawable.powerdensity);
				} else if (i == 12) {
					element[i].picGray = BitmapFactory.decodeResource(
							getResources(), R.drawable.p4g);
					element[i].picWhite = BitmapFactory.decodeResource(
							getResources(), R.drawable.p4w);
					
					element[i].setPicXY(303, 336, 353, 386);

					element[i].picPowerDensity = BitmapFactory.decodeResource(
							getResources(), R.drawable.powerdensity);
				} else if (i == 13) {
					element[i].picGray = BitmapFactory.decodeResource(
							getResources(), R.drawable.t5g);
					element[i].picWhite = BitmapFactory.decodeResource(
							getResources(), R.drawable.t5w);
					element[i].setPicXY(124, 380, 174, 430);

					element[i].picPowerDensity = BitmapFactory.decodeResource(
							getResources(), R.drawable.powerdensity);
				} else if (i == 14) {
					element[i].picGray = BitmapFactory.decodeResource(
							getResources(), R.drawable.t6g);
					element[i].picWhite = BitmapFactory.decodeResource(
							getResources(), R.drawable.t6w);
					
					element[i].setPicXY(355, 380, 405, 430);

					element[i].picPowerDensity = BitmapFactory.decodeResource(
							getResources(), R.drawable.powerdensity);
				} else if (i == 15) {
					element[i].picGray = BitmapFactory.decodeResource(
							getResources(), R.drawable.ozg);
					element[i].picWhite = BitmapFactory.decodeResource(
							getResources(), R.drawable.ozw);
					element[i].setPicXY(234, 430, 284, 480);

					element[i].picPowerDensity = BitmapFactory.decodeResource(
							getResources(), R.drawable.powerdensity);
				}// else{}
			}// for(int i)
		}// initial()
		
		@Override
		public boolean onTouch(View v, MotionEvent e) {
			// The two-finger handler runs first; each handler checks the pointer count, so one-
			// and two-finger gestures don't both act on the same event.
			handleTwoFingers(e);
			handleOneFingerSwipe(e);

			// Returning false leaves the event unconsumed, so the view's own touch handling,
			// including long-click detection, still runs.
			return false;
		}//onTouch()
		
		/*
		 *  Handle selected channel and swipes
		 */
		private void handleOneFingerSwipe(MotionEvent event) {
			int action = event.getAction();
			// Masking drops the pointer-index bits, so the second finger's down event is
			// recognised as ACTION_POINTER_DOWN.
			int actionCode = action & MotionEvent.ACTION_MASK;

			// Handle the Down event which means user touched screen on position
			// (getX(0), getY(0)). Then fetch the channel's index through
			// function, handleSelectedChannel(x, y).
			if (actionCode == MotionEvent.ACTION_DOWN
					&& event.getPointerCount() == 1) {
				oriXAxis = event.getX();
				oriYAxis = event.getY();
				swiped = false;
				if (DEBUG) {
					Log.e(TAG, "oriXAxis= " + oriXAxis + "\n");
				}// if(DEBUG)
				
				// Every one-finger press also hit-tests its down point, so a swipe that starts on
				// a channel or button also triggers that tap.
				handleSelectedChannel(oriXAxis, oriYAxis);
			}// if(event)
			
			// ----------------------------
			// handle swipe left and right
			// ----------------------------
			if (actionCode == MotionEvent.ACTION_MOVE
					&& event.getPointerCount() == 1 && !swiped) {
				
				// Horizontal tests come first, so a diagonal drag past 200 px on both axes counts
				// as horizontal. A swipe acts once, on the first MOVE beyond the distance; the
				// next DOWN starts a new one.
				if (event.getX() > oriXAxis && (event.getX() - oriXAxis) > MIN_SLIDE_DISTANCE) {
					swiped = true;
					// Ends this activity before starting the next; onStop then stops the data
					// thread.
					SkullmapPullballActivity.this.finish();
					SkullmapPullballActivity.this.startActivity(new Intent(SkullmapPullballActivity.this, PowerDensityandSkullmapActivity.class));
					if (DEBUG) {
						Log.e(TAG, "SWIPE TO RIGHT! /oriXAxis= " + oriXAxis
								+ " / " + event.getX() + "\n");
					} // if(DEBUG)
				}// if(SWIPE TO RIGHT)
				else if (event.getX() < oriXAxis && (oriXAxis - event.getX()) > MIN_SLIDE_DISTANCE) {
					if (DEBUG) {
						Log.e(TAG, "SWIPE TO LEFT! /oriXAxis= " + oriXAxis
								+ " / " + event.getX() + "\n");
					} // if(DEBUG)
				} // if(SWIPE TO LEFT)
				
				else if (event.getY() < oriYAxis && (oriYAxis - event.getY()) > MIN_SLIDE_DISTANCE) {
					swiped = true;
					// An upward swipe turns the filter on from the next data block; the seconds
					// already buffered stay unfiltered until they are shifted out.
					filterTag = true;
					Toast.makeText(this.getContext(),
							R.string.Enable_Band_Pass_Filter, Toast.LENGTH_SHORT).show();
				}
				//電腦的y軸圖跟一般我們在數學上用的軸線上下相反
				else if (event.getY() > oriYAxis && (event.getY() - oriYAxis) > MIN_SLIDE_DISTANCE) {
					swiped = true;
					// A downward swipe turns the filter off, again from the next block.
					filterTag = false;
					Toast.makeText(this.getContext(),
							R.string.Disable_Band_Pass_Filter, Toast.LENGTH_SHORT).show();
				}// if(SWIPE DOWN)

			}// if(event)

		}
		
		private void handleTwoFingers(MotionEvent event){
			int action = event.getAction();
			int actionCode = action & MotionEvent.ACTION_MASK;

			// ----------------------------
			// get distance between the two
			// fingers
			// ----------------------------
			// spacing between two fingers when screen was first touched
			if (actionCode == MotionEvent.ACTION_POINTER_DOWN
					&& event.getPointerCount() == 2) {
				// Straight-line spacing when the second finger lands, which later moves are
				// compared with.
				oriDistanceOfFingers = FloatMath.sqrt((event.getX(0) - event.getX(1)) * (event.getX(0) - event.getX(1))
						+ (event.getY(0) - event.getY(1)) * (event.getY(0) - event.getY(1)));
			}

			// the new (screen-pressed-time) spacing between two fingers
			if (actionCode == MotionEvent.ACTION_MOVE
					&& event.getPointerCount() == 2) {
				// Spacing on each two-finger move, logged on every move whatever DEBUG is.
				float newDistanceOfFingers = FloatMath.sqrt((event.getX(0) - event.getX(1)) * (event.getX(0) - event.getX(1))
						+ (event.getY(0) - event.getY(1)) * (event.getY(0) - event.getY(1)));

				Log.e(TAG, "**********new= " + newDistanceOfFingers);
				// The new spacing < oriDistanceOfFingers
				if (newDistanceOfFingers < oriDistanceOfFingers
						&& xAxisExtend > 0) {
				}
				// The new spacing > oriDistanceOfFingers
				if (newDistanceOfFingers > oriDistanceOfFingers
						&& xAxisExtend < 5) {
				}
			}// this judgement depends on ACTION_MOVE only 
		}

		/*
		 * users select a channel on the skull map, a band button or a scale
		 * button; at most two channels are selected, a new one replaces an
		 * older one
		 */
		private void handleSelectedChannel(float x, float y) {
			synchronized (this) {
			// -----------------------------
			// Select(Open) channel
			// -----------------------------
			int selectedChannel = -1;
			for (int i = 0; i < 16; i++) {
				// Strict comparisons: a tap exactly on an icon's edge selects nothing; channels
				// are tested in index order and the first match wins.
				if (element[i].rectf.left < x && element[i].rectf.right > x
						&& element[i].rectf.top < y
						&& element[i].rectf.bottom > y) {
					selectedChannel = i + 1;
					break;
				}// if{}

			}// for(int i)

			// determine if clicked theta button
			if(x < 70 && (y>0 && y<70)){
				// The inner test holds for either value, so every tap here flips theta and clears
				// alpha and beta; tapping the active band leaves all three off.
				if(this.isThetaPressed != !(this.isThetaPressed)){
					this.isThetaPressed = !(this.isThetaPressed);
					isAlphaPressed = false;
					isBetaPressed = false;
				}//if
			}// theta

					// determine if clicked alpha button
					if (x < 70 && (y > 70 && y < 140)) {
						if (this.isAlphaPressed != !(this.isAlphaPressed)) {
							this.isAlphaPressed = !(this.isAlphaPressed);
							isThetaPressed = false;
							isBetaPressed = false;
						}// if
					}// alpha

					// determine if clicked beta button
					if (x < 70 && (y > 140 && y < 210)) {
						if (this.isBetaPressed != !(this.isBetaPressed)) {
							this.isBetaPressed = !(this.isBetaPressed);
							isThetaPressed = false;
							isAlphaPressed = false;
						}// if
					}// beta
					// ----------------------
					// determine scale times
					// ----------------------
					if ((x > 650 && x < 700) && (y > 0 && y < 50)) {
						// Scale buttons change ratioBase only until calculateBaseline next fires
						// and replaces it.
						this.ratioBase += 1;
					}// plus 1
					if ((x > 750 && x < 800) && (y > 0 && y < 50)) {
						// The floors keep ratioBase from going below 0: 5 − 1 gives 4, but 0.5 is
						// left as it is.
						if (this.ratioBase >= 1) {
							this.ratioBase -= 1;
						}
					}// subtract 1
					if ((x > 650 && x < 700) && (y > 50 && y < 100)) {
						this.ratioBase *= 10;
					}// times 10
					if ((x > 750 && x < 800) && (y > 50 && y < 100)) {
						// Dividing needs at least 10: 50 becomes 5, while 5 is left unchanged.
						if (this.ratioBase >= 10) {
							this.ratioBase /= 10;
						}
					}// divide 10
					if ((x > 650 && x < 700) && (y > 100 && y < 150)) {
						// Float steps of 0.1 accumulate rounding, so repeated taps can give values
						// like 50.300003.
						this.ratioBase += 0.1;
					}// plus 0.1
					if ((x > 750 && x < 800) && (y > 100 && y < 150)) {
						if (this.ratioBase >= 0.1) {
							this.ratioBase -= 0.1;
					}
				}// subtract 0.1
				if ((x > 650 && x < 700) && (y > 150 && y < 200)) {
					// Both mode buttons move the baseline window to the next ten slots and set the
					// mode used there; the baseline is recomputed ten blocks later, not at once.
					this.baselineLength = element[0].indexOfSumAlpha + 10;
					this.ratioTag = "DIVIDE";
				}// 設定baseline
				if ((x > 750 && x < 800) && (y > 150 && y < 200)) {
					this.baselineLength = element[0].indexOfSumAlpha + 10;
					this.ratioTag = "PLUS";
				}// 設定baseline
					// ----------------------
					// 更改selectedChannelTable
					// ----------------------

					// 還沒選的
					if (-1 != selectedChannel
							&& false == element[selectedChannel - 1].isSelected) {

						// Runs only for a tapped channel that isn't already selected; tapping a
						// selected channel changes nothing.
						++nextIndexSelectedChannelTable;

						if (DEBUG) {
							Log.e(TAG, "selectedChannel= " + selectedChannel
									+ ", nextIndexSelectedChannelTable= "
									+ nextIndexSelectedChannelTable);
						} // if(DEBUG)

						// (1) table is full: start over from the first slot
						if (nextIndexSelectedChannelTable > selectedChannelTable.length) {

							// Trace from {9, 10}: tapping 3 gives slot 1 → {3, 10}, tapping 5
							// gives slot 2 → {3, 5}, tapping 7 passes 2 and wraps here → {7, 5}
							// with the index back at 1, so each tap replaces the older of the two.
							element[selectedChannelTable[0] - 1].isSelected = false;

							element[selectedChannel - 1].isSelected = true;

							nextIndexSelectedChannelTable = 1;

							selectedChannelTable[nextIndexSelectedChannelTable - 1] = selectedChannel;

							// (2) replace the channel in the next slot
						} else {

							// Clears the old occupant of the slot first so its icon turns gray; a
							// zero entry is skipped because element[-1] does not exist.
							if (selectedChannelTable[nextIndexSelectedChannelTable - 1] > 0
									&& true == element[selectedChannelTable[nextIndexSelectedChannelTable - 1] - 1].isSelected) {
								element[selectedChannelTable[nextIndexSelectedChannelTable - 1] - 1].isSelected = false;
							}
							
							selectedChannelTable[nextIndexSelectedChannelTable - 1] = selectedChannel;
							element[selectedChannel - 1].isSelected = true;
						}//(1)else{}
					}// if{} //選為白色

			}// synchronized{}
		}//handleSelectedChannel(float x, float y)
		
		/*
		 * reset the band index and maxima of all channels
		 */
		private void refreshScreen() {
			// FFT indexes every channel by element[0]'s counter, so zeroing it restarts writing at
			// slot 0, and calculateBaseline fires again only when the counter climbs back to
			// baselineLength + 1.
			for (int i = 0; i < 16; i++) {
				element[i].indexOfSumAlpha = 0;
				element[i].tempAlphaMax = 0;
				element[i].tempBetaMax = 0;
				element[i].tempThetaMax = 0;
			}// for(int i)
		}
		
		/*
		 * consume long clicks without any action
		 */
		@Override
		public boolean onLongClick(View v) {
			return true;
		}
		
	}//SkullmapPullballView
}
