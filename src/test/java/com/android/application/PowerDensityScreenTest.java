/*
 * Runs PowerDensity on synthetic seconds fed through Signals. It checks that each channel's theta,
 * alpha and beta sums cover bins 12..26, 28..47 and 49..99, that the band buttons toggle, that a
 * channel tapped between scans is rescaled, and that a right swipe opens FrequencyDomainActivity.
 * Setup aligns the clock to a second and waits for the view's FFT thread to be in step. Each fed
 * second waits on awaitPost before the next one is fed.
 */
package com.android.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.android.main.Buffer;
import com.android.main.Channel;
import com.android.main.FrequencyDomainActivity;
import com.android.main.Signals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PowerDensityScreenTest {
	private ActivityController<PowerDensity> controller;
	private View view;

	@Before
	public void open() {
		Signals.startOnSecondBoundary();
		controller = Robolectric.buildActivity(PowerDensity.class).setup();
		view = (View) Signals.field(controller.get(), "pdv");
		Signals.awaitInStep(Signals.field(view, "dfftthread"));
	}

	@After
	public void close() {
		controller.pause().stop();
	}

	/** Feeds seconds; channel c carries a unit sine at each of the bins in bins[c] (0.25 Hz each). */
	private Channel[] feed(int seconds, int[]... bins) {
		for (int s = 0; s < seconds; s++) {
			// A channel's bins are added into one signal, so a channel can carry several
			// frequencies at once.
			double[][] ch = new double[bins.length][Buffer.sRate];
			for (int c = 0; c < bins.length; c++)
				for (int bin : bins[c])
					for (int k = 0; k < Buffer.sRate; k++)
						ch[c][k] += Signals.sine(bin / 4.0, 1, 0, 0, s)[k];
			Signals.feedSecond(ch);
			Signals.awaitPost();
		}
		return (Channel[]) Signals.field(view, "element");
	}

	private void assertToggles(String band, float y) {
		// x = 35 lies in the band buttons' column; their rows are at y 35, 105 and 175, 70 pixels
		// apart.
		Signals.touch(view, MotionEvent.ACTION_DOWN, 35, y);
		// Every band starts pressed, so one tap must leave its flag false.
		assertEquals(false, Signals.field(view, band));
	}

	@Test
	public void tenHertzFillsAlphaAndTheBandButtonsToggleTheirBand() {
		// Four seconds of bin 40 (10 Hz) on channel 1 fill the 512-sample window.
		Channel c = feed(4, new int[] {40})[0];
		// Index of the newest entry in the sum histories.
		int last = Channel.indexOfSumAlpha - 1;
		assertTrue(c.sumAlpha[last] > 100 * c.sumTheta[last]);
		assertTrue(c.sumAlpha[last] > 100 * c.sumBeta[last]);

		assertToggles("isThetaPressed", 35);
		assertToggles("isAlphaPressed", 105);
		assertToggles("isBetaPressed", 175);

		// A 250-pixel right swipe at y = 300 opens FrequencyDomainActivity.
		assertEquals(FrequencyDomainActivity.class.getName(), Signals.swipe(controller.get(), view, 300, 550, 300));
	}

	@Test
	public void aChannelTappedInBetweenRescansIsScaledToItsOwnMaximum() {
		// Bins 20, 40 and 60 are 5, 10 and 15 Hz, one inside each band.
		int[] bands = {20, 40, 60}; // theta, alpha, beta
		// Only channel 7 carries a signal; the six empty arrays make channels 1 to 6 silent.
		feed(4, new int[0], new int[0], new int[0], new int[0], new int[0], new int[0], bands);
		Signals.touch(view, MotionEvent.ACTION_DOWN, 250, 230); // FCz, channel 7, takes row 0
		Channel fcz = feed(1, new int[0], new int[0], new int[0], new int[0], new int[0], new int[0], bands)[6];
		int last = Channel.indexOfSumAlpha - 1;
		// the newest sum is the channel's maximum, which plots at the top of row 0: y = 50
		assertEquals(50, fcz.sumThetaAfterScale[last], 1e-9);
		assertEquals(50, fcz.sumAlphaAfterScale[last], 1e-9);
		assertEquals(50, fcz.sumBetaAfterScale[last], 1e-9);
	}

	private static double sum(double[] spectrum, int from, int to) {
		double s = 0;
		for (int k = from; k <= to; k++)
			s += spectrum[k];
		return s;
	}

	@Test
	public void bandsSumBins12To26And28To47And49To99() {
		// each channel's spectrum peaks (|X[k]| about 256) at the bins given, on both sides of band edges
		Channel[] e = feed(4, new int[] {12, 26}, new int[] {27, 48, 100}, new int[] {28, 47}, new int[] {49, 99});
		int last = Channel.indexOfSumAlpha - 1;
		// Channel 1 peaks on the theta edges, channel 2 at 27, 48 and 100, which fall outside
		// every band, channel 3 on the alpha edges and channel 4 on the beta edges. Comparing with
		// sums over the channel's own FFTResultData tests the edges without assuming bin values.
		for (int c = 0; c < 4; c++) {
			assertEquals("theta of channel " + (c + 1), sum(e[c].FFTResultData, 12, 26), e[c].sumTheta[last], 1e-6);
			assertEquals("alpha of channel " + (c + 1), sum(e[c].FFTResultData, 28, 47), e[c].sumAlpha[last], 1e-6);
			assertEquals("beta of channel " + (c + 1), sum(e[c].FFTResultData, 49, 99), e[c].sumBeta[last], 1e-6);
		}
	}
}
