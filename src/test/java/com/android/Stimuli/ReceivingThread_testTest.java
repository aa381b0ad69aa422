/*
 * Drives ReceivingThread_test against the Robolectric Bluetooth socket shadow, writing into its
 * input pipe and calling getData by hand. After one stray byte and a frame taken by the header
 * search, a frame split in two and 127 more complete one second. That must advance Buffer's data
 * index by exactly one and reproduce channel 3's values.
 */
package com.android.Stimuli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.android.main.Buffer;
import com.android.main.Signals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.PipedOutputStream;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class ReceivingThread_testTest {

	/** Frame k: 0xFF, 0x74, then channel c's value 256 c + k as two bytes of 64 plus six bits. */
	private static byte[] frame(int k) {
		byte[] f = new byte[34];
		f[0] = (byte) 0xFF;
		f[1] = 0x74;
		for (int c = 0; c < 16; c++) {
			// E.g. channel 3 at k = 5 is 773: 773 >> 6 = 12 gives byte 76, and 773 & 63 = 5 gives
			// byte 69.
			f[2 + 2 * c] = (byte) (64 + ((256 * c + k) >> 6));
			f[3 + 2 * c] = (byte) (64 + ((256 * c + k) & 63));
		}
		return f;
	}

	@Test
	public void aFrameThatArrivesInTwoPartsIsReadWhole() throws Exception {
		Signals.startOnSecondBoundary();
		int before = Buffer.getDataIndex();
		ReceivingThread_test reader = new ReceivingThread_test("16CH");
		assertTrue(reader.getConnection());
		reader.getData(); // opens the stream
		PipedOutputStream headset = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:18:00:32:06:F5")
				.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")))
				.getInputStreamFeeder();
		headset.write(0x55);
		headset.write(frame(0)); // the header search takes this frame
		reader.getData();

		// Half a frame, then a read, then the other 17 bytes: getData has to keep the partial
		// frame across calls.
		headset.write(frame(0), 0, 17);
		reader.getData();
		headset.write(frame(0), 17, 17);
		for (int k = 1; k < 128; k++) {
			headset.write(frame(k));
			// 16 frames are 544 bytes, so reading this often keeps the pipe below its capacity and
			// the writes never block.
			if (k % 16 == 0) reader.getData(); // the pipe holds 1024 bytes
		}
		reader.getData();

		assertEquals(before + 1, Buffer.getDataIndex());
		double[] channel3 = (double[]) Buffer.getData4().elementAt(3);
		for (int k = 0; k < 128; k++)
			assertEquals(3 * 256 + k, channel3[k], 0);
	}
}
