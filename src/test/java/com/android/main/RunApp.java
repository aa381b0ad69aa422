/*
 * Starts the main activity, switches its connection toggle on and has a Headset thread write four
 * prepared seconds into the test socket. It then drives the main looper until Buffer has counted
 * those four seconds, and prints the screen's text views.
 */
package com.android.main;

import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import headset.Headset;

/**
 * The app's start here (README): launches main in Robolectric, switches the connection on,
 * lets the headset stand-in stream a 10 Hz test signal for a few seconds and prints what the
 * screen shows. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void run() throws Exception {
		main activity = Robolectric.buildActivity(main.class).setup().get();
		// Buffer's index is static and carries over from earlier runs, so the wait counts from
		// here.
		int before = Buffer.getDataIndex();
		((ToggleButton) activity.findViewById(R.id.ConnectionONOFF)).performClick();
		List<int[][]> seconds = new ArrayList<>();
		for (int s = 0; s < 4; s++)
			seconds.add(MainScreenTest.second(s));
		new Headset(MainScreenTest.headsetSocketInput(), seconds).start();
		// Waits up to two minutes; each check idles the main looper, so what threads post there is
		// run while waiting.
		Signals.runUntil(() -> Buffer.getDataIndex() == before + 4, 120_000);

		System.out.println("---- main screen ----");
		System.out.println(((TextView) activity.findViewById(R.id.text)).getText());
		System.out.println("HB1Count: " + ((TextView) activity.findViewById(R.id.HB1Count)).getText());
		System.out.println("Buffer: " + Buffer.getDataIndex() + " seconds received");
	}
}
