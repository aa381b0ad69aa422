/*
 * Builds a baseline with ten seconds of equal 10 Hz on channels 1 and 2, then feeds four seconds
 * with channel 1 tripled and channel 2 silent. The skull map must then colour them pure red and
 * pure blue. A Canvas subclass records the paint colour of each drawCircle call, in order, instead
 * of drawing it.
 */
package com.android.application;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.android.main.Signals;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PowerDensityandSkullmapScreenTest {
	private ActivityController<PowerDensityandSkullmapActivity> controller;
	private View view;

	@Before
	public void open() {
		Signals.startOnSecondBoundary();
		controller = Robolectric.buildActivity(PowerDensityandSkullmapActivity.class).setup();
		view = (View) Signals.field(controller.get(), "pdasv");
		Signals.awaitInStep(Signals.field(view, "dfftthread"));
	}

	@After
	public void close() {
		controller.pause().stop();
	}

	/** Feeds seconds of 10 Hz with amplitude a1 on channel 1 and a2 on channel 2. */
	private void feed(int seconds, double a1, double a2) {
		for (int s = 0; s < seconds; s++) {
			// Both channels start at phase 0 with no offset; only the amplitude differs.
			Signals.feedSecond(new double[][] { Signals.sine(10, a1, 0, 0, s), Signals.sine(10, a2, 0, 0, s) });
			Signals.awaitPost();
		}
	}

	@Test
	public void alphaFarAboveBaselineIsRedFarBelowDeepBlueAndSwipeLeftOpensPullball() {
		feed(10, 1, 1); // baseline
		feed(4, 3, 0);
		List<Integer> circles = new ArrayList<>(); // the skull-map circles of channels 1..6 in order
		view.draw(new Canvas() {
			@Override
			public void drawCircle(float cx, float cy, float radius, Paint paint) {
				circles.add(paint.getColor());
			}
		});
		assertEquals(Color.rgb(255, 0, 0), (int) circles.get(0));
		assertEquals(Color.rgb(0, 0, 255), (int) circles.get(1));

		// A 250-pixel left swipe, x 600 to 350 at y 300, opens SkullmapPullballActivity.
		assertEquals(SkullmapPullballActivity.class.getName(), Signals.swipe(controller.get(), view, 600, 350, 300));
	}
}
