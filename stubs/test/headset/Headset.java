/*
 * Stand-in for the 16-channel EEG headset (Bluetooth SPP, address 00:18:00:32:06:F5), which
 * can't be had here. It writes into the input side of the socket that Robolectric's Bluetooth
 * shadow hands out (ShadowBluetoothSocket.getInputStreamFeeder()) the frames ReceivingThread
 * parses: 0xFF, 0x74, then per channel a high and a low byte, each 64 plus six bits, so that
 * value = (high - 64) * 64 + (low - 64), 0..4095. It encodes the samples its caller gives it,
 * a second (128 frames) at a time, and computes nothing else.
 */
package headset;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class Headset extends Thread {
	/** Pause after each second, so that the screens' drawing threads see one new second at a time. */
	public static final long PAUSE_MILLIS = 100;

	private final OutputStream out;
	private final List<int[][]> seconds;

	/** seconds: each entry [16][128] values 0..4095, sent in order by start(). */
	public Headset(OutputStream out, List<int[][]> seconds) {
		this.out = out;
		this.seconds = seconds;
	}

	@Override
	public void run() {
		try {
			for (int[][] second : seconds) sendSecond(second);
		} catch (IOException | InterruptedException e) {
			// the app closed the connection
		}
	}

	/** Writes one second, 128 frames, then pauses. */
	public void sendSecond(int[][] second) throws IOException, InterruptedException {
		byte[] frames = new byte[128 * 34];
		for (int k = 0; k < 128; k++) {
			int at = k * 34;
			frames[at] = (byte) 0xFF;
			frames[at + 1] = 0x74;
			for (int ch = 0; ch < 16; ch++) {
				frames[at + 2 + 2 * ch] = (byte) (64 + (second[ch][k] >> 6));
				frames[at + 3 + 2 * ch] = (byte) (64 + (second[ch][k] & 63));
			}
		}
		out.write(frames);
		out.flush();
		Thread.sleep(PAUSE_MILLIS);
	}
}
