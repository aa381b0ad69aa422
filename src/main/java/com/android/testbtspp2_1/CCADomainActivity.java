/*
 * Shows canonical-correlation scores for thirteen frequency bins as a bar chart and a text list,
 * computed from four input channels, and maps touch gestures to screen changes or a filter toggle.
 * A background DrawCCAThread posts messages to the view's Handler. A message with what 1 carries a
 * Vector of one-second channel arrays, and what 0 only forces a redraw. setData appends each block
 * to 512-sample per-channel windows. Once four blocks are held, every new block runs CCA(), then
 * modifyScale(), which turns scores into pixel heights and bar positions, then invalidate() so
 * that onDraw paints them. Stopping the activity sets the thread's stop flag and finishes the
 * activity.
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
import android.graphics.Paint.Style;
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
import com.android.main.FrequencyDomainActivity;
import com.android.main.R;

import java.util.Vector;

/**
 * Hosts one CCADomainView as its whole content; the view creates and starts the worker thread, and
 * the activity stops it in onStop.
 */
public class CCADomainActivity extends Activity
{
	/** Tag for debugging */
	private String TAG="CCADomainActivity";

	/** View for CCA domain Drawings */
	private CCADomainView cdv;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		cdv=new CCADomainView(this);

		setContentView(cdv);
	}

	public void onStop()
	{
		super.onStop();

		Log.e(TAG, "-- ON STOP --");

		// Sets the worker thread's stop flag, then finishes, so a later visit builds a new view
		// and starts a new thread instead of resuming this one.
		cdv.dccathread.setStopTag(true);

		finish();
	}

	/**  CCADomainView for doing cca domain calculations and drawings */
	class CCADomainView extends View implements View.OnTouchListener,View.OnLongClickListener
	{
		/**
		 * While true, every setData, CCA, modifyScale and onDraw call logs at error level.
		 */
		private boolean DEBUG=true;

		private final int secondForCCA=4;                                            //Number of seconds for drawing

		private String TAG="CCADomainView";                                          //Tag for debugging

		private String msgToDisplay="";                                              //  Place Holder

		/**
		 * leftSideGap sets the x of the vertical axis and the start of the bar layout; topGap is
		 * where that axis and the score list begin.
		 */
		private final int topGap=50,bottomGap=50,leftSideGap=40,rightSideGap=40;

		private int MaxIndex=0;                                                      //Maximum CCAResultBuffer Index

		private final int MIN_SLIDE_DISTANCE=200;                                    //Threshold for detecting swipe

		private final int displayFrom=32,displayTo=44;                               // CCA starts from 9Hz ends at 11.75Hz

		/**
		 * Also the spacing between bar starts, so neighbouring bars touch.
		 */
		private final int barThickLevel=22;                                          // Width of the bars

		/**
		 * One block per channel is 128 samples, so each window holds 128*4=512.
		 */
		private int sampleRate;                                                      // Sample rate for transferring data

		private int selectionForNextDisplay;                                         // Item chosen in the long-click dialog

		private float oriDistanceOfFingers,oriXAxis,oriYAxis;                        // Start positions of touch gestures

		private boolean swiped;                                                      // A swipe of this touch has acted; the next touch-down clears it

		private Paint paint;                                                         // Painter

		private Buffer buffer;             // Buffer for putting in data

		/**
		 * Channel windows keep the oldest block at offset 0. CCAResultBuffer is replaced by each
		 * CCA result and then rewritten in place as pixel y values.
		 */
		private double[] ch1Buffer,ch2Buffer,ch3Buffer,                              // Buffers for putting Filtered Input Data
		ch4Buffer,CCAResultBuffer;

		protected DrawCCAThread dccathread;                                          // Thread for performing CCA

		/**
		 * Number of one-second blocks filled so far, from 0 up to 4.
		 */
		private int indexForDataBuffer;                                              // Parameter for determining the number of data vectors to draw

		private CanonicalCorrelationAnalysis cca;                                    // New CCA Object

		private int frameWidth,frameHeight;                                          // Drawing frame width and height

		/**
		 * Left pixel of each bin's bar, filled by modifyScale for bins 0..44; all zero until the
		 * first full window.
		 */
		private int[] XAxis;                                                         // Selector for drawing

		private FIRFilterImplementation firCH1,firCH2,firCH3,firCH4;                 // Filter Objects for filtering input data

		/**
		 * Set by vertical swipes and read once per incoming block.
		 */
		private boolean filterTag;                                                   // Flag for determining use of filter

		private Toast popMsg;                                                        // Information popup

		/**@description : Handler for current class */
		private final Handler mHandler=new Handler()
		{
			// The no-argument Handler is bound to the thread that builds the view, so these
			// messages run on the UI thread alongside onDraw. For what 1, msg.obj must be a
			// Vector<double[]> or the cast throws; other what values do nothing.
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					case 0:
					{
						invalidate();
						break;
					}
					case 1:
					{
						setData((Vector<double[]>) msg.obj);
						break;
					}
				}
			}
		};

		public CCADomainView(Context context)
		{
			super(context);

			CCADomainActivity.this.setTitle("CCA Domain Display(4 seconds window)");

			selectionForNextDisplay=-1;

			sampleRate=128;

			buffer=new Buffer();

			paint=new Paint();

			paint.setStyle(Style.STROKE);

			paint.setStrokeWidth(1);

			setOnTouchListener(this);

			setLongClickable(true);

			setOnLongClickListener(this);

			oriDistanceOfFingers=0;

			selectionForNextDisplay=-1;

			oriXAxis=0;

			oriYAxis=0;

			ch1Buffer=new double[sampleRate*secondForCCA];

			ch2Buffer=new double[sampleRate*secondForCCA];

			ch3Buffer=new double[sampleRate*secondForCCA];

			ch4Buffer=new double[sampleRate*secondForCCA];

			// Holds 128 zeros until the first CCA replaces it.
			CCAResultBuffer=new double[sampleRate];

			dccathread=new DrawCCAThread(mHandler,"4sec");

			// The thread starts before the remaining fields are set, but its messages are handled
			// on this same thread, so none can run until the constructor returns.
			dccathread.start();

			indexForDataBuffer=0;

			cca=new CanonicalCorrelationAnalysis();

			frameWidth=720;

			frameHeight=300;

			XAxis=new int[sampleRate];

			firCH1=new FIRFilterImplementation();
			
			firCH2=new FIRFilterImplementation();
			
			firCH3=new FIRFilterImplementation();
			
			firCH4=new FIRFilterImplementation();

			filterTag=false;

			popMsg=new Toast(getContext());
			
			qsort=new QuickSort();
			
			// Thirteen raw scores for bins 32..44, plus MaxIndex in the last slot.
			info=new double[14];
			
			
		}

		//  Information extraction for CCA
		
		private QuickSort qsort;
		
		private double[] info;

		/**
		 * Null, or fewer than four arrays, is logged and dropped without touching the window.
		 * Arrays beyond the fourth are ignored.
		 */
		private void setData(Vector<double[]> data)
		{
			if (DEBUG) Log.e(TAG,"In setData()");

			int index=-1;

			if (null==data||data.size()<4)
			{
				Log.e(TAG,"Data wrong in Vector");

				return;
			}
			else
			{
				index=putDataIntoDataBuffer(data);
			}
			
			// CCA, rescale and redraw run only when putDataIntoDataBuffer reports a full window.
			if(index==secondForCCA)
			{
				CCA();

				modifyScale();
				
				invalidate();
			}
		}

		/**
		 * Keeps a four-second sliding window of four one-second blocks per channel; each input
		 * array must hold at least sampleRate (128) values. Returns the filled block count, capped
		 * at 4.
		 */
		private int putDataIntoDataBuffer(Vector<double[]> data)
		{
			double[] ch1Data,ch2Data,ch3Data,ch4Data;

			// Filtering is chosen per incoming block, so after a toggle the window mixes up to
			// three older blocks in the previous mode until they shift out. Each channel passes
			// through its own filter object.
			if (filterTag)
			{
				ch1Data=firCH1.filter(data.elementAt(0));
				
				ch2Data=firCH2.filter(data.elementAt(1));
				
				ch3Data=firCH3.filter(data.elementAt(2));
				
				ch4Data=firCH4.filter(data.elementAt(3));
			}
			else
			{
				ch1Data=data.elementAt(0);
				
				ch2Data=data.elementAt(1);
				
				ch3Data=data.elementAt(2);
				
				ch4Data=data.elementAt(3);
			}
			
			if(indexForDataBuffer==secondForCCA)
			{
				// Moves blocks 1..3 down one slot. Copying in ascending order reads each source
				// before it is overwritten. The new block then lands in the last slot, at offset
				// (4-1)*128=384.
				for(int i=0;i<secondForCCA-1;i++)
				{
					for(int j=0;j<sampleRate;j++)
					{
						ch1Buffer[i*sampleRate+j]=ch1Buffer[i*sampleRate+j+sampleRate];
						ch2Buffer[i*sampleRate+j]=ch2Buffer[i*sampleRate+j+sampleRate];
						ch3Buffer[i*sampleRate+j]=ch3Buffer[i*sampleRate+j+sampleRate];
						ch4Buffer[i*sampleRate+j]=ch4Buffer[i*sampleRate+j+sampleRate];
					}
				}
				
				System.arraycopy(ch1Data, 0, ch1Buffer, (indexForDataBuffer-1)*sampleRate, sampleRate);
				
				System.arraycopy(ch2Data, 0, ch2Buffer, (indexForDataBuffer-1)*sampleRate, sampleRate);
				
				System.arraycopy(ch3Data, 0, ch3Buffer, (indexForDataBuffer-1)*sampleRate, sampleRate);
				
				System.arraycopy(ch4Data, 0, ch4Buffer, (indexForDataBuffer-1)*sampleRate, sampleRate);
			}
			else
			{
				// Still filling: call n writes at (n-1)*128, so the third call writes at offset
				// 256.
				System.arraycopy(ch1Data, 0, ch1Buffer, indexForDataBuffer*sampleRate, sampleRate);
				
				System.arraycopy(ch2Data, 0, ch2Buffer, indexForDataBuffer*sampleRate, sampleRate);
				
				System.arraycopy(ch3Data, 0, ch3Buffer, indexForDataBuffer*sampleRate, sampleRate);
				
				System.arraycopy(ch4Data, 0, ch4Buffer, indexForDataBuffer*sampleRate, sampleRate);
			}

			indexForDataBuffer++;

			// The index sticks at 4 from here on, so every later call takes the shifting branch
			// and setData runs CCA each time.
			if(indexForDataBuffer==secondForCCA+1)
			{
				indexForDataBuffer--;
			}
			
			return indexForDataBuffer;
		}
		
		private void CCA()
		{
			if (DEBUG)
			Log.e(TAG,"In CCA()");

			// Passes all 512 samples per channel. modifyScale reads result indices up to 44, so
			// the returned array needs at least 45 entries.
			CCAResultBuffer=cca.CCA(ch1Buffer, ch2Buffer, ch3Buffer, ch4Buffer, sampleRate*secondForCCA);
		}
	

		private void modifyScale()
		{
			if(DEBUG) Log.e(TAG, "In modifyScale()");
			
			// Starts at 0, so only a positive score can become the maximum.
			double AmaxValue=0;

			double Atemp = 0.0;


			for (int i=displayFrom;i <=displayTo; i++)
			{
				AmaxValue=Math.max(AmaxValue, CCAResultBuffer[i]);

				// MaxIndex moves only when a bin raises the running maximum, so a tie keeps the
				// earlier bin. Scores 0.2, 0.5, 0.5 at bins 32..34 give 33. If no score in range
				// exceeds 0, the previous window's index stays.
				if(AmaxValue!=Atemp)
				{
					MaxIndex=i;
					
					Atemp=AmaxValue;
				}
			}

			// Copies the scores before the rescale below overwrites them, so info keeps raw
			// correlations for the text list.
			for(int i=0;i<13;i++)
			{
			info[i]=CCAResultBuffer[i+displayFrom];
			}

			// last slot holds the index of the strongest correlation
			info[info.length-1]=MaxIndex;

			// XAxis[30] is also written by the loop, and reaches 700. Without this reset a second
			// call would subtract 700 from bars 0..30, then set XAxis[30] to 0, putting bin 32 at
			// 744.
			XAxis[30] = 0;
			
			for (int i=0;i<=displayTo;i++)
			{
				// Bar i starts at 40+22*i, less XAxis[30] (700 once i has passed 30): bin 32
				// lands at x=44, bin 44 at x=308.
				XAxis[i] = (leftSideGap+i*barThickLevel) - XAxis[30];

				// Maps a score to a pixel y measured from the top: y = 300 - score*300/AmaxValue.
				// The maximum gives 0, a full-height bar, and half the maximum gives 150.
				CCAResultBuffer[i]=CCAResultBuffer[i]*(frameHeight/AmaxValue)*(-1)+frameHeight;
			}
		}

		/**
		 * Paints twelve bars, bins 32..43. Bin 44 only positions the end of the horizontal axis
		 * and the Hz label.
		 */
		protected void onDraw(Canvas canvas)
		{
			super.onDraw(canvas);

			if (DEBUG) Log.e(TAG,"onDraw!");

			canvas.drawColor(Color.BLACK);

			paint.setStyle(Style.FILL);

			paint.setTextSize(20);
			
			paint.setColor(Color.WHITE);
			
			for (int i=displayFrom; i<displayTo; i++)
			{
				paint.setColor(Color.WHITE);
				
				// Labels every fourth bin with i/4+1 in integer division: bins 32, 36 and 40 get
				// 9, 10 and 11, and the bar two places right gets 9.5, 10.5 and 11.5.
				if(i%4==0)
				{	
					canvas.drawText(Integer.toString(i/4+1),XAxis[i],frameHeight+20,paint); 
				
					// Always true here, since i stops at 43.
					if(i+0.5<displayTo)
					canvas.drawText(Double.toString(i/4+1.5),XAxis[i+2],frameHeight+20,paint);
				}
				
				paint.setColor(Color.YELLOW);
				
				// Each bar spans from the rescaled y down to the baseline at frameHeight.
				canvas.drawRect(XAxis[i], (float)CCAResultBuffer[i], XAxis[i]+barThickLevel, frameHeight, paint);
								
			}		
			
			paint.setColor(Color.WHITE);
			
			canvas.drawLine(leftSideGap, topGap, leftSideGap, frameHeight, paint);
		  	
		 	// The horizontal axis ends one pixel past the start of bin 44.
		 	canvas.drawLine(leftSideGap, frameHeight, XAxis[displayTo]+1, frameHeight, paint);
		 	
		 	paint.setTextSize(20);
			
		  	canvas.drawText("Cor.",10,topGap, paint);
		  	
		  	canvas.drawText("(%)",10,topGap+15, paint);
		  	
		  	canvas.drawText("Hz",XAxis[displayTo],frameHeight+10, paint);
		  	
		  	float i=0;
		  	
		  	float interval=20;
		  	
		  	// Steps of 0.25 are exact in float, so x runs 9, 9.25 and on to 11.75. That gives
		  	// twelve rows reading info[0..11], each score times 100 as a percent, stacked 20 px
		  	// apart from y=50 at x=360. info[12] and info[13] are not listed.
		  	for(float x=9;x<=11.75;x=(float)(x+0.25))
		 	{
		 		canvas.drawText(x+"Hz"+", "+Double.toString(info[(int) i]*100)+"%",frameWidth/2,topGap+interval*i, paint);
		 		
		 		i++;
		 	}
		}

		/**
		 * Draws the bins as a connected line with fixed frequency labels. It is the only method
		 * here that draws msgToDisplay, the text set by gestures and the long-click dialog.
		 */
		protected void onDraw1(Canvas canvas)
		{
			super.onDraw(canvas);

			if (DEBUG) Log.e(TAG,"onDraw!");

			canvas.drawColor(Color.BLACK);

			paint.setStyle(Style.STROKE);

			paint.setTextSize(1);

			paint.setColor(Color.YELLOW);

			for (int i=displayFrom; i<=displayTo; i++)
			{
				canvas.drawLine(XAxis[i],(int)CCAResultBuffer[i], XAxis[i+1], (int)CCAResultBuffer[i+1], paint);
			}

			paint.setStyle(Style.FILL);

			paint.setColor(Color.GRAY);

			paint.setTextSize(15);

			// Bin 28 matches the 8 Hz step of the i/4+1 labelling used in onDraw.
			canvas.drawText("8",XAxis[displayFrom-4],frameHeight,paint);

			canvas.drawText("9",XAxis[displayFrom],frameHeight,paint);

			canvas.drawText("9.25",XAxis[displayFrom+1],frameHeight,paint);

			canvas.drawText("9.5",XAxis[displayFrom+2],frameHeight,paint);

			canvas.drawText("9.75",XAxis[displayFrom+3],frameHeight,paint);

			canvas.drawText("10",XAxis[displayFrom+4],frameHeight,paint);

			canvas.drawText("10.25",XAxis[displayFrom+5],frameHeight,paint);

			canvas.drawText("10.5",XAxis[displayFrom+6],frameHeight,paint);

			canvas.drawText("10.75",XAxis[displayFrom+7],frameHeight,paint);

			canvas.drawText("11",XAxis[displayFrom+8],frameHeight,paint);

			canvas.drawText("11.25",XAxis[displayFrom+9],frameHeight,paint);

			canvas.drawText("11.5",XAxis[displayFrom+10],frameHeight,paint);

			canvas.drawText("11.75",XAxis[displayTo],frameHeight,paint);

			canvas.drawText("Hz",XAxis[displayTo]+40,frameHeight,paint);

			canvas.drawText(msgToDisplay,100,100,paint);
		}

		/** @description onTouch handler */
		@Override
		public boolean onTouch(View v,MotionEvent e)
		{

			// Both handlers see every event. Returning false leaves the event unconsumed, so the
			// View's own touch handling still detects the long press that opens the dialog.
			handleTwoFingers(e);

			handleOneFingerSwipe(e);

			return false;
		}

		@Override
		public boolean onLongClick(View v)
		{
			// Item 0 is shown checked, but selectionForNextDisplay stays -1 until an item is
			// tapped, so pressing OK without a tap leaves msgToDisplay unchanged.
			new AlertDialog.Builder(getContext())
				.setTitle(R.string.app_name)
				.setSingleChoiceItems(R.array.select_dialog_items2,0,
				// 这部分用来响应对话框中各单选按钮点击响应
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog,int whichButton)
					{
						switch (whichButton)
						{
							case 0:       // Check Box 1
							{
								selectionForNextDisplay=0;

								break;
							}
							case 1:       // Check Box 2
							{
								selectionForNextDisplay=1;

								break;
							}
							case 2:       // Check Box 3
							{
								selectionForNextDisplay=2;
								break;
							}
							case 3:         // Check Box 4
							{
								selectionForNextDisplay=3;

								break;
							}
							default:
							{
								break;
							}
						}
					}
				}
				).setPositiveButton(R.string.timeDomainDialog_button_ok,
				// 这部分用来响应对话框中“OK”按钮点击事件
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog,int whichButton)
					{
						if (selectionForNextDisplay!=-1)
						{
							// Picking the third item then OK gives "2/pressed". The reset to -1
							// below makes the next dialog start with no selection.
							msgToDisplay=selectionForNextDisplay+"/pressed";
						}

						selectionForNextDisplay=-1;
					}
				}
				)
				.setNegativeButton(R.string.timeDomainDialog_button_cancel,
				// 这部分用来响应对话框中“Cancel”按钮点击事件
				new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog,int whichButton)
					{
						// Appends rather than replaces, so each cancel adds "3/" to the existing
						// text.
						msgToDisplay+=3+"/";
					}
				}).show();

			if (DEBUG) Log.e(TAG,"onLongClick!\n");

			// Returning true consumes the long click.
			return true;
		}

		/**
		 * @description handler for one finger touch asess detecting swipe
		 * @parameter MotionEvent event
		 */
		private void handleOneFingerSwipe(MotionEvent event)
		{
			int action=event.getAction();

			// ACTION_MASK strips the pointer index, so multi-touch actions compare by kind alone.
			int actionCode=action&MotionEvent.ACTION_MASK;

			// Only a one-finger down records the origin and allows a new swipe.
			if (actionCode==MotionEvent.ACTION_DOWN&&event.getPointerCount()==1)
			{
				oriXAxis=event.getX();

				oriYAxis=event.getY();

				swiped=false;

				if (DEBUG) Log.e(TAG,"oriXAxis= "+oriXAxis+"\n");
			}

			if (actionCode==MotionEvent.ACTION_MOVE&&event.getPointerCount()==1&&!swiped)
			{
				// Horizontal swipes are tested before vertical ones, so a diagonal drag past 200
				// px both ways switches screens instead of toggling the filter. Each swipe acts
				// once, on the first move past the distance.
				if ((event.getX()>oriXAxis)&&(event.getX()-oriXAxis)>MIN_SLIDE_DISTANCE)
				{
					swiped=true;

					// Finishing first removes this screen, so going back does not return to it.
					CCADomainActivity.this.finish();

					CCADomainActivity.this
						.startActivity(new Intent(
						CCADomainActivity.this,FrequencyDomainActivity.class
					));

					if (DEBUG)
						Log.e(TAG,"SWIPE TO RIGHT! /"+"oriXAxis= "+oriXAxis+
						" / "+event.getX()+"\n");
				}
				else if (event.getX()<oriXAxis&&(oriXAxis-event.getX())>MIN_SLIDE_DISTANCE)
				{
					swiped=true;

					CCADomainActivity.this.finish();

					CCADomainActivity.this.startActivity(new Intent(
						CCADomainActivity.this,CCADomainActivity2.class
					));

					if (DEBUG)
						Log
							.e(TAG,"SWIPE TO LEFT! /"+"oriXAxis= "+oriXAxis+
							" / "+event.getX()+"\n");
				}
				else if (event.getY()<oriYAxis&&(oriYAxis-event.getY())>MIN_SLIDE_DISTANCE)
				{
					// An upward drag, with y decreasing, enables the filter only for blocks that
					// arrive afterwards.
					swiped=true;

					filterTag=true;

					Toast
						.makeText(
						CCADomainView.this.getContext(),R.string.Enable_Band_Pass_Filter,
						Toast.LENGTH_SHORT
					)
						.show();
				}
				else if (event.getY()>oriYAxis&&(event.getY()-oriYAxis)>MIN_SLIDE_DISTANCE)
				{
					// A downward drag disables it, again from the next block on.
					swiped=true;

					filterTag=false;

					Toast
						.makeText(
						CCADomainView.this.getContext(),R.string.Disable_Band_Pass_Filter,
						Toast.LENGTH_SHORT
					)
						.show();
				}
			}
		}

		/**
		 * @description handler for two fingers
		 * @parameter MotionEvent event
		 */
		private void handleTwoFingers(MotionEvent event)
		{
			int action=event.getAction();

			int actionCode=action&MotionEvent.ACTION_MASK;

			float newDistanceOfFingers;

			if (actionCode==MotionEvent.ACTION_POINTER_DOWN&&event.getPointerCount()==2)
			{
				// Records the finger spacing as the distance between pointers 0 and 1 when the
				// second finger lands.
				oriDistanceOfFingers=FloatMath.sqrt((event.getX(0)-event.getX(1))*(event.getX(0)-
					event.getX(1))
					+(event.getY(0)-event.getY(1))*(event.getY(0)-event.getY(1)));

			}

			if (actionCode==MotionEvent.ACTION_MOVE&&event.getPointerCount()==2)
			{
				newDistanceOfFingers=FloatMath.sqrt((event.getX(0)-event.getX(1))*(event.getX(0)-
					event.getX(1))
					+(event.getY(0)-event.getY(1))*(event.getY(0)-event.getY(1)));

				// Only sets the message text; nothing here triggers a redraw. An equal distance
				// counts as Zoom In.
				if (newDistanceOfFingers<oriDistanceOfFingers)
				{
					msgToDisplay="Zoom Out";
				}
				else
				{
					msgToDisplay="Zoom In";
				}
			}
		}
	}
}
