/*
 * Checks that leave() lets a blocked plain wantToUse caller in within five seconds while a
 * wantToUse("HB2") caller is also waiting. startWaiting polls until each thread is WAITING, so the
 * steps happen in a fixed order.
 */
package com.android.main;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class LockTest {

	private static Thread startWaiting(Runnable r) throws InterruptedException {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
		while (t.getState() != Thread.State.WAITING)
			Thread.sleep(5);
		return t;
	}

	@Test
	public void leavingTheMutexLetsItsWaiterInWhileATurnTakerWaitsToo() throws Exception {
		Lock lock = new Lock();
		Thread turnTaker = startWaiting(() -> lock.wantToUse("HB2")); // HB2 waits for the other user first
		lock.wantToUse();
		Thread next = startWaiting(lock::wantToUse);

		lock.leave();
		next.join(5_000);
		assertFalse(next.isAlive());
		lock.leave("HB1");
		turnTaker.join(5_000);
	}
}
