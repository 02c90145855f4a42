package com.melnetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.os.Looper;
import android.widget.ListView;

import com.melnetra.util.GetData;
import com.melnetra.view.MainActivity;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.WebService;

/** Starts the web service stand-in once and points the app at it; waits for the app's threads. */
public final class StandIn {
	private static WebService service;

	public static synchronized WebService start() throws Exception {
		if (service == null) {
			service = new WebService(0, new File("stubs/service"));
		}
		GetData.URL_BASE = "http://127.0.0.1:" + service.port() + "/";
		GetData.URL = GetData.URL_BASE + "WebService.asmx";
		return service;
	}

	/** Points GetData.URL at a port where nothing listens, as when the network is down, until start(). */
	public static void down() throws IOException {
		try (ServerSocket free = new ServerSocket(0)) {
			GetData.URL = "http://127.0.0.1:" + free.getLocalPort() + "/WebService.asmx";
		}
	}

	/** Starts the stand-in and the launcher screen. */
	public static MainActivity launcher() throws Exception {
		start();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Lets a loader thread finish without running the main looper, then checks that the list's adapter
	 * still holds the rows that the list last read, as the list requires between notifications. */
	public static void assertListUnchanged(ListView list) throws InterruptedException {
		Thread.sleep(500);
		assertEquals(list.getCount(), list.getAdapter().getCount());
	}

	/** How many threads run code of the class's inner classes, such as its loaders and slideshow. */
	public static int threadsOf(Class<?> owner) {
		int count = 0;
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().startsWith(owner.getName() + "$")) {
					count++;
					break;
				}
			}
		}
		return count;
	}

	/** Starts the screen that the activity opened last, after checking that it is the expected one. */
	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** The toast that the action leads to, once the app's threads have shown it. */
	public static String toast(Runnable action) throws InterruptedException {
		ShadowToast.reset();
		action.run();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Stores a login as UserActivity does. */
	public static void logIn(String name) {
		RuntimeEnvironment.getApplication().getSharedPreferences("db_login", Context.MODE_PRIVATE).edit()
				.putBoolean("login", true).putString("login_uname", name).commit();
	}
}
