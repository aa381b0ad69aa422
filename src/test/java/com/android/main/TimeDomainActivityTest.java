/*
 * Drives the time-domain screen with known seconds and checks the view's stored channel data, the
 * pixels it draws on a bitmap and the title. It also checks that a vertical swipe toggles
 * band-pass filtering and that a leftward swipe moves on to the frequency-domain screen.
 */
package com.android.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics mode makes view.draw put real pixels into the bitmap that the test reads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimeDomainActivityTest {

	/** Channel c: an integer (c+1) Hz wave whose sum is 0; feed(s) adds the mean 100 c + 2 s + 0.5. */
	private static double[][] wave() {
		double[][] d = new double[16][128];
		for (int c = 0; c < 16; c++) {
			int sum = 0;
			for (int k = 0; k < 128; k++) {
				// Rounded integer samples plus an offset whose fraction is .5 stay exact in
				// doubles, so the comparison can use tolerance 0.
				d[c][k] = Math.round(40 * Math.sin(2 * Math.PI * (c + 1) * k / 128));
				sum += d[c][k];
			}
			// Sample 0 of each sine is 0, so it takes the rounding residue and the row's sum
			// becomes exactly 0.
			d[c][0] -= sum;
		}
		return d;
	}

	private static void feed(int s) {
		double[][] v = wave();
		for (int c = 0; c < 16; c++)
			for (int k = 0; k < 128; k++)
				v[c][k] += 100 * c + 2 * s + 0.5;
		Signals.feedSecond(v);
		Signals.awaitPost();
	}

	private static void swipe(View view, float x0, float y0, float x1, float y1) {
		Signals.touch(view, MotionEvent.ACTION_DOWN, x0, y0);
		Signals.touch(view, MotionEvent.ACTION_MOVE, x1, y1);
	}

	@Test
	public void showsEachChannelsNewestSecondWithItsMeanRemoved() throws Exception {
		Signals.startOnSecondBoundary();
		ActivityController<TimeDomainActivity> controller = Robolectric.buildActivity(TimeDomainActivity.class).setup();
		View view = ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
		// Waits until the drawing thread has reached Buffer's index, so that each second fed next
		// is handed to the view.
		Signals.awaitInStep(Signals.field(view, "dtdthread"));
		feed(0);
		feed(1);

		Channel[] element = Signals.field(view, "element");
		double[][] expected = wave();
		for (int c = 0; c < 16; c++)
			assertArrayEquals(expected[c], element[c].oneSecData, 0);

		// each row's line reaches the top of its row where its samples peak
		Bitmap bitmap = Bitmap.createBitmap(640, 530, Bitmap.Config.ARGB_8888);
		view.layout(0, 0, 640, 530);
		view.draw(new Canvas(bitmap));
		for (int c = 0; c < 16; c++) {
			int peak = 0;
			for (int k = 0; k < 128; k++)
				if (Math.abs(expected[c][k]) > Math.abs(expected[c][peak])) peak = k;
			// 600 px across 128 samples from x = 40; sample 32 lands at 40 + 150 = 190.
			int x = 40 + peak * 600 / 128;
			float middle = 50 + 30 * c + 15;
			// A positive peak is looked for 15 px above the row middle and a negative one 15 px
			// below; channel 2's middle is 50 + 60 + 15 = 125.
			int y = Math.round(middle - Math.signum((float) expected[c][peak]) * 15);
			boolean drawn = false;
			for (int dy = -1; dy <= 1; dy++)
				drawn |= bitmap.getPixel(x, y + dy) != Color.WHITE;
			assertTrue("channel " + c, drawn);
			// The pixel 3 px further out must be white, so the line does not run past its row's
			// edge there.
			assertEquals(Color.WHITE, bitmap.getPixel(x, y - 3 * (int) Math.signum(expected[c][peak])));
		}
		assertTrue(controller.get().getTitle().toString().matches("Time Domain Display, \\d+:\\d+"));

		// swipe up: the band-pass filter is on for the next second
		swipe(view, 150, 400, 150, 150);
		assertEquals("Band-pass filter on", ShadowToast.getTextOfLatestToast());
		feed(2);
		// The expected second is the filter applied to the zero-mean wave, not to the fed values
		// with their offset.
		double[] filtered = new FIRFilterImplementation().filter(wave()[5]);
		assertArrayEquals(filtered, element[5].oneSecData, 1e-9);
		swipe(view, 150, 150, 150, 400);
		assertEquals("Band-pass filter off", ShadowToast.getTextOfLatestToast());

		assertEquals(FrequencyDomainActivity.class.getName(), Signals.swipe(controller.get(), view, 300, 50, 100));
		// The swipe also finishes this screen.
		assertTrue(controller.get().isFinishing());
		controller.pause().stop();
	}
}
