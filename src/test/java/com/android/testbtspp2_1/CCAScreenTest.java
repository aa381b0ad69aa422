/*
 * Feeds the two CCA screens 10 Hz on four channels plus seeded noise, and reads their views'
 * fields by reflection: the window on channel 1 (fed as ch[0]), the correlation list and MaxIndex.
 * The four-second screen is checked for holding the newest four seconds and for peaking at 10 Hz,
 * and the two-second one for the peak. A left or right swipe must open the other screen.
 */
package com.android.testbtspp2_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.android.main.Signals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class CCAScreenTest {
	/**
	 * A fixed seed makes the noise, and so the peak check, the same on every run.
	 */
	private final Random random = new Random(3);
	/** Channel 1's seconds as fed, each less its mean. */
	private final List<double[]> sent = new ArrayList<>();

	/**
	 * Feeds Buffer seconds of 10 Hz on the first four channels, each at its own phase, plus
	 * independent noise; DrawCCAThread hands the view about a second each second. Returns the
	 * view's correlation list after the last one.
	 */
	private double[] feed(View view, int seconds) {
		for (int s = 0; s < seconds; s++) {
			double[][] ch = new double[16][];
			for (int c = 0; c < 16; c++) {
				// Channels 0 to 3 get amplitude 50 and phase c radians, and the rest only the 2000
				// offset; the noise added below has standard deviation 20.
				ch[c] = Signals.sine(10, c < 4 ? 50 : 0, c, 2000, s);
				for (int k = 0; k < ch[c].length; k++)
					ch[c][k] += 20 * random.nextGaussian();
			}
			double mean = Arrays.stream(ch[0]).average().getAsDouble();
			sent.add(Arrays.stream(ch[0]).map(x -> x - mean).toArray());
			Signals.feedSecond(ch);
			Signals.awaitPost();
		}
		return Signals.field(view, "info");
	}

	/** The view's window on channel 1 holds the newest seconds fed, in order. */
	private void assertWindowHoldsTheNewest(View view, int seconds) {
		double[] window = Signals.field(view, "ch1Buffer");
		for (int s = 0; s < seconds; s++)
			for (int k = 0; k < 128; k++)
				assertEquals(sent.get(sent.size() - seconds + s)[k], window[s * 128 + k], 1e-6);
	}

	/** info: the correlations at 9..12 Hz, a quarter hertz apart, then MaxIndex. */
	private static void assertMaximumAtTenHertz(double[] info) {
		assertEquals(36, info[13], 0); // 1 + 36 * 0.25 = 10 Hz
		for (int i = 0; i < 13; i++)
			assertTrue(i == 4 || info[i] < info[4]);
	}

	@Test
	public void fourSecondWindowPeaksAtTenHertzAndSwipeLeftOpensTheTwoSecondOne() {
		Signals.startOnSecondBoundary();
		ActivityController<CCADomainActivity> controller = Robolectric.buildActivity(CCADomainActivity.class).setup();
		View view = Signals.field(controller.get(), "cdv");
		feed(view, 3);
		assertEquals(0, (int) Signals.field(view, "MaxIndex")); // no analysis before four seconds
		double[] info = feed(view, 2);
		assertWindowHoldsTheNewest(view, 4);
		assertMaximumAtTenHertz(info);

		assertEquals(CCADomainActivity2.class.getName(), Signals.swipe(controller.get(), view, 300, 50, 200));
		controller.pause().stop();
	}

	@Test
	public void twoSecondWindowPeaksAtTenHertzAndSwipeRightOpensTheFourSecondOne() {
		Signals.startOnSecondBoundary();
		ActivityController<CCADomainActivity2> controller = Robolectric.buildActivity(CCADomainActivity2.class).setup();
		View view = Signals.field(controller.get(), "cdv");
		// Three seconds are enough for the two-second screen to fill info.
		double[] info = feed(view, 3);
		assertMaximumAtTenHertz(info);

		assertEquals(CCADomainActivity.class.getName(), Signals.swipe(controller.get(), view, 300, 550, 200));
		controller.pause().stop();
	}
}
