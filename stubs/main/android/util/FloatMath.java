/*
 * Stand-in for android.util.FloatMath, which Android removed in API 23: the SDK 35 framework
 * that this app now builds and runs against no longer has it. Only the member the app calls.
 */
package android.util;

public class FloatMath {
	public static float sqrt(float value) {
		return (float) Math.sqrt(value);
	}
}
