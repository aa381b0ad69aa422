/*
 * Shows a live bar chart of canonical correlation results computed over four data channels. A
 * DrawCCAThread, started in the view's constructor, posts four channel arrays to mHandler about
 * once a second. setData slides each new second into a two-second window per channel, runs the
 * analysis, turns result bins 32 to 44 into screen coordinates and repaints. Touches can switch to
 * CCADomainActivity, toggle per-channel FIR filtering of newly arriving data, or record dialog and
 * pinch messages in msgToDisplay. onStop tells the thread to stop and finishes the activity.
 */
package com.android.testbtspp2_1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.android.Algorithm.CanonicalCorrelationAnalysis;
import com.android.MathClass.QuickSort;
import com.android.main.Buffer;
import com.android.main.FIRFilterImplementation;
import com.android.main.R;

import java.util.Vector;

public class CCADomainActivity2 extends Activity
{
	/**
	 * The only content view; onStop reaches into it to stop its data thread.
	 */
	private CCADomainView cdv;
	private String TAG = "CCADomainActivity2";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		cdv = new CCADomainView(this);
		setContentView(cdv);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		Log.e(TAG, "-- ON STOP --");
		// The worker checks this flag once per loop, so a message already being prepared may still
		// be posted; finish() means coming back to this screen builds a new view and a new thread.
		cdv.dccathread.setStopTag(true);
		finish();
	}

	/**
	 * Holds the sliding data window, the latest result bins and all gesture state; touch callbacks
	 * and handler messages both run on the thread that created the view.
	 */
	class CCADomainView extends View implements View.OnTouchListener,
			View.OnLongClickListener
	{
		private boolean DEBUG = true;// true:Enable Debug message, false:Disable
										// Debug message
		private String TAG = "CCADomainView";

		// Data
		private Buffer buffer;

		// Data displayed each time
		private final int secondForCCA = 2;// Window duration for CCA

		// Message about displaying string
		private String msgToDisplay = "";

		// Painting and Display related
		private Paint paint;

		// Gesture event related
		private final int topGap = 50;
		private final int bottomGap = 50;
		private final int leftSideGap = 40;
		private final int rightSideGap = 40;
		/**
		 * Index in 32..44 of the largest result bin, written by modifyScale and stored as the last
		 * element of info.
		 */
		private int MaxIndex = 0; //index of the max value
		/**
		 * Pixels a single finger must travel from its touch-down point before a swipe counts.
		 */
		private final int MIN_SLIDE_DISTANCE = 200;
		/**
		 * First and last result bins shown; the axis labels read bin i as i/4+1 Hz, so 32..44
		 * spans 9 to 12 Hz in 0.25 Hz steps.
		 */
		private final int displayFrom = 32;
		private final int displayTo = 44;
		/**
		 * Used both as bar width and as the x step between bins, so neighbouring bars touch.
		 */
		private final int barThickLevel = 22;// Thickness of result display bar
		/**
		 * Finger spacing at the moment the second finger came down; pinch moves are compared
		 * against it.
		 */
		private float oriDistanceOfFingers;
		/**
		 * Choice picked in the long-click dialog, or -1 when none is pending.
		 */
		private int selectionForNextDisplay;
		private float oriXAxis, oriYAxis;
		private boolean swiped; // a swipe of this touch has acted; the next touch-down clears it

		// cca data
		private double[] ch1Buffer;
		private double[] ch2Buffer;
		private double[] ch3Buffer;
		private double[] ch4Buffer;
		/**
		 * Holds the analysis output until modifyScale overwrites bins 0..44 in place with screen y
		 * values; the raw correlations for the display range then survive only in info.
		 */
		private double[] CCAResultBuffer;

		// thread related
		protected DrawCCAThread dccathread;
		/**
		 * Number of seconds currently in the window, from 0 up to secondForCCA.
		 */
		private int indexForDataBuffer;
		private int sampleRate;
		private CanonicalCorrelationAnalysis cca;

		// Frame setting
		private int frameWidth;
		private int frameHeight;
		/**
		 * Left x of each bin's bar, filled for bins 0..44 by modifyScale.
		 */
		private int XAxis[];

		// FIR filter
		private FIRFilterImplementation firCH1;
		private FIRFilterImplementation firCH2;
		private FIRFilterImplementation firCH3;
		private FIRFilterImplementation firCH4;
		/**
		 * Set by an upward swipe and cleared by a downward one; it is read only when new data
		 * arrive, so it changes the window one second at a time.
		 */
		private boolean filterTag;

		// Popout message
		private Toast popMsg;
		
		//display data
		private double[] info;
		private QuickSort qsort;

		public CCADomainView(Context context)
		{
			super(context);
			CCADomainActivity2.this.setTitle("CCA Domain Display(" + secondForCCA+" seconds window)");

			// Initialize
			// Data
			sampleRate = 128;
			buffer = new Buffer();

			// paint
			paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(1);

			// Gesture
			setOnTouchListener(this);
			setLongClickable(true);
			setOnLongClickListener(this);
			oriDistanceOfFingers = 0;
			selectionForNextDisplay = -1;
			oriXAxis = 0f;
			oriYAxis = 0f;

			// data buffer
			ch1Buffer = new double[sampleRate * secondForCCA];
			ch2Buffer = new double[sampleRate * secondForCCA];
			ch3Buffer = new double[sampleRate * secondForCCA];
			ch4Buffer = new double[sampleRate * secondForCCA];
			// Replaced wholesale by each CCA() call; modifyScale then reads indices up to 44 from
			// whatever array is returned.
			CCAResultBuffer = new double[sampleRate];

			// thread delivering the data for CCA
			dccathread = new DrawCCAThread(mHandler, "2sec");
			dccathread.start();
			indexForDataBuffer = 0;
			cca = new CanonicalCorrelationAnalysis();

			// frame setting
			frameWidth = 720;
			frameHeight = 300;
			XAxis = new int[sampleRate];

			// FIR filter
			firCH1 = new FIRFilterImplementation();
			firCH2 = new FIRFilterImplementation();
			firCH3 = new FIRFilterImplementation();
			firCH4 = new FIRFilterImplementation();
			filterTag = false;

			// message Toast
			popMsg = new Toast(getContext());
			//sorting
			qsort = new QuickSort(); 
			
			//for display
			info = new double[14];
		}

		// setData() -> putDataIntoDataBuffer()
		private void setData(Vector<double[]> v)
		{
			if (DEBUG)
				Log.e(TAG, "In setData()");
			// A null vector or fewer than four arrays is logged and dropped without touching the
			// window.
			if (v != null && v.size() >= 4)
			{
				// The first delivery only fills the buffers and returns 1; every later one returns
				// 2 and triggers analysis, rescaling and invalidate, which schedules onDraw to
				// read the XAxis and scaled values just written.
				if (putDataIntoDataBuffer(v) == secondForCCA)
				{
					CCA();
					modifyScale();
					invalidate();
				}
			} else
			{
				Log.e(TAG, "Data wrong in Vector");
			}
		}

		/**
		 * Appends one second (sampleRate samples) per channel to the window and returns the number
		 * of seconds it holds, capped at secondForCCA. Each array must hold at least sampleRate
		 * values or arraycopy throws.
		 */
		private int putDataIntoDataBuffer(Vector<double[]> v)
		{
			double[] data1, data2, data3, data4;

			// modify data
			if (filterTag)
			{
				data1 = firCH1.filter(v.elementAt(0)); // from the first put
														// data
				data2 = firCH2.filter(v.elementAt(1));
				data3 = firCH3.filter(v.elementAt(2));
				data4 = firCH4.filter(v.elementAt(3));
			} else
			{
				data1 = v.elementAt(0); // from the first put data
				data2 = v.elementAt(1);
				data3 = v.elementAt(2);
				data4 = v.elementAt(3);
			}

			// Once the window is full, shift the older second to the front
			// and put the new data behind it
			if (indexForDataBuffer == secondForCCA)
			{
				// For a two-second window this outer loop runs once, moving the newer second into
				// the first slot.
				for (int i = 0; i < indexForDataBuffer - 1; i++)
					for (int j = 0; j < sampleRate; j++)
					{
						ch1Buffer[sampleRate * i + j] = ch1Buffer[sampleRate
								* i + j + sampleRate];
						ch2Buffer[sampleRate * i + j] = ch2Buffer[sampleRate
								* i + j + sampleRate];
						ch3Buffer[sampleRate * i + j] = ch3Buffer[sampleRate
								* i + j + sampleRate];
						ch4Buffer[sampleRate * i + j] = ch4Buffer[sampleRate
								* i + j + sampleRate];
					}
				// scan all values into data buffer
				System.arraycopy(data1, 0, ch1Buffer, (indexForDataBuffer - 1)
						* sampleRate, sampleRate);
				System.arraycopy(data2, 0, ch2Buffer, (indexForDataBuffer - 1)
						* sampleRate, sampleRate);
				System.arraycopy(data3, 0, ch3Buffer, (indexForDataBuffer - 1)
						* sampleRate, sampleRate);
				System.arraycopy(data4, 0, ch4Buffer, (indexForDataBuffer - 1)
						* sampleRate, sampleRate);
			} else
			{

				System.arraycopy(data1, 0, ch1Buffer, indexForDataBuffer
						* sampleRate, sampleRate);
				System.arraycopy(data2, 0, ch2Buffer, indexForDataBuffer
						* sampleRate, sampleRate);
				System.arraycopy(data3, 0, ch3Buffer, indexForDataBuffer
						* sampleRate, sampleRate);
				System.arraycopy(data4, 0, ch4Buffer, indexForDataBuffer
						* sampleRate, sampleRate);
			}
			indexForDataBuffer++;

			// Caps the counter so a full window takes the shift path on every later call.
			if (indexForDataBuffer == secondForCCA + 1)
				indexForDataBuffer--; // tag>s => tag = s

			return indexForDataBuffer;
		}

		private void CCA()
		{
			if (DEBUG)
				Log.e(TAG, "In CCA()");

			// Passes the four full windows and their sample count, 256; the returned array must
			// hold at least 45 bins for the scaling and drawing steps.
			CCAResultBuffer = cca.CCA(ch1Buffer, ch2Buffer, ch3Buffer,
					ch4Buffer, sampleRate * secondForCCA);
		}

		private void modifyScale()
		{
			if (DEBUG)
				Log.e(TAG, "In modifyScale()");

			// Modify scale to fit into the screen
			double Atemp=0,AmaxValue=0;
			for (int i = displayFrom; i <= displayTo; i++)
				{
				AmaxValue = Math.max(AmaxValue, CCAResultBuffer[i]);
				
				//Get index for max value
				if(AmaxValue != Atemp){
					MaxIndex = i;
					Atemp = AmaxValue;
				}
				}
			
			//info put data for displayed
			for(int i=0; i<13; i++)
				info[i] = CCAResultBuffer[i+displayFrom];
			info[info.length -1] = MaxIndex;
			
			// XAxis[30] is zeroed so bins 0..30 get 22*i+40 (bin 30 gets 700); from bin 31 on that
			// 700 is subtracted, so bin 32 lands at 44 and bin 44 at 308, just right of the y axis
			// at 40.
			XAxis[30] = 0;
			for (int i = 0; i <= displayTo; i++)
			{
				XAxis[i] = barThickLevel * i+leftSideGap - XAxis[30];
				// Maps a value v to 300 - v*300/max, so the maximum touches the top edge y=0 and
				// zero sits on the baseline y=300; for example v=0.5 with max 0.8 gives 300 -
				// 187.5 = 112.5.
				CCAResultBuffer[i] = CCAResultBuffer[i]
						* (frameHeight / AmaxValue) * (-1) + frameHeight;
			}
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			super.onDraw(canvas);
			if (DEBUG)
				Log.e(TAG, "onDraw!");

			// Clear
			canvas.drawColor(Color.BLACK);

			// Display points via rectangles
			paint.setStyle(Paint.Style.FILL);
			paint.setTextSize(20);
			paint.setColor(Color.WHITE);
			// Draws bins 32..43 as filled yellow bars from their scaled top down to the baseline;
			// bin 44 only sets where the x axis ends.
			for (int i = displayFrom; i < displayTo; i++)
			{
				paint.setColor(Color.WHITE);
				// With four bins per Hz, bins 32, 36 and 40 get labels 9, 10 and 11 under their
				// bar, and 9.5, 10.5 and 11.5 two bins further right.
				if (i % 4 == 0)
				{// label each whole and half Hz
					canvas.drawText(Integer.toString(i / 4 + 1), XAxis[i],
							frameHeight + 20, paint);
					if (i + 0.5 < displayTo)
						canvas
								.drawText(Double.toString(i / 4 + 1.5),
										XAxis[i + 2], frameHeight + 20, paint);
				}
				paint.setColor(Color.YELLOW);
				canvas.drawRect(XAxis[i], (float) CCAResultBuffer[i], (XAxis[i]
						+ barThickLevel), frameHeight, paint);
			}

			paint.setColor(Color.WHITE);
			// The y axis runs from y=50 down to the baseline at 300; the x axis ends one pixel
			// past bin 44's left edge, at x=309.
			canvas.drawLine(leftSideGap, topGap, leftSideGap, frameHeight, paint); 					// Y-Axis
			canvas.drawLine(leftSideGap, frameHeight, XAxis[displayTo]+1, frameHeight, paint); 		// X-Axis

			paint.setTextSize(20);
			canvas.drawText("Cor.", 10, topGap, paint);
			canvas.drawText("(%)", 10, topGap + 15, paint);
			canvas.drawText("Hz", (XAxis[displayTo] ), frameHeight + 10, paint);
		
			//For testing information display.
			double i = 0;
			int j = 0;
			float freq = 9f; //displayed hertz 9Hz ~ 11.75Hz and the first window is 9Hz
			int dis=20;
			// Since 0.25 is exact in binary, freq reaches 11.75 exactly and the loop prints 12
			// lines.
			while(freq <= 11.75){
			// Line k shows info[k]*100 as a percentage at x=360 and y = 20k+50, so info[12] is not
			// listed.
			canvas.drawText(freq+"Hz, " + Double.toString(info[j]*100) + "%" ,frameWidth/2 , (float)(dis * i + topGap), paint);				
			freq += 0.25;
			i++;
			j++;
			}
		}
		
		

		/**
		 * Renders the scaled bins as a yellow polyline joining each bin to the next, with fixed
		 * gray labels from 8 to 11.75 Hz along the baseline and msgToDisplay drawn at (100,100).
		 */
		protected void onDraw1(Canvas canvas)
		{
			super.onDraw(canvas);
			if (DEBUG)
				Log.e(TAG, "onDraw!");

			// Clear
			canvas.drawColor(Color.BLACK);

			// Curve
			paint.setStyle(Paint.Style.STROKE);
			paint.setTextSize(1);
			paint.setColor(Color.YELLOW);
			for (int i = displayFrom; i <= displayTo; i++)
				canvas.drawLine(XAxis[i], (int) CCAResultBuffer[i],
						XAxis[i + 1], (int) CCAResultBuffer[i + 1], paint);

			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.GRAY);
			paint.setTextSize(15);
			canvas.drawText("8", XAxis[displayFrom - 4], frameHeight, paint);
			canvas.drawText("9", XAxis[displayFrom], frameHeight, paint);
			canvas
					.drawText("9.25", XAxis[displayFrom + 1], frameHeight,
							paint);
			canvas
					.drawText("9.5", XAxis[displayFrom + 2], frameHeight, paint);
			canvas
					.drawText("9.75", XAxis[displayFrom + 3], frameHeight,
							paint);
			canvas.drawText("10", XAxis[displayFrom + 4], frameHeight, paint);
			canvas
					.drawText("10.25", XAxis[displayFrom + 5], frameHeight,
							paint);
			canvas
					.drawText("10.5", XAxis[displayFrom + 6], frameHeight,
							paint);
			canvas.drawText("10.75", XAxis[displayFrom + 7], frameHeight,
					paint);
			canvas.drawText("11", XAxis[displayFrom + 8], frameHeight, paint);
			canvas
					.drawText("11.25", XAxis[displayFrom + 9], frameHeight,
							paint);
			canvas.drawText("11.5", XAxis[displayFrom + 10], frameHeight, paint);
			canvas
					.drawText("11.75", XAxis[displayTo], frameHeight,
							paint);
			canvas.drawText("Hz", XAxis[displayTo] + leftSideGap, frameHeight, paint);

			// Message string
			canvas.drawText(msgToDisplay, 100, 100, paint);
		}

		/******************
		 * Handler Thread *
		 ******************/
		// Handle messages from threads
		private final Handler mHandler = new Handler()
		{
			// Message 1 carries the thread's Vector of four channel arrays and message 0 only asks
			// for a repaint; the no-argument Handler is bound to the creating thread's looper, so
			// this never runs alongside drawing or touch handling.
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					case 1:
						setData((Vector<double[]>) msg.obj);
						break;
					case 0:
						invalidate();// Re-draw CCA graphs
						break;
				}
			}
		};

		/**************************
		 * Touch and long click   *
		 **************************/
		@Override
		public boolean onTouch(View v, final MotionEvent event)
		{
			// Both handlers see every event; returning false leaves it unconsumed, so the view's
			// own touch handling can still detect the long click.
			handleTwoFingers(event);
			handleOneFingerSwipe(event);

			return false;
		}

		@Override
		public boolean onLongClick(View v)
		{
			// Picking an item only records a choice; OK then shows it and resets the choice to -1.
			new AlertDialog.Builder(getContext())
					.setTitle(R.string.app_name)
					.setSingleChoiceItems(
							R.array.select_dialog_items2,
							0,
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog,
										int whichButton)
								{
									switch (whichButton)
									{
										case 0 :
											selectionForNextDisplay = 0;
											break;
										case 1 :
											selectionForNextDisplay = 1;
											break;
										case 2 :
											selectionForNextDisplay = 2;
											break;
										case 3 :
											selectionForNextDisplay = 3;
											break;
										default :
											break;
									}
								}
							})
					.setPositiveButton(R.string.timeDomainDialog_button_ok,
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog,
										int whichButton)
								{
									if (selectionForNextDisplay != -1)
									{
										msgToDisplay = selectionForNextDisplay + "/pressed";
									}
									selectionForNextDisplay = -1;
								}
							})
					.setNegativeButton(R.string.timeDomainDialog_button_cancel,
							new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog,
										int whichButton)
								{
									// Cancel appends to the message rather than replacing it, so
									// repeated cancels pile up "3/" entries.
									msgToDisplay += "3/";
								}
							}).show();

			if (DEBUG)
				Log.e(TAG, "onLongClick!\n");
			// Returning true marks the long click as handled.
			return true;
		}

		/***********************************
		 * Handle left/right/up/down-Swipe *
		 ***********************************/
		private void handleOneFingerSwipe(MotionEvent event)
		{
			int action = event.getAction();
			int actionCode = action & MotionEvent.ACTION_MASK;

			// Touch-down records the start point that every later move is measured against.
			if ((actionCode == MotionEvent.ACTION_DOWN)
					&& (event.getPointerCount() == 1))
			{
				oriXAxis = event.getX();
				oriYAxis = event.getY();
				swiped = false;
				if (DEBUG)
					Log.e(TAG, "oriXAxis= " + oriXAxis + "\n");
			}

			// Acts once per gesture, on the first move event past the threshold. Horizontal checks
			// come first, so a diagonal swipe counts as horizontal.
			if ((actionCode == MotionEvent.ACTION_MOVE)
					&& (event.getPointerCount() == 1) && !swiped)
			{
				// Moving more than 200 pixels right ends this activity and opens
				// CCADomainActivity; swiped is set first so later moves in the same gesture do
				// nothing.
				if ((event.getX() > oriXAxis)
						&& ((event.getX() - oriXAxis) > MIN_SLIDE_DISTANCE))
				{// swipe to right, switch to CCADomainActivity
					swiped = true;
					CCADomainActivity2.this.finish();
					CCADomainActivity2.this.startActivity(new Intent(
							CCADomainActivity2.this, CCADomainActivity.class));
					if (DEBUG)
						Log.e(TAG, "SWIPE TO RIGHT! /oriXAxis= " + oriXAxis
								+ " / " + event.getX() + "\n");
				} else if ((event.getX() < oriXAxis)
						&& ((oriXAxis - event.getX()) > MIN_SLIDE_DISTANCE))
				{
					// A left swipe only logs and leaves swiped unset, so each further move past
					// the threshold logs again.
					if (DEBUG)
						Log.e(TAG, "SWIPE TO LEFT! /oriXAxis= " + oriXAxis
								+ " / " + event.getX() + "\n");
				} else if ((event.getY() < oriYAxis)
						&& ((oriYAxis - event.getY()) > MIN_SLIDE_DISTANCE))
				{// enable BP filter
					// An upward swipe (y decreasing) filters data arriving from now on; seconds
					// already in the window stay unfiltered until shifted out.
					swiped = true;
					filterTag = true;
					Toast.makeText(getContext(),
							R.string.Enable_Band_Pass_Filter, Toast.LENGTH_SHORT)
							.show();
				} else if ((event.getY() > oriYAxis)
						&& ((event.getY() - oriYAxis) > MIN_SLIDE_DISTANCE))
				{// disable BP filter
					swiped = true;
					filterTag = false;
					Toast.makeText(getContext(),
							R.string.Disable_Band_Pass_Filter, Toast.LENGTH_SHORT)
							.show();
				}
			}
		}

		// Handle zoom-In/zoom-Out
		private void handleTwoFingers(MotionEvent event)
		{
			int action = event.getAction();
			int actionCode = action & MotionEvent.ACTION_MASK;

			// The start distance is recorded only when exactly two fingers are down, using the
			// Pythagorean distance between them.
			if ((actionCode == MotionEvent.ACTION_POINTER_DOWN)
					&& (event.getPointerCount() == 2))
			{
				oriDistanceOfFingers = FloatMath.sqrt(((event.getX(0) - event
						.getX(1))
						* (event.getX(0) - event.getX(1)) + (event.getY(0) - event
						.getY(1))
						* (event.getY(0) - event.getY(1))));
			}

			if ((actionCode == MotionEvent.ACTION_MOVE)
					&& (event.getPointerCount() == 2))
			{
				float newDistanceOfFingers = FloatMath
						.sqrt((event.getX(0) - event.getX(1))
								* (event.getX(0) - event.getX(1))
								+ (event.getY(0) - event.getY(1))
								* (event.getY(0) - event.getY(1)));

				// Compares against the distance at pinch start, not the previous move; an
				// unchanged distance counts as zoom in.
				if (newDistanceOfFingers < oriDistanceOfFingers)
				// zoom out
				{
					msgToDisplay = "Zoom Out";
				}
					else
				{
				msgToDisplay = "Zoom In";
				}

			}
		}

	}
}
