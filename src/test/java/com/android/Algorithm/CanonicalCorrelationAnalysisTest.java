/*
 * Checks CanonicalCorrelationAnalysis.CCA on four 512-sample channels at 128 Hz. A strong 10 Hz
 * sine in noise must peak above 0.9 at index 36 with untouched indices left at zero;
 * setDisplayRangeFrom must shift the scanned range; noise alone must stay below 0.5.
 * readLineFromFile must parse a four-line file. The seeded Random makes the noise the same on
 * every run.
 */
package com.android.Algorithm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class CanonicalCorrelationAnalysisTest {
	private final Random random = new Random(7);

	/** Four 512-sample channels: amplitude * 10 Hz at phase c, plus independent noise. */
	private double[][] channels(double amplitude) {
		double[][] ch = new double[4][512];
		for (int c = 0; c < 4; c++)
			for (int i = 0; i < 512; i++)
				ch[c][i] = amplitude * Math.sin(2 * Math.PI * 10 * i / 128.0 + c) + random.nextGaussian();
		return ch;
	}

	/**
	 * Index of the largest r from from to to inclusive; ties keep the earlier index.
	 */
	private static int argMax(double[] r, int from, int to) {
		int best = from;
		for (int k = from; k <= to; k++)
			if (r[k] > r[best]) best = k;
		return best;
	}

	@Test
	public void tenHertzCorrelatesNearOneAtIndex36() {
		double[][] ch = channels(3);
		double[] r = new CanonicalCorrelationAnalysis().CCA(ch[0], ch[1], ch[2], ch[3], 512);
		assertEquals(36, argMax(r, 32, 43));
		assertTrue(r[36] > 0.9);
		// 31 and 44 sit just outside the default range 32..43 and must stay exactly zero.
		assertTrue(r[31] == 0 && r[44] == 0);
	}

	@Test
	public void displayRangeFromMovesTheScannedRange() {
		double[][] ch = channels(3);
		CanonicalCorrelationAnalysis cca = new CanonicalCorrelationAnalysis();
		cca.setDisplayRangeFrom(10); // from 10 Hz: indices 36..47
		double[] r = cca.CCA(ch[0], ch[1], ch[2], ch[3], 512);
		assertEquals(0, r[35], 0);
		assertTrue(r[47] > 0);
		assertEquals(36, argMax(r, 36, 47));
		assertTrue(r[36] > 0.9);
	}

	@Test
	public void readLineFromFileParsesEveryLine() {
		double[][] eeg = new CanonicalCorrelationAnalysis().readLineFromFile("four-lines.txt");
		for (int line = 0; line < 4; line++)
			for (int c = 0; c < 4; c++)
				assertEquals(4 * line + c + 1, eeg[line][c], 0);
	}

	@Test
	public void noiseAloneComesNowhereNearIt() {
		double[][] ch = channels(0);
		double[] r = new CanonicalCorrelationAnalysis().CCA(ch[0], ch[1], ch[2], ch[3], 512);
		for (int k = 32; k <= 43; k++)
			assertTrue("r[" + k + "]=" + r[k], r[k] > 0 && r[k] < 0.5);
	}
}
