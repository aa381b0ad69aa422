/*
 * Computes the one-sided spectrum of a real window with Commons Math's FFT. fftMag takes the
 * modulus of each of the first N/2 complex bins, and fftMag2 squares that same array in place, so
 * each call runs one forward transform.
 */
package com.android.Algorithm;

import org.apache.commons.math3.complex.Complex;
import org.apache.commons.math3.transform.DftNormalization;
import org.apache.commons.math3.transform.FastFourierTransformer;
import org.apache.commons.math3.transform.TransformType;

/**
 * Spectrum of one channel's window. The length N must be a power of two; the first N/2 bins are
 * returned, bin k standing for k*128/N Hz at 128 Hz (0.25 Hz apart for the 512-sample window).
 */
public class FastFourierTransform {
	private final FastFourierTransformer transformer = new FastFourierTransformer(DftNormalization.STANDARD);

	/** Magnitude |X[k]| of each bin. */
	public double[] fftMag(double[] data) {
		Complex[] x = transformer.transform(data, TransformType.FORWARD);
		// Bins from N/2 up mirror the lower ones for real input, so they are dropped.
		double[] mag = new double[data.length / 2];
		for (int k = 0; k < mag.length; k++)
			mag[k] = x[k].abs();
		return mag;
	}

	/** Power |X[k]|^2 of each bin. */
	public double[] fftMag2(double[] data) {
		double[] power = fftMag(data);
		for (int k = 0; k < power.length; k++)
			power[k] *= power[k];
		return power;
	}
}
