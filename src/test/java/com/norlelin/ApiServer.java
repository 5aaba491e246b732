package com.norlelin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norlelin.wiwsport.R;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.util.function.BooleanSupplier;

/**
 * Starts the API stand-in (stubs/api/server.py) at the address the lien_* strings hold, once per
 * test run, and stops it when the run ends.
 */
public final class ApiServer {

	public static synchronized void start() throws Exception {
		URL base = new URL(RuntimeEnvironment.getApplication().getString(R.string.lien_a_la_une));
		if (answers(base)) {
			return;
		}
		final Process server = new ProcessBuilder("python3", "stubs/api/server.py").inheritIO().start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		for (int i = 0; i < 100 && !answers(base); i++) {
			Thread.sleep(100);
		}
	}

	/**
	 * Runs the main looper until the condition holds (background requests end on their own
	 * threads), for ten seconds at most.
	 */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	private static boolean answers(URL base) {
		try (Socket socket = new Socket(base.getHost(), base.getPort())) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
