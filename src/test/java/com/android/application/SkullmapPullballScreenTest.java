/*
 * Checks that the pullball screen shows the power of channels 9 and 10 as a ratio by default and
 * as a sum after the A+B button, and that the six scale buttons move ratioBase. Both channels
 * carry 12 Hz, bin 48, at amplitudes 2 and 1, so their powers stand 4 to 1.
 */
package com.android.application;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import com.android.main.Buffer;
import com.android.main.Signals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SkullmapPullballScreenTest {
	private ActivityController<SkullmapPullballActivity> controller;
	private View view;

	@Before
	public void open() {
		Signals.startOnSecondBoundary();
		controller = Robolectric.buildActivity(SkullmapPullballActivity.class).setup();
		view = (View) Signals.field(controller.get(), "spv");
		Signals.awaitInStep(Signals.field(view, "dfftthread"));
	}

	@After
	public void close() {
		controller.pause().stop();
	}

	/** Feeds seconds of 12 Hz, amplitude 2 on channel 9 and 1 on channel 10. */
	private void feed(int seconds) {
		for (int s = 0; s < seconds; s++) {
			// Ten arrays, so indices 8 and 9 exist; channels 1 to 8 stay zero.
			double[][] ch = new double[10][Buffer.sRate];
			ch[8] = Signals.sine(12, 2, 0, 0, s);
			ch[9] = Signals.sine(12, 1, 0, 0, s);
			Signals.feedSecond(ch);
			Signals.awaitPost();
		}
	}

	private float shown(String field) {
		return (float) Signals.field(view, field);
	}

	private void assertTapSetsBase(float x, float y, float base) {
		Signals.touch(view, MotionEvent.ACTION_DOWN, x, y);
		assertEquals(base, shown("ratioBase"), 1e-4f);
	}

	@Test
	public void showsThePowerRatioOrSumAndTheScaleButtonsMoveTheBase() {
		feed(4);
		// The ratio of the two powers is 2^2 / 1^2 = 4 exactly.
		assertEquals(4f, shown("powerDifferenceOfTwoChannels_float"), 0f);

		Signals.touch(view, MotionEvent.ACTION_DOWN, 775, 175); // A+B
		// One more second so the value is computed again in sum mode.
		feed(1);
		// |X[48]|^2 of a unit 12 Hz sine over 512 samples is 256^2; (2^2 + 1^2) * 65536
		assertEquals(327680f, shown("powerDifferenceOfTwoChannels_float"), 1f);

		// Buttons sit in two columns at x 675 and 775 with rows 50 pixels apart. Each tap starts
		// from the last result, beginning at 50: +1, -1, x10, /10, +0.1 and -0.1 bring it back to
		// 50.
		assertTapSetsBase(675, 25, 51); // +1
		assertTapSetsBase(775, 25, 50); // -1
		assertTapSetsBase(675, 75, 500); // x10
		assertTapSetsBase(775, 75, 50); // /10
		assertTapSetsBase(675, 125, 50.1f); // +0.1
		assertTapSetsBase(775, 125, 50); // -0.1
	}

	@Test
	public void swipeRightOpensPowerDensityAndSkullmapOnce() {
		// A 250-pixel right swipe, x 500 to 750 at y 450, opens PowerDensityandSkullmapActivity.
		assertEquals(PowerDensityandSkullmapActivity.class.getName(), Signals.swipe(controller.get(), view, 500, 750, 450));
	}
}
