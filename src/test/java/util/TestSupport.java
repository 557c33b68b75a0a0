/*
 * Gives the tests two helpers. One polls a condition while draining the Robolectric main looper,
 * so callbacks posted from app threads run during the wait. The other marks external storage as
 * mounted.
 */
package util;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowEnvironment;

/** Waits for work that the app does on its own threads, running the main looper meanwhile. */
public class TestSupport {
	/**
	 * Each pass idles the main looper before testing the condition, so work posted by app threads
	 * is run before it is judged. The deadline is 10 seconds, with 10 ms sleeps between passes; an
	 * interrupt is turned into an AssertionError like a timeout.
	 */
	public static void waitUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Robolectric reports storage as not mounted unless told otherwise, so tests that touch
	 * external storage call this before creating activities or databases.
	 */
	public static void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}
}
