/*
 * Fills the window with one MainPanel built on this activity; nothing else is set up here.
 */
package com.android.Stimuli;

import android.app.Activity;
import android.os.Bundle;

/**
 * The SSVEP stimulus screen: MainPanel as the content.
 */
public class ClearActivity_test extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new MainPanel(this));
	}
}
