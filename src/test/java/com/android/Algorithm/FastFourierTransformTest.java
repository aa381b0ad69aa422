/*
 * Feeds a unit 10 Hz sine sampled at 128 Hz for 512 samples, which is 40 whole periods. All energy
 * therefore lands in bin 40 (10 / 0.25) with magnitude N/2 = 256, and fftMag2 must equal fftMag
 * squared bin by bin.
 */
package com.android.Algorithm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FastFourierTransformTest {

	@Test
	public void tenHertzInFourSecondsPeaksAtBin40AndFftMag2IsTheSquare() {
		double[] window = new double[512];
		for (int i = 0; i < window.length; i++)
			window[i] = Math.sin(2 * Math.PI * 10 * i / 128.0);
		FastFourierTransform fft = new FastFourierTransform();
		double[] mag = fft.fftMag(window);
		double[] power = fft.fftMag2(window);

		assertEquals(256, mag.length);
		int peak = 0;
		for (int k = 1; k < mag.length; k++)
			if (mag[k] > mag[peak]) peak = k;
		assertEquals(40, peak);
		assertEquals(256, mag[40], 1e-9); // N/2 for a unit sine
		for (int k = 0; k < mag.length; k++)
			assertEquals(mag[k] * mag[k], power[k], 1e-9 * (1 + power[k]));
	}
}
