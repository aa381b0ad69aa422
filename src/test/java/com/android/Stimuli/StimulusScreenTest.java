/*
 * Opens the stimulus screen the way a user does: it clicks main's Canvas button and builds the
 * activity from the intent that was started. MainPanel is then checked three ways: rendering with
 * native graphics under a clock stepped by hand, creating and destroying the surface twice, and
 * touches delivered through Signals. One-millisecond clock steps let the flicker timing be read
 * from pixel changes.
 */
package com.android.Stimuli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.main.R;
import com.android.main.Signals;
import com.android.main.TimeDomainActivity;
import com.android.main.main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StimulusScreenTest {

	/** Presses main's Canvas button and opens the activity it starts. */
	private ClearActivity_test openFromMain() {
		main m = Robolectric.buildActivity(main.class).setup().get();
		((Button) m.findViewById(R.id.changeToCanvasIntentButton)).performClick();
		Intent started = shadowOf(m).getNextStartedActivity();
		// Proves the button targets ClearActivity_test before the activity is built from that same
		// intent.
		assertEquals(ClearActivity_test.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(ClearActivity_test.class, started).setup().get();
	}

	private static MainPanel panel(ClearActivity_test activity) {
		// The content frame's first child is the view given to setContentView.
		return (MainPanel) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void canvasButtonShowsTheElevenHertzCellFlickering() {
		MainPanel panel = panel(openFromMain());
		Bitmap bitmap = Bitmap.createBitmap(900, 840, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// frames a millisecond apart: 11 Hz turns lit and dark every half period, 45.5 ms
		List<Long> changes = new ArrayList<>();
		int shown = 0;
		for (int ms = 0; ms < 250; ms++) {
			// Moves uptime on by 1 ms so Stimuli.update sees time pass without real waiting.
			ShadowSystemClock.advanceBy(Duration.ofMillis(1));
			panel.update();
			panel.render(canvas);
			// (750, 525) is the centre of the 11 Hz cell.
			int pixel = bitmap.getPixel(750, 525);
			assertTrue(pixel == Color.WHITE || pixel == Color.BLACK);
			// ms > 0 skips the first frame, which would otherwise be compared with the initial 0,
			// a value neither white nor black.
			if (pixel != shown && ms > 0) changes.add(SystemClock.uptimeMillis());
			shown = pixel;
		}
		assertTrue(changes.size() >= 4);
		for (int i = 1; i < changes.size(); i++) {
			long half = changes.get(i) - changes.get(i - 1);
			// Half of an 11 Hz period is 1000 / 22, about 45.45 ms, so with 1 ms steps each half
			// lasts 45 or 46 ms.
			assertTrue(half + " ms", half == 45 || half == 46);
		}
		// A pixel the panel never drew keeps the bitmap's initial transparent 0.
		assertEquals(0, bitmap.getPixel(150, 105)); // only the 11 Hz cell (600, 420, 900, 630) is drawn
	}

	@Test
	public void theDrawThreadStartsAgainWhenTheSurfaceComesBack() {
		MainPanel panel = panel(openFromMain());
		SurfaceHolder holder = panel.getHolder();
		// Passes only if the second surfaceCreated does not throw, as starting an already used
		// Thread would.
		for (int i = 0; i < 2; i++) { // as when the user leaves the screen and comes back
			panel.surfaceCreated(holder);
			panel.surfaceDestroyed(holder);
		}
	}

	@Test
	public void topLeftQuarterExitsAndASwipeLeftOpensTheTimeDomain() {
		ClearActivity_test activity = openFromMain();
		MainPanel panel = panel(activity);
		Signals.touch(panel, MotionEvent.ACTION_DOWN, panel.getWidth() - 10, panel.getHeight() / 2f);
		Signals.touch(panel, MotionEvent.ACTION_MOVE, panel.getWidth() - 100, panel.getHeight() / 2f);
		// A 90-pixel move to the left is below the swipe distance and must not finish the
		// activity.
		assertFalse(activity.isFinishing());
		// Signals.swipe makes a 210-pixel left swipe and returns the class name of the activity
		// that was started.
		assertEquals(TimeDomainActivity.class.getName(),
				Signals.swipe(activity, panel, panel.getWidth() - 10, panel.getWidth() - 220, panel.getHeight() / 2f));
		assertTrue(activity.isFinishing());

		activity = openFromMain();
		panel = panel(activity);
		// A touch-down just inside the top-left quarter finishes the screen by itself and starts
		// no other activity.
		Signals.touch(panel, MotionEvent.ACTION_DOWN, panel.getWidth() / 4f - 5, panel.getHeight() / 4f - 5);
		assertTrue(activity.isFinishing());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}
}
