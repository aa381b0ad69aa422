package com.android.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void launcherOpensMainWithItsViewsAndLabels() {
		main activity = Robolectric.buildActivity(main.class).setup().get();
		assertEquals("Exit", ((Button) activity.findViewById(R.id.stopButton)).getText().toString());
		assertEquals("Clear", ((Button) activity.findViewById(R.id.clearButton)).getText().toString());
		assertEquals("Canvas", ((Button) activity.findViewById(R.id.changeToCanvasIntentButton)).getText().toString());
		assertEquals("Connection", ((ToggleButton) activity.findViewById(R.id.ConnectionONOFF)).getTextOff().toString());
		assertEquals("", ((TextView) activity.findViewById(R.id.text)).getText().toString());
		((CheckBox) activity.findViewById(R.id.HB1Count)).isChecked();
	}
}
