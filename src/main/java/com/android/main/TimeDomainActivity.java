/*
 * Plots the newest second of each of 16 channels as a line per row, optionally through each
 * channel's band-pass filter. The view starts a DrawTimeDomainThread and gives it the view's
 * Handler: message 1 hands over a Vector of per-channel arrays, which setData copies into the
 * Channel objects before a redraw. One-finger swipes open the frequency screen or switch the
 * filter. onStop tells the thread to stop and finishes the activity.
 */
package com.android.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.util.Vector;

/**
 *This class is to show the newest second of each channel in the time domain.
 *
 *@see   TimeDomainView       (inner class)
 *@see   DrawTimeDomainThread (helper class)
 *@see   Channel              (helper class)
*/

public class TimeDomainActivity extends Activity{

	/**
	 * Kept so onStop can reach the view's drawing thread.
	 */
	private TimeDomainView tdv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tdv = new TimeDomainView(this);
		setContentView(tdv);
	}//onCreate

	@Override
	public void onStop() {
		super.onStop();

		//Stop handler thread
		tdv.dtdthread.setStopTag(true);
		// The activity finishes whenever it stops, so a later visit builds a new view and a new
		// thread.
		finish();
		System.gc();
	}//onStop

	class TimeDomainView extends View implements View.OnTouchListener {

		/**
		 * Samples per channel per second; also the number of points plotted in each row.
		 */
		private final int sampleRate = 128;
		/**
		 * Pixels left above the first row; the 16 rows share the rest of the height.
		 */
		private final int topBottomGap = 50;
		/**
		 * Pixels left of the plot, where the channel names are drawn.
		 */
		private final int leftSideGap = 40;
		private final int MIN_SLIDE_DISTANCE = 200;         //for moving the finger to swipe left/up/down
		/**
		 * Where the current touch went down; swipe distances are measured from here.
		 */
		private float oriXAxis;
		private float oriYAxis;
		private boolean swiped; // a swipe of this touch has acted; the next touch-down clears it
		private Channel[] element;          //for storing each channel's info
		private Paint paint;
		private DrawTimeDomainThread dtdthread;
		/**
		 * When true, setData passes each second through the channel's filter before storing it.
		 */
		private boolean filterTag;

		/**
		 * Message what 0 only repaints; what 1 carries a Vector holding one double[] per channel.
		 */
		private final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The Handler is made on the UI thread together with the view, so both cases run
				// there and may touch the view directly.
				switch (msg.what) {
				case 0:
					invalidate();
					break;
				case 1:
					setData((Vector) msg.obj);
					break;
				}
			}
		};

		public TimeDomainView(Context context) {
			super(context);

			TimeDomainActivity.this.setTitle("Time Domain Display");

			paint = new Paint();
			paint.setStrokeWidth(1);
			setOnTouchListener(this);
			oriXAxis = 0;
			oriYAxis = 0;
			filterTag = false;

			// Channels are named "0" to "15" after their index.
			element = new Channel[16];
			for (int i = 0; i < 16; i++) element[i] = new Channel(Integer.toString(i));

			// The thread holds this view's handler, so its messages come back through
			// handleMessage.
			dtdthread = new DrawTimeDomainThread(mHandler);
			dtdthread.start();
		}//TimeDomainView

		/**
		 * Keeps each channel's newest second, passed through the channel's filter while the
		 * band-pass filter is on, and redraws.
		 */
		private void setData(Vector data) {
			// The Vector must hold at least 16 arrays of at least 128 samples each; fewer makes
			// elementAt or arraycopy throw.
			for (int i = 0; i < 16; i++) {
				double[] second = (double[]) data.elementAt(i);
				// Only the local reference is replaced; the channel's own oneSecData array is
				// unchanged until the copy below.
				if (filterTag) second = element[i].filter.filter(second);
				// Copies the first 128 values into the channel's existing array instead of keeping
				// the caller's array.
				System.arraycopy(second, 0, element[i].oneSecData, 0, sampleRate);
			}
			invalidate();
		}//setData

		/**
		 * Each channel's 128 samples as a line in its own row, scaled to fit the row, with the
		 * channel's name at the row's start.
		 */
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			canvas.drawColor(Color.WHITE);
			// E.g. an 850-pixel-high view gives (850 - 50) / 16 = 50 pixels per row.
			float rowHeight = (getHeight() - topBottomGap) / 16f;
			// E.g. a 680-pixel-wide view gives (680 - 40) / 128 = 5 pixels between samples.
			float xStep = (getWidth() - leftSideGap) / (float) sampleRate;
			paint.setTextSize(15);

			for (int i = 0; i < 16; i++) {
				double max = 0;
				// The largest absolute sample in the row; starting at 0 means an all-zero second
				// leaves max at 0.
				for (int k = 0; k < sampleRate; k++) max = Math.max(max, Math.abs(element[i].oneSecData[k]));
				// Scales the peak to half a row so the trace stays inside its row, e.g. a peak of
				// 200 in a 50-pixel row gives 0.125. An all-zero second gets scale 0 and draws
				// flat instead of dividing by zero.
				double scale = (max == 0) ? 0 : rowHeight / 2 / max;
				// Vertical centre of row i; row 0 of a 50-pixel layout centres at 50 + 25 = 75.
				float middle = topBottomGap + rowHeight * i + rowHeight / 2;

				paint.setColor(Color.BLUE);
				// 127 segments join the 128 samples; values are subtracted because screen y grows
				// downward.
				for (int k = 0; k < sampleRate - 1; k++) {
					canvas.drawLine(leftSideGap + k * xStep, (float) (middle - element[i].oneSecData[k] * scale),
							leftSideGap + (k + 1) * xStep, (float) (middle - element[i].oneSecData[k + 1] * scale), paint);
				}
				paint.setColor(Color.GRAY);
				canvas.drawText(element[i].channelName, 0, middle, paint);
			}

			// Splits Buffer's data index into minutes and seconds without zero padding, e.g. 125
			// shows as "2:5".
			TimeDomainActivity.this.setTitle("Time Domain Display, "+Buffer.getDataIndex()/60+":"+Buffer.getDataIndex()%60);
		}//onDraw

		public boolean onTouch(View v, MotionEvent event) {
			handleOneFingerSwipe(event);
			// true keeps the rest of the gesture coming to this view.
			return true;
		}//onTouch

		private void handleOneFingerSwipe(MotionEvent event) {
			// Masking removes the pointer-index bits so the action code compares equal for any
			// pointer.
			int code = event.getAction() & MotionEvent.ACTION_MASK;

			// Only a single-finger touch-down records a new start and re-arms swiping.
			if (code == MotionEvent.ACTION_DOWN && event.getPointerCount() == 1) {
				oriXAxis = event.getX();
				oriYAxis = event.getY();
				swiped = false;
			}

			// A touch acts at most once: swiped blocks further moves until the next single-finger
			// down.
			if (code == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !swiped) {
				// Left is tested first, so a diagonal move past 200 pixels both ways opens the
				// frequency screen and does not touch the filter. E.g. down at x = 500 and a move
				// to x = 290 gives 210 > 200.
				if (event.getX() < oriXAxis && (oriXAxis - event.getX()) > MIN_SLIDE_DISTANCE) {
					swiped = true;
					TimeDomainActivity.this.finish();
					TimeDomainActivity.this.startActivity(new Intent(TimeDomainActivity.this, FrequencyDomainActivity.class));
				} else if (event.getY() < oriYAxis && (oriYAxis - event.getY()) > MIN_SLIDE_DISTANCE) {
					swiped = true;
					// Seconds that arrive from now on are filtered; the one already shown stays
					// until the next setData.
					filterTag = true;
					Toast.makeText(getContext(), R.string.Enable_Band_Pass_Filter, Toast.LENGTH_SHORT).show();
				} else if (event.getY() > oriYAxis && (event.getY() - oriYAxis) > MIN_SLIDE_DISTANCE) {
					swiped = true;
					filterTag = false;
					Toast.makeText(getContext(), R.string.Disable_Band_Pass_Filter, Toast.LENGTH_SHORT).show();
				}
			}
		}//handleOneFingerSwipe

	}//TimeDomainView

}//TimeDomainActivity
