/*
 * Scores how strongly four signal channels follow reference sine/cosine pairs over a band of
 * frequencies, using canonical correlation. The constructor fills SIN and COS with one wave per
 * 0.25 Hz step from 1 Hz, sampled at sRate. CCA copies the channels into columns 0–3 of the shared
 * array z. For each of 12 consecutive table entries it then puts that wave pair in columns 4–5,
 * recomputes covariances through getCov and keeps the square root of the largest eigenvalue.
 * setDisplayRangeFrom picks the band; it and CCA lock the instance, so a band change cannot land
 * mid-computation.
 */
package com.android.Algorithm;

import android.util.Log;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

public class CanonicalCorrelationAnalysis {
	private final boolean DEBUG = true;
	private final String TAG="CanonicalCorrelationAnalysis";
	/**
	 * Samples per second; each reference wave advances 2π·f/sRate per sample.
	 */
	private int sRate = 128;
	/**
	 * 1024 samples, or 8 seconds at 128 Hz; the length of every reference wave and the upper limit
	 * on numberOfPoints in CCA.
	 */
	private int dataBasePoints=sRate*8;
	/**
	 * Table index of the first of the 12 frequencies CCA scores; index k means 1 + 0.25·k Hz, so
	 * the default 32 starts at 9 Hz.
	 */
	protected int displayRangeFrom=8*4;
	private Vector SIN = new Vector();
	private Vector COS = new Vector();
	private double[] sin, cos;
	private double[][] z;
	private int tagOfPoints;
	private double[][] c ;
	private Matrix Z, C, Cxx,Cxy, Cyx, Cyy, invCyy;
	double[][] rr ;
	private EigenvalueDecomposition eig;
	double tempMax;
	
	/**
	 * Band n starts at n Hz: for example n = 9 gives (9 − 1)·4 = 32, the index of 9 Hz. Values
	 * below 1 are ignored.
	 */
	public synchronized void setDisplayRangeFrom(int newRange) {
		if (newRange >= 1) {
			displayRangeFrom = ((newRange - 1) * 4);
		}
	}

	public CanonicalCorrelationAnalysis() {
		createSinCosDataBase();
		tagOfPoints=256;
		z= new double[dataBasePoints][6];
		c = new double[6][6];
		// Jama's Matrix(double[][]) keeps the array it is given, so Z and C read z and c live; CCA
		// writes into z and c and then reads the values back through Z and C.
		Z = new Matrix(z);
		C = new Matrix(c);
		rr=new double[6][6];
		tempMax=0;
	}

	public synchronized double[] CCA(double[] ch1, double[] ch2, double[] ch3, double[] ch4,int numberOfPoints) {
		// Indexed by table index k, so only r[displayRangeFrom] to r[displayRangeFrom + 11] are
		// filled and the rest stay 0; a k of 128 or more throws into the catch below.
		double[] r=new double[128];
		int i, j;
		// More than 1024 points is rejected with a log and an all-zero result; each channel array
		// needs at least numberOfPoints entries.
		if(numberOfPoints<=dataBasePoints){
			tagOfPoints=numberOfPoints;
			try {
				
				for (i = 0; i < tagOfPoints; i++) {
					z[i][0] = ch1[i];
					z[i][1] = ch2[i];
					z[i][2] = ch3[i];
					z[i][3] = ch4[i];
				}
				
				// The 4×4 channel block does not depend on the reference wave, so it is computed
				// once, outside the frequency loop.
				for (i = 0; i < 4; i++) {
					for (j = 0; j < 4; j++) {
						c[i][j] = getCov(Z,i, Z,j,tagOfPoints);
					}
				}

				for (int k = displayRangeFrom; k < displayRangeFrom + 12; k++) {
					//此处应检测计算所需的三角函数波是否已经存在
					sin = (double[]) SIN.elementAt(k);
					cos = (double[]) COS.elementAt(k);
					
					for (i = 0; i < tagOfPoints; i++) {
						z[i][4] = sin[i];
						z[i][5] = cos[i];
					}
					// Only columns 4 and 5 change per frequency; rows 4–5 of columns 0–3 are never
					// filled because Cyx is taken as the transpose of Cxy instead.
					for (i = 0; i < 6; i++) {
						for (j = 4; j < 6; j++) {
							c[i][j] = getCov(Z,i, Z,j,tagOfPoints);
						}
					}

					Cxx = (C.getMatrix(0, 3, 0, 3));
					Cxy = (C.getMatrix(0, 3, 4, 5));
					Cyx = Cxy.transpose();
					Cyy = (C.getMatrix(4, 5, 4, 5));
					invCyy = Cyy.inverse();
					
					// The eigenvalues of Cxx⁻¹·Cxy·Cyy⁻¹·Cyx are the squared canonical
					// correlations between the channels and the wave pair, so the root of the
					// largest is the best correlation.
					eig=new EigenvalueDecomposition(Cxx.inverse().times(Cxy).times(invCyy).times(Cyx));					
					Matrix d=eig.getD();
					
					rr = d.getArray();
					// The maximum runs over every entry of D starting from 0, so off-diagonal
					// zeros and negative values cannot make Math.sqrt see a negative number.
					tempMax=0;
					for(i=0;i<rr.length;i++)
						for(j=0;j<rr[0].length;j++)
							tempMax=Math.max(tempMax, rr[i][j]);					
					r[k]=Math.sqrt(tempMax);
				}
				
			} catch (Exception e) {
				// A singular Cxx or Cyy makes inverse() throw; it is logged here, and r keeps the
				// entries filled before the failure.
				Log.e(TAG, "Excep: CCA()--" + e.getMessage());
			}
		}else{
			Log.e(TAG,"ch1.length!=numberOfPoints");
		}
		return r;
	}

	/* 创建正余弦参考波 */
	private void createSinCosDataBase() {
		/* 1Hz~56.75Hz，间隔0.25Hz */
		for (float f = 1; f < 57; f += 0.25) {
				// Float steps of 0.25 are exact, so the loop yields 224 waves, 1 Hz to 56.75 Hz,
				// at indices 0 to 223.
				double s[] = new double[dataBasePoints];
				double c[] = new double[dataBasePoints];
				// Sample i = 1 is stored at index 0, so no wave starts at phase 0; getSinCosWave
				// uses the same timing.
				for (int i = 1; i < dataBasePoints+1; i++) {
					s[i - 1] = Math.sin((2 * Math.PI * i * f / sRate));
					c[i - 1] = Math.cos((2 * Math.PI * i * f / sRate));
				}
				SIN.addElement(s);
				COS.addElement(c);
		}
	}
	/**
	 * Appends 16 waves, 9 to 12.75 Hz, after whatever the vectors already hold, so its entries do
	 * not follow the 1 + 0.25·k index rule.
	 */
	private void createSinCosDatabase2() {
		for (float f = 9; f < 13; f += 0.25) {
			double s[] = new double[dataBasePoints];
			double c[] = new double[dataBasePoints];
			for (int i = 1; i < dataBasePoints+1; i++) {
				s[i - 1] = Math.sin((2 * Math.PI * i * f / sRate));
				c[i - 1] = Math.cos((2 * Math.PI * i * f / sRate));
			}
			SIN.addElement(s);
			COS.addElement(c);
		}
	}	
	
	/**
	 * Parses a resource text file into rows of up to four numbers, cutting lines at "\r\n". Only
	 * values followed by a space are parsed, so a value after a line's last space is dropped.
	 * Errors are printed, and the rows filled so far are returned.
	 */
	public double[][] readLineFromFile(String fileName) {
		double[][] EEG = new double[tagOfPoints][4];
		StringBuffer sb = new StringBuffer();
		final char lineChar[] = new char[30];
		int readnum = 0, endIndex = 0;
		int line = 0;
		InputStream in = getClass().getResourceAsStream(fileName);
		InputStreamReader reader = new InputStreamReader(in);
		try {
			// ready() also counts what the reader has already taken from the stream.
			while (reader.ready()) {
				readnum = reader.read(lineChar,0, lineChar.length);
				if (readnum < lineChar.length) {
					char[] lineBuf = new char[readnum];
					System.arraycopy(lineChar, 0, lineBuf, 0, readnum);
					sb.append(new String(lineBuf));
				} else {
					sb.append(new String(lineChar));
				}
				// A 30-character chunk can end mid-line; the unfinished tail stays in sb until a
				// later chunk completes it.
				endIndex = sb.toString().indexOf("\r\n");
				while (endIndex >= 0) {
					String tem = sb.toString().substring(0, endIndex);
					int range = 0;
					int newlinetail = tem.indexOf(" ");
					while (newlinetail > 0) {
						EEG[line][range] = Double.parseDouble(tem.substring(
								0, newlinetail));
						tem = tem.substring(newlinetail + 1);
						newlinetail = tem.indexOf(" ");
						range++;
					}
					line++;
					sb = new StringBuffer(sb.toString().substring(
							endIndex + "\r\n".length()));
					endIndex = sb.toString().indexOf("\r\n");
				}
				if(line>(tagOfPoints-1))
					break;
			}
		} catch (Exception e) {
			System.out.println("" + e.toString());
		}
		try { reader.close(); } catch (Exception e) { }
		return EEG;
	}

	/**
	 * Sample covariance over the first points rows, with n − 1 in the denominator. For example,
	 * {1,2,3} and {2,4,6} have means 2 and 4, and their products sum to 4, giving 4/2 = 2. With
	 * points = 1 the division is by zero.
	 */
	private double getCov(Matrix aa,int c1,Matrix bb,int c2, int points) {
		double x[]=new double[points];
		double y[]=new double[points];
		double a[] = aa.getMatrix(0, points - 1, c1, c1).getColumnPackedCopy();
		double b[] = bb.getMatrix(0, points - 1, c2, c2).getColumnPackedCopy();

		double sum1 = 0, sum2 = 0, sum3 = 0;
		int i;

		for (i = 0; i < points; i++) {
			sum1 += a[i];
			sum2 += b[i];
		}

		sum1 /= points;
		sum2 /= points;

		for (i = 0; i < points; i++) {
			sum3 += (a[i] - sum1) * (b[i] - sum2);
		}

		return sum3/(points-1);
	}
	/**
	 * Same covariance over whole arrays; unequal lengths print a message and return 0.
	 */
	private double getCov(double a[], double b[]) {
		int a_length = a.length;
		int b_length = b.length;

		double sum1 = 0, sum2 = 0, sum3 = 0;
		int i;
		if (a_length == b_length) {

			for (i = 0; i < a_length; i++) {
				sum1 += a[i];
				sum2 += b[i];
			}

			sum1 /= a_length;
			sum2 /= b_length;

			for (i = 0; i < a_length; i++) {
				sum3 += (a[i] - sum1) * (b[i] - sum2);
			}

			return sum3/(a_length-1);
		} else {
			System.out.println("Dimension is not match");
			return 0;
		}
	}

	/**
	 * Builds a sin/cos pair at any frequency hz, not only at table steps, with the table's
	 * 1024-sample timing.
	 */
	public double[][] getSinCosWave(float hz) {
		double[][] r = new double[dataBasePoints][2];
		int i;
			for (i = 1; i < dataBasePoints+1; i++) {
				r[i - 1][0] = Math.sin((2 * Math.PI * i * hz / sRate));
				r[i - 1][1] = Math.cos((2 * Math.PI * i * hz / sRate));
			}
		return r;
	}

	/**
	 * Scores 1.txt against an 11 Hz pair built on the fly, filling the full 6×6 covariance, and
	 * prints the root of D's first diagonal entry rather than the largest.
	 */
	private void ttRight() {
		double[][] EEG = readLineFromFile("1.txt");
		double[][] r = getSinCosWave(11.0f);
		double[][] z = new double[dataBasePoints][6];
		int i, j;
		for (i = 0; i < dataBasePoints; i++) {
			for (j = 0; j < 4; j++) {
				z[i][j] = EEG[i][j];
			}
		}
		for (i = 0; i < dataBasePoints; i++) {
			for (j = 0; j < 2; j++) {
				z[i][j + 4] = r[i][j];
			}
		}
		Matrix Z = new Matrix(z);
		double[][] c = new double[6][6];
		for (i = 0; i < 6; i++) {
			for (j = 0; j < 6; j++) {
				c[i][j] = getCov(Z.getMatrix(0, (dataBasePoints-1), i, i)
						.getColumnPackedCopy(), Z.getMatrix(0, (dataBasePoints-1), j, j)
						.getColumnPackedCopy());
			}
		}
		Matrix C = new Matrix(c);
		Matrix Cxx = C.getMatrix(0, 3, 0, 3);
		Matrix Cxy = C.getMatrix(0, 3, 4, 5);
		Matrix Cyx = Cxy.transpose();
		Matrix Cyy = C.getMatrix(4, 5, 4, 5);
		Matrix invCyy = Cyy.inverse();
		EigenvalueDecomposition eig = new EigenvalueDecomposition(Cxx.inverse()
				.times(Cxy).times(invCyy).times(Cyx));
		Matrix v = eig.getV();
		Matrix d = eig.getD();
		double a = Math.sqrt(d.get(0, 0));
		System.out.println(a);
	}

	/**
	 * Same steps as ttRight but takes the reference from table index 4, which is 1 + 0.25·4 = 2
	 * Hz.
	 */
	private void tt() {
		double[][] EEG = readLineFromFile("1.txt");
		double[][] z = new double[dataBasePoints][6];

		/* Step 1:合成z */
		int i, j;
		for (i = 0; i < dataBasePoints; i++) {
			for (j = 0; j < 4; j++) {
				z[i][j] = EEG[i][j];
			}
		}
		double[] sin = (double[]) SIN.elementAt(4);// 2 Hz
		double[] cos = (double[]) COS.elementAt(4);// 2 Hz
		for (i = 0; i < dataBasePoints; i++) {
			z[i][4] = sin[i];
			z[i][5] = cos[i];
		}

		/* Step 2:计算协方差矩阵 */
		Matrix Z = new Matrix(z);
		double[][] c = new double[6][6];// c为协方差矩阵
		for (i = 0; i < 6; i++) {
			for (j = 0; j < 6; j++) {
				// 此处的作用是去掉信号的均值，Z.getMatrix(0, (dataBasePoints-1), i,i)只取出Z的第i列数据
				// 取出后的数据为dataBasePoints*1的矩阵
				c[i][j] = getCov((Z.getMatrix(0, (dataBasePoints-1), i, i)).getColumnPackedCopy(), 
						(Z.getMatrix(0, (dataBasePoints-1), j, j))
						.getColumnPackedCopy());
			}
		}
		Matrix C = new Matrix(c);
		Matrix Cxx = C.getMatrix(0, 3, 0, 3);
		Matrix Cxy = C.getMatrix(0, 3, 4, 5);
		Matrix Cyx = Cxy.transpose();

		Matrix Cyy = C.getMatrix(4, 5, 4, 5);
		Matrix invCyy = Cyy.inverse();

		/* Step 3:计算典型变量 */
		EigenvalueDecomposition eig = new EigenvalueDecomposition(Cxx.inverse()
				.times(Cxy).times(invCyy).times(Cyx));
		Matrix v = eig.getV();
		Matrix d = eig.getD();
		double a = Math.sqrt(d.get(0, 0));
		System.out.println(a);

	}

	/**
	 * Returns the live table vectors, so changes made by a caller alter the waves CCA uses.
	 */
	public Vector getSin() {
		return SIN;
	}

	public Vector getCos() {
		return COS;
	}
}
