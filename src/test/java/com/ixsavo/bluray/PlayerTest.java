package com.ixsavo.bluray;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import player.BlurayPlayer;

/**
 * Runs the remote against the player stand-in from stubs/, in-process on 127.0.0.1, and reads
 * the lines the stand-in prints.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PlayerTest {
	/**
	 * Filled from whatever thread the player prints on and drained by the test thread, hence a
	 * blocking queue.
	 */
	private final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
	private BlurayPlayer player;
	private ActivityController<MainActivity> remote;

	void startPlayer(boolean old) throws IOException {
		// Each byte is taken as one char, so only single-byte text comes through whole.
		player = new BlurayPlayer(old, new PrintStream(new OutputStream() {
			private final StringBuilder line = new StringBuilder();

			public void write(int b) {
				if (b == '\n') {
					lines.add(line.toString());
					line.setLength(0);
				} else {
					line.append((char) b);
				}
			}
		}, true));
	}

	/** The next line the player prints. */
	String next() throws InterruptedException {
		String line = lines.poll(10, TimeUnit.SECONDS);
		assertNotNull("the player printed nothing", line);
		return line;
	}

	MainActivity openRemote(String ipAddress) throws InterruptedException {
		// The last remote and its workers go first, so only one set of workers talks to the
		// player.
		closeRemote();
		// commit returns once written, so the activity built next reads this address.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("ip_address", ipAddress).commit();
		remote = Robolectric.buildActivity(MainActivity.class).setup();
		return remote.get();
	}

	void closeRemote() throws InterruptedException {
		if (remote != null) {
			remote.pause().stop().destroy();
			remote = null;
		}
		endWorkers();
	}

	/**
	 * The workers notice end() only after their next item; interrupting them lets this run's
	 * workers go before the next run starts its own.
	 */
	public static void endWorkers() throws InterruptedException {
		for (Thread worker : Thread.getAllStackTraces().keySet()) {
			if (worker.getClass().getName().startsWith("com.ixsavo.threads.")) {
				worker.interrupt();
				// Waits at most five seconds per worker and goes on even if the worker is still
				// alive.
				worker.join(5000);
			}
		}
	}

	/** Runs the main looper until done holds, for at most ten seconds. */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	@After
	public void endRun() throws Exception {
		closeRemote();
		// Tests that never start a player have nothing to close.
		if (player != null) {
			player.close();
		}
	}
}
