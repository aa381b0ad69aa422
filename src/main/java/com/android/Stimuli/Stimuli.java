/*
 * Each cell finds its flicker phase from the uptime clock, not by counting frames. update turns
 * elapsed time into periods and sets lit for the first half of each; draw fills the rectangle
 * white or black from that flag, so update must run before draw.
 */
package com.android.Stimuli;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;

/**
 * One cell of the stimulus grid, flickering at the frequency its name gives ("9.25HZ" is
 * 9.25 Hz): lit in the first half of each period, dark in the second.
 */
public class Stimuli {
	private final float frequency;
	private final int x, y, width, height;
	private final long startTime;
	private boolean lit;
	private final Paint paint = new Paint();

	public Stimuli(String name, int x, int y, int width, int height) {
		// Drops the last two characters before parsing; if what is left is not a number,
		// NumberFormatException is thrown.
		frequency = Float.parseFloat(name.substring(0, name.length() - 2));
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		startTime = SystemClock.uptimeMillis();
		paint.setStyle(Paint.Style.FILL);
	}

	/** Works out from the time since the cell was made whether it is lit, whatever the frame rate. */
	public void update() {
		// E.g. 11 Hz after 100 ms is 1.1 periods, fraction 0.1, so lit; after 50 ms it is 0.55, so
		// dark.
		double periods = (SystemClock.uptimeMillis() - startTime) / 1000.0 * frequency;
		lit = periods - Math.floor(periods) < 0.5;
	}

	public void draw(Canvas canvas) {
		paint.setColor(lit ? Color.WHITE : Color.BLACK);
		canvas.drawRect(x, y, x + width, y + height, paint);
	}
}
