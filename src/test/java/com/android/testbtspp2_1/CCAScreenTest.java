package com.android.testbtspp2_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.android.main.Signals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class CCAScreenTest {
	private final Random random = new Random(3);

	/**
	 * Feeds Buffer seconds of 10 Hz on the first four channels, each at its own phase, plus
	 * independent noise; DrawCCAThread hands the view about a second each second. Returns the
	 * view's correlation list after the last one.
	 */
	private double[] feed(View view, int seconds) {
		for (int s = 0; s < seconds; s++) {
			double[][] ch = new double[16][];
			for (int c = 0; c < 16; c++) {
				ch[c] = Signals.sine(10, c < 4 ? 50 : 0, c, 2000, s);
				for (int k = 0; k < ch[c].length; k++)
					ch[c][k] += 20 * random.nextGaussian();
			}
			Signals.feedSecond(ch);
			Signals.awaitPost();
		}
		return Signals.field(view, "info");
	}

	/** info: the correlations at 9..12 Hz, a quarter hertz apart, then MaxIndex. */
	private static void assertMaximumAtTenHertz(double[] info) {
		assertEquals(36, info[13], 0); // 1 + 36 * 0.25 = 10 Hz
		for (int i = 0; i < 13; i++)
			assertTrue(i == 4 || info[i] < info[4]);
	}

	private static void swipe(View view, float toX) {
		Signals.touch(view, MotionEvent.ACTION_DOWN, 300, 200);
		Signals.touch(view, MotionEvent.ACTION_MOVE, toX, 200);
	}

	private static String started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void fourSecondWindowPeaksAtTenHertzAndSwipeLeftOpensTheTwoSecondOne() {
		Signals.startOnSecondBoundary();
		ActivityController<CCADomainActivity> controller = Robolectric.buildActivity(CCADomainActivity.class).setup();
		View view = Signals.field(controller.get(), "cdv");
		double[] info = feed(view, 5);
		assertMaximumAtTenHertz(info);

		swipe(view, 50);
		assertEquals(CCADomainActivity2.class.getName(), started(controller.get()));
		controller.pause().stop();
	}

	@Test
	public void twoSecondWindowPeaksAtTenHertzAndSwipeRightOpensTheFourSecondOne() {
		Signals.startOnSecondBoundary();
		ActivityController<CCADomainActivity2> controller = Robolectric.buildActivity(CCADomainActivity2.class).setup();
		View view = Signals.field(controller.get(), "cdv");
		double[] info = feed(view, 3);
		assertMaximumAtTenHertz(info);

		swipe(view, 550);
		assertEquals(CCADomainActivity.class.getName(), started(controller.get()));
		controller.pause().stop();
	}
}
