/*
 * Drives FrequencyDomainActivity with sines on channel 1. It checks the peak shown as
 * msgToDisplay, that each stored second has its mean removed, that tapping C3 swaps channel 9 in
 * for channel 1, and that the window spans four seconds. The peak is shown as a bin, 0.25 Hz each:
 * 10 Hz gives 40 and 20 Hz gives 80.
 */
package com.android.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.android.application.PowerDensityandSkullmapActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FrequencyDomainScreenTest {
	private ActivityController<FrequencyDomainActivity> controller;
	private View view;

	@Before
	public void open() {
		Signals.startOnSecondBoundary();
		controller = Robolectric.buildActivity(FrequencyDomainActivity.class).setup();
		view = (View) Signals.field(controller.get(), "fdv");
		Signals.awaitInStep(Signals.field(view, "dfftthread"));
	}

	@After
	public void close() {
		controller.pause().stop();
	}

	/** Feeds seconds of a sine around 0.5 on channel 1 and runs what the view gets for each. */
	private void feed(double hz, double amplitude, int seconds) {
		for (int s = 0; s < seconds; s++) {
			// Offset 0.5 is added so that the stored data must show it removed.
			Signals.feedSecond(new double[][] { Signals.sine(hz, amplitude, 0, 0.5, s) });
			Signals.awaitPost();
		}
	}

	@Test
	public void tenHertzPeaksAtBinFortyAndATapSwapsAChannelIn() {
		feed(10, 100, 4);
		assertEquals("40.0", Signals.field(view, "msgToDisplay"));
		Channel[] element = (Channel[]) Signals.field(view, "element");
		for (int s = 0; s < 4; s++) // each second less its mean, 0.5
			for (int k = 0; k < 128; k++)
				assertEquals(Signals.sine(10, 100, 0, 0, s)[k], element[0].oriData[s * 128 + k], 1e-9);

		Signals.touch(view, MotionEvent.ACTION_DOWN, 190, 290); // C3, channel 9
		// selectedChannelTable holds channel numbers counted from 1, while channel 9 is element
		// index 8.
		assertEquals(9, ((int[]) Signals.field(view, "selectedChannelTable"))[0]);
		assertTrue(element[8].isSelected);
		assertFalse(element[0].isSelected);
	}

	@Test
	public void swipeLeftOpensPowerDensityAndSkullmapOnce() {
		// A 250-pixel left swipe, x 600 to 350 at y 300, opens PowerDensityandSkullmapActivity.
		assertEquals(PowerDensityandSkullmapActivity.class.getName(), Signals.swipe(controller.get(), view, 600, 350, 300));
	}

	@Test
	public void windowHoldsTheLastFourSeconds() {
		feed(10, 100, 4);
		feed(20, 20, 3); // 1 s of 10 Hz left in the window still outweighs 3 s of 20 Hz at 1/5
		assertEquals("40.0", Signals.field(view, "msgToDisplay"));
		// The fourth second of 20 Hz pushes the last 10 Hz second out of the window, so the peak
		// moves to 80.
		feed(20, 20, 1);
		assertEquals("80.0", Signals.field(view, "msgToDisplay"));
	}
}
