/*
 * Test helpers shared by the screen tests: they write whole seconds of samples into the static
 * Buffer, align Buffer to a second, read private fields by reflection and drive Robolectric's main
 * looper while app threads post to it. A test calls startOnSecondBoundary before building its
 * activity, then pairs each feedSecond with awaitPost so that the screen handles one second at a
 * time.
 */
package com.android.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.util.function.BooleanSupplier;

/** Test signals fed into Buffer, and waiting for what the app's threads post to the main looper. */
public final class Signals {
	private Signals() {
	}

	/** One second (128 samples) of amplitude * sin(2 pi hz t + phase) + offset, t counted from second 0. */
	public static double[] sine(double hz, double amplitude, double phase, double offset, int second) {
		double[] s = new double[Buffer.sRate];
		for (int k = 0; k < s.length; k++)
			s[k] = offset + amplitude * Math.sin(2 * Math.PI * hz * (second * Buffer.sRate + k) / Buffer.sRate + phase);
		return s;
	}

	/** Feeds Buffer one second: channels[c] holds channel c's 128 samples, missing channels are 0. */
	public static void feedSecond(double[][] channels) {
		double[][] v = new double[Buffer.channels][Buffer.sRate];
		// Given rows are used as they are, not copied; a row shorter than sRate makes the loop
		// below throw.
		for (int c = 0; c < channels.length; c++)
			v[c] = channels[c];
		for (int k = 0; k < Buffer.sRate; k++)
			Buffer.setData(v[0][k], v[1][k], v[2][k], v[3][k], v[4][k], v[5][k], v[6][k], v[7][k],
					v[8][k], v[9][k], v[10][k], v[11][k], v[12][k], v[13][k], v[14][k], v[15][k]);
	}

	/**
	 * Buffer keeps its place within the second across connections and tests: fills the second
	 * in progress with zeros, so that what a test feeds next starts a second.
	 */
	public static void startOnSecondBoundary() {
		new Buffer();
		int index = Buffer.getDataIndex();
		// Stops at the first sample that moves the index, so the next sample fed is the first of a
		// second.
		while (Buffer.getDataIndex() == index)
			Buffer.setData(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	/** Reads a private field, such as a screen view's state, for a test to check. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) {
		try {
			// getDeclaredField sees only fields declared on the owner's own runtime class, not
			// inherited ones.
			java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Waits until a background thread has posted to the main looper, then runs what it posted.
	 * The looper is left alone while waiting, so that the post is not run unseen.
	 */
	public static void awaitPost() {
		long end = System.currentTimeMillis() + 10_000;
		while (shadowOf(Looper.getMainLooper()).isIdle()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("nothing posted in 10 s");
			pause();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pause() {
		try {
			Thread.sleep(5);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until the condition holds; fails after timeoutMillis. */
	public static void runUntil(BooleanSupplier condition, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out after " + timeoutMillis + " ms");
			// Runs due posts between checks, so the condition can change through what threads
			// posted; the timeout is checked only once per round.
			shadowOf(Looper.getMainLooper()).idle();
			pause();
		}
		// Runs what was posted after the condition came true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until a screen's drawing thread has caught up with Buffer's index, so the next fed second is sent. */
	public static void awaitInStep(Thread drawingThread) {
		runUntil(() -> (int) field(drawingThread, "oldBufferIndex") == Buffer.getDataIndex(), 10_000);
	}

	/**
	 * Swipes one finger on the view from x0 to x1 at height y, then 50 px further, and returns the
	 * class name of the one activity that the swipe started.
	 */
	public static String swipe(Activity activity, View v, float x0, float x1, float y) {
		touch(v, MotionEvent.ACTION_DOWN, x0, y);
		touch(v, MotionEvent.ACTION_MOVE, x1, y);
		// The third event goes 50 px beyond x1 in the swipe's direction, so 300 to 50 ends at 0;
		// when x0 equals x1 it repeats x1.
		touch(v, MotionEvent.ACTION_MOVE, x1 + Math.signum(x1 - x0) * 50, y);
		Intent started = shadowOf(activity).getNextStartedActivity();
		// getNextStartedActivity removes the intent it returns, so a second non-null one means a
		// second start.
		if (shadowOf(activity).getNextStartedActivity() != null)
			throw new AssertionError("one swipe started two activities");
		// If nothing was started, started is null and this line throws.
		return started.getComponent().getClassName();
	}

	/** Sends the view one single-finger touch event (MotionEvent action) at (x, y). */
	public static void touch(View v, int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}
}
