/*
 * A 35-tap FIR filter runs on blocks of 128 samples. The delay line persists between calls, so
 * consecutive blocks are filtered as one continuous stream. The coefficients are symmetric (c[i]
 * equals c[34 − i]), which gives linear phase with a delay of (35 − 1) / 2 = 17 samples.
 */
package com.android.main;

public class FIRFilterImplementation 
{
	static int taps = 35;



	private int sRate = 128;

	public static final int BP = 2;
	int filterType = BP;

	double[] coefficients = new double[taps];//y(t) = coe*x(t)+coe*x(t+1),,,+coe*x(t+n)
	double[] delayLine = new double[taps];
	double[] output = new double[sRate];

	/**
	 * Java already zero-fills new arrays. The loop below leaves every entry at 0.0.
	 */
	public FIRFilterImplementation() {
		// initializing the delay line
		for (int a = 1; a < taps; a++)
			delayLine[a] = 0.0;

		iniCoe();
	}

	/**
	 * in must hold at least 128 values, and only the first 128 are used.
	 */
	public double[] filter(double[] in) {
		for (int cnt = 0; cnt < sRate; cnt++) {
			delayLine[0] = in[cnt];
			// The sum is a float, so the products are accumulated in single precision.
			float acc = 0;
			for (int i = 0; i < taps; i++)
				acc += coefficients[i] * delayLine[i];
			// After each output, every sample moves one slot older. The next block's first outputs
			// therefore use this block's last 34 inputs.
			output[cnt] = acc;
			// shifting
			for (int i = taps - 1; i > 0; i--)
				delayLine[i] = delayLine[i - 1];
		}
		// The same output array is returned on every call and is overwritten by the next one.
		return output;
	}

	private void iniCoe() {
		coefficients[0] =  0.0035397938918322325 ;
		coefficients[1] =  -4.8953485709546385E-9 ;
		coefficients[2] =  0.013284952379763126 ;
		coefficients[3] =  0.03261107578873634 ;
		coefficients[4] =  0.03735477104783058 ;
		coefficients[5] =  0.01777540147304535 ;
		coefficients[6] =  -0.012794244103133678 ;
		coefficients[7] =  -0.02854049950838089 ;
		coefficients[8] =  -0.016899418085813522 ;
		coefficients[9] =  0.00524531165137887 ;
		coefficients[10] =  0.0036836687941104174 ;
		coefficients[11] =  -0.03975654020905495 ;
		coefficients[12] =  -0.10230427980422974 ;
		coefficients[13] =  -0.13018383085727692 ;
		coefficients[14] =  -0.08053372800350189 ;
		coefficients[15] =  0.037892356514930725 ;
		coefficients[16] =  0.16164465248584747 ;
		coefficients[17] =  0.2142164558172226 ;
		coefficients[18] =  0.16164465248584747 ;
		coefficients[19] =  0.037892356514930725 ;
		coefficients[20] =  -0.08053372800350189 ;
		coefficients[21] =  -0.13018383085727692 ;
		coefficients[22] =  -0.10230427980422974 ;
		coefficients[23] =  -0.03975654020905495 ;
		coefficients[24] =  0.0036836687941104174 ;
		coefficients[25] =  0.00524531165137887 ;
		coefficients[26] =  -0.016899418085813522 ;
		coefficients[27] =  -0.02854049950838089 ;
		coefficients[28] =  -0.012794244103133678 ;
		coefficients[29] =  0.01777540147304535 ;
		coefficients[30] =  0.03735477104783058 ;
		coefficients[31] =  0.03261107578873634 ;
		coefficients[32] =  0.013284952379763126 ;
		coefficients[33] =  -4.8953485709546385E-9 ;
		coefficients[34] =  0.0035397938918322325 ;
		
	}

	public void setFilterType(int type) {
		this.filterType = type;
	}
}
