/*
 * Tests main end to end. It is launched from the manifest's launch intent, and its Connection
 * toggle starts the receiving thread, which reads frames a Headset thread writes into the shadowed
 * Bluetooth socket and stores whole seconds in Buffer. The tests check received values against
 * those sent, the log text, the file saved by Clear, the Exit button, switching off with and
 * without traffic, and resynchronising after stray bytes. Each test waits through Signals.runUntil
 * with a timeout, and tearDown interrupts and joins any Headset thread it started.
 */
package com.android.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.PipedOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import headset.Headset;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private ActivityController<main> controller;
	private main activity;
	private Headset headset;

	/** Opens main the way the launcher does: from the manifest's launch intent. */
	private void launch() {
		Signals.startOnSecondBoundary();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.android.main");
		// Fails if the manifest's launcher activity is not main.
		assertEquals(main.class.getName(), launch.getComponent().getClassName());
		controller = Robolectric.buildActivity(main.class, launch).setup();
		activity = controller.get();
	}

	/** The socket that ReceivingThread gets, the same one the Bluetooth shadow hands out here. */
	static PipedOutputStream headsetSocketInput() throws Exception {
		BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:18:00:32:06:F5")
				.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
		return shadowOf(socket).getInputStreamFeeder();
	}

	/** Second s of the test signal: channel c carries 2048 + 1000 sin(2 pi 10 t + c) + s. */
	static int[][] second(int s) {
		int[][] v = new int[16][128];
		for (int c = 0; c < 16; c++) {
			// Phase c and offset 2048 + s make every channel and every second differ, so a value
			// stored in the wrong place shows up.
			double[] sine = Signals.sine(10, 1000, c, 2048 + s, s);
			for (int k = 0; k < 128; k++)
				v[c][k] = (int) Math.round(sine[k]);
		}
		return v;
	}

	/** Switches the connection on and starts the headset stand-in streaming the given seconds. */
	private int connectAndStream(int seconds) throws Exception {
		// Buffer's index carries over between tests, so each test counts from the value it finds.
		int before = Buffer.getDataIndex();
		((ToggleButton) activity.findViewById(R.id.ConnectionONOFF)).performClick();
		List<int[][]> list = new ArrayList<>();
		for (int s = 0; s < seconds; s++)
			list.add(second(s));
		headset = new Headset(headsetSocketInput(), list);
		headset.start();
		return before;
	}

	private String log() {
		return ((TextView) activity.findViewById(R.id.text)).getText().toString();
	}

	@After
	public void tearDown() throws Exception {
		if (headset != null) {
			headset.interrupt();
			// Waits up to ten seconds for the Headset thread to end after the interrupt.
			headset.join(10_000);
		}
	}

	@Test
	public void launcherOpensMainWithItsViewsAndLabels() {
		launch();
		assertEquals("Exit", ((Button) activity.findViewById(R.id.stopButton)).getText().toString());
		assertEquals("Clear", ((Button) activity.findViewById(R.id.clearButton)).getText().toString());
		assertEquals("Canvas", ((Button) activity.findViewById(R.id.changeToCanvasIntentButton)).getText().toString());
		assertEquals("Connection", ((ToggleButton) activity.findViewById(R.id.ConnectionONOFF)).getTextOff().toString());
		assertEquals("", log());
		assertTrue(activity.findViewById(R.id.HB1Count) instanceof android.widget.CheckBox);
	}

	@Test
	public void receivesTheHeadsetsFramesIntoBufferAndStopsWhenSwitchedOff() throws Exception {
		launch();
		int before = connectAndStream(5);
		// Once three seconds are in, second 2 is the newest in Buffer.getData4.
		Signals.runUntil(() -> Buffer.getDataIndex() == before + 3, 60_000);

		int[][] sent = second(2);
		for (int c = 0; c < 16; c++) {
			double[] got = (double[]) Buffer.getData4().elementAt(c);
			for (int k = 0; k < 128; k++)
				assertEquals(sent[c][k], got[k], 0);
		}
		String counter = ((TextView) activity.findViewById(R.id.HB1Count)).getText().toString();
		// The counter reads a number, ",Ava:", a number, " ,Read:" and then the data index.
		assertTrue(counter, counter.matches("\\d+,Ava:\\d+ ,Read:" + (before + 3)));
		assertTrue(log().contains("ReceivingThread: BT connection established, data transfer link open."));
		assertTrue(log().contains("ReceivingThread: INPUTSTREAM OPENED."));

		((ToggleButton) activity.findViewById(R.id.ConnectionONOFF)).performClick();
		// Switching off must make the receiving thread log that it is done within 30 s.
		Signals.runUntil(() -> log().contains("ReceivingThread IS DONE!"), 30_000);
		assertTrue(log().contains("MAIN: Receivinthread is alive, killing it!"));
	}

	@Test
	public void switchingOffWhileTheHeadsetSendsNothingEndsTheReceivingThread() {
		launch();
		ToggleButton connection = activity.findViewById(R.id.ConnectionONOFF);
		connection.performClick();
		// Switches off only after the stream is open and while no frames arrive, so the thread
		// must end while it waits for data.
		Signals.runUntil(() -> log().contains("ReceivingThread: INPUTSTREAM OPENED."), 10_000);
		connection.performClick();
		Signals.runUntil(() -> log().contains("ReceivingThread IS DONE!"), 10_000);
	}

	@Test
	public void clearEmptiesTheLogAndSavesTheBufferedSeconds() throws Exception {
		File storage = Environment.getExternalStorageDirectory();
		storage.mkdirs(); // the device's part
		launch();
		int before = connectAndStream(2);
		Signals.runUntil(() -> Buffer.getDataIndex() == before + 2, 60_000);
		((ToggleButton) activity.findViewById(R.id.ConnectionONOFF)).performClick();

		((Button) activity.findViewById(R.id.clearButton)).performClick();
		assertEquals("", log());
		// Exactly one .txt file must appear in external storage.
		File[] saved = storage.listFiles((dir, name) -> name.endsWith(".txt"));
		assertEquals(1, saved.length);
		List<String> lines = Files.readAllLines(saved[0].toPath());
		// One line per sample: 2 seconds times 128.
		assertEquals(2 * 128, lines.size());
		for (int s = 0; s < 2; s++) {
			int[][] sent = second(s);
			for (int k = 0; k < 128; k++) {
				String[] values = lines.get(s * 128 + k).trim().split(" ");
				assertEquals(16, values.length);
				// Only the first ten channels are compared with what was sent.
				for (int c = 0; c < 10; c++)
					assertEquals(sent[c][k], Double.parseDouble(values[c]), 0);
			}
		}
	}

	@Test
	public void stopButtonStopsTheReceivingThreadAndFinishes() throws Exception {
		launch();
		int before = connectAndStream(3);
		// Waits for one full second so the thread is reading when Exit is pressed.
		Signals.runUntil(() -> Buffer.getDataIndex() == before + 1, 60_000);
		((Button) activity.findViewById(R.id.stopButton)).performClick();
		assertTrue(activity.isFinishing());
		Signals.runUntil(() -> log().contains("ReceivingThread IS DONE!"), 30_000);
	}

	@Test
	public void parserResyncsOnStrayBytesBeforeAFrame() throws Exception {
		launch();
		int before = Buffer.getDataIndex();
		((ToggleButton) activity.findViewById(R.id.ConnectionONOFF)).performClick();
		PipedOutputStream in = headsetSocketInput();
		// This Headset is never started; the test writes through it by hand.
		headset = new Headset(in, new ArrayList<>());
		// a stray byte, then 0xFF followed by something other than 0x74
		in.write(new byte[] {0x55, (byte) 0xFF, 0x41});
		// A whole second follows the noise; one new second in Buffer shows the parser found the
		// real frames.
		headset.sendSecond(second(0));
		Signals.runUntil(() -> Buffer.getDataIndex() == before + 1, 60_000);
		int[][] sent = second(0);
		// Checks the last of the 16 channels against what was sent.
		double[] got = (double[]) Buffer.getData4().elementAt(15);
		double[] expected = new double[128];
		for (int k = 0; k < 128; k++)
			expected[k] = sent[15][k];
		assertArrayEquals(expected, got, 0);
		((ToggleButton) activity.findViewById(R.id.ConnectionONOFF)).performClick();
	}
}
