/*
 * idle runs every task queued on Robolectric's main looper. waitFor alternates idling with 50 ms
 * sleeps up to 200 times, then idles once more and fails with "timed out" if the condition still
 * does not hold.
 */
package com.zalrorix.newdnstwitter_standard0package729;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/** Lets the results of real requests (other threads, the stub server) land on the main looper. */
final class Waits {

	interface Condition {
		boolean holds() throws Exception;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitFor(Condition condition) throws Exception {
		for (int i = 0; i < 200 && !condition.holds(); i++) {
			idle();
			Thread.sleep(50);
		}
		idle();
		assertTrue("timed out", condition.holds());
	}
}
