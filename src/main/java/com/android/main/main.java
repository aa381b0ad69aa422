/*
 * Activity that lets the user start and stop one ReceivingThread with a toggle button and shows
 * what it reports. The thread's messages arrive through mHandler on the UI thread: what 0 appends
 * a line to the text view, and what 1 updates one of three checkbox labels with a running count,
 * the available byte count and the buffer index. Other buttons clear the text while saving
 * buffered data, open the stimulus screen, or end the activity.
 */
package com.android.main;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.Stimuli.ClearActivity_test;

public class main extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
	/**
	 * Gates the Log calls and the extra text output used while debugging.
	 */
	private static final boolean D = true;
	private boolean isBluetoothEnable;
	// Debugging
	private static final String TAG = "MAIN";

	private BluetoothAdapter mBluetoothAdapter;

	private AnimationDrawable firstAnimation;
	private AnimationDrawable secondAnimation;

	private TextView tt;

	private Button btnEXIT;

	private Button btnCLEAR;
	private Button btnChangeIntent;
	private Button btnChangeIntentToMain;
	private ToggleButton tbButton;
	private ReceivingThread rThread;

	private CheckBox tSwitcher1;
	private CheckBox tSwitcher2;
	private CheckBox tSwitcher3;
	/**
	 * Per-source counts of what 1 messages, chosen by the thread name carried in msg.obj.
	 */
	private int hb1count;
	private int hb2count;
	private int hb3count;


	private CheckBox linkCheckBox;
	private CheckBox linkCheckBox2;
	private CheckBox linkCheckBox3;

	private Buffer buffer;
	private Lock lock;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		tt = (TextView) findViewById(R.id.text);
		btnEXIT = (Button) findViewById(R.id.stopButton);
		btnCLEAR = (Button) findViewById(R.id.clearButton);
		btnChangeIntent = (Button) findViewById(R.id.changeToCanvasIntentButton);
		tSwitcher1 = (CheckBox) findViewById(R.id.HB1Count);

		btnEXIT.setOnClickListener(this);
		btnCLEAR.setOnClickListener(this);
		btnChangeIntent.setOnClickListener(this);
		tSwitcher1.setOnCheckedChangeListener(this);
		
		// This one Lock object is passed to each ReceivingThread created here.
		lock=new Lock();

		hb1count = 0;
		hb2count = 0;
		hb3count = 0;

		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		isBluetoothEnable = false;

		// Instance used for saving on clear; the thread itself writes through Buffer's static
		// methods.
		buffer = new Buffer();

		tbButton = (ToggleButton) findViewById(R.id.ConnectionONOFF);
		tbButton.setOnClickListener(this);

	}

	/**
	 * Returns false and asks the system to enable Bluetooth only when an adapter exists but is
	 * off; with no adapter at all it returns true.
	 */
	private boolean initialBluetooth()
	{
		boolean tag = true;
		if (mBluetoothAdapter != null)
		{
			if (!mBluetoothAdapter.isEnabled())
			{
				tag = false;
				tt.append("MAIN:Please enable your BT and re-run this program");
				Intent enableBtIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, 1);
			}
		}
		return tag;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		if (D)
			Log.e(TAG, "++ ON START ++");
	}

	@Override
	public void onResume()
	{
		super.onResume();
		System.gc();
		if (D)
			Log.e(TAG, "+ ON RESUME +");
	}

	@Override
	public void onPause()
	{
		super.onPause();

		if (D)
			Log.e(TAG, "- ON PAUSE -");
	}

	@Override
	public void onStop()
	{
		super.onStop();
		if (D)
			Log.e(TAG, "-- ON STOP --");
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		if (D)
			Log.e(TAG, "--- ON DESTROY ---");
		tt.append(TAG + "--- ON DESTROY ---");

		// Setting the stop flag ends the thread's loop at its next check, and its finally block
		// closes the socket; the reference is dropped without waiting.
		if(rThread!=null)
		{
			rThread.setIsStop(true);
			rThread=null;
		}
		this.finish();

	}


	
	public void onClick(View arg0)
	{
		if (R.id.clearButton == arg0.getId())
		{
			if (D)
				Log.e(TAG, "clearButton pressed");
			tt.setText("");
			buffer.saveRawDataToFile();
		} else if (arg0.getId() == R.id.changeToCanvasIntentButton)
		{
			if (D)
			{
				Log.e(TAG, "CanvasButton pressed");
				tt.append("CanvasButton pressed\n");
			}

			startActivity(new Intent(this, ClearActivity_test.class));

		} else if (arg0.getId() == R.id.HB1Count)
		{
			if (D)
			{
				Log.e(TAG, "HB1Count pressed");
				tt.append("HB1Count pressed\n");
			}
		} else if (arg0.getId() == R.id.ConnectionONOFF)
		{
			// The toggle's new checked state picks the action; turning it on while a thread is
			// still referenced does not start a second one.
			if (tbButton.isChecked())
			{
				if (rThread == null)
				{
					rThread = new ReceivingThread(mHandler,lock,"HB1");
					rThread.start();
					tt.append("MAIN: ReceivingThread start!\r\n");
					
				}
			} else
			{
				// Stopping is only requested; the thread may still be sleeping in its poll loop,
				// so this reports it as alive and moves on.
				if (rThread.isAlive())
				{
					tt.append("MAIN: Receivinthread is alive, killing it!\r\n");
					rThread.setIsStop(true);
				}else{
					tt.append("MAIN: Receivinthread is dead!\r\n");
				}
				rThread = null;
			tt.append("***************\r\n");

			}
		} else
		{
			// The exit button, and any other view using this listener, ends the activity through
			// onDestroy.
			onDestroy();
		}

	}

	public void onCheckedChanged(CompoundButton arg0, boolean arg1)
	{
		if (R.id.HB1Count == arg0.getId())
		{
			// Checking or unchecking the box prints the buffer's current index.
			tt.append("MAIN: Buffer size: " + Buffer.getDataIndex() + "\r");
		}
	}

	/**
	 * Runnables that start the two frame animations when posted.
	 */
	class Stater implements Runnable
	{

		@Override
		public void run()
		{
			firstAnimation.start();
		}
	}

	class Stater2 implements Runnable
	{

		@Override
		public void run()
		{
			secondAnimation.start();
		}
	}

	private final Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{			
			case 0:
				tt.append((String) msg.obj + "\r\n");
				break;
			case 1:
				// The thread name decides which label is updated; any name other than HB1 or HB2
				// goes to the third label.
				if(((String)msg.obj).equalsIgnoreCase("HB1"))
				{
				// The count is incremented before it is shown, so the first message displays 1;
				// arg1 is the bytes still available on the stream and arg2 the buffer index.
				tSwitcher1.setText(Integer.toString(++hb1count) + 
						",Ava:" + msg.arg1 + " ,Read:"
					+ msg.arg2);
				}else if(((String)msg.obj).equalsIgnoreCase("HB2")){
				tSwitcher2.setText(Integer.toString(++hb2count) + 
						",Ava:" + msg.arg1 + " ,Read:"
					+ msg.arg2);
				}else{
				tSwitcher3.setText(Integer.toString(++hb3count) + 
						",Ava:" + msg.arg1 + " ,Read:"
					+ msg.arg2);	
				}
				break;
			}
			
			}
		
	};
}
