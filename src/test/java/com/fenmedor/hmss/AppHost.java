/*
 * Runs the whole app inside Robolectric as a single JUnit test. It starts the local backend on
 * port 8765 and launches the launcher activity named in the manifest. It then advances the main
 * looper so the first screen can start its successor, builds that activity from the intent it
 * received, and prints the visible text of its view tree.
 */
package com.fenmedor.hmss;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/**
 * Starts the app in its host, Robolectric: the stand-in server, then the manifest's launcher
 * activity; lets its splash run and prints the screen it reaches. Run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	@Test
	public void run() throws Exception {
		BackendServer.start(8765);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launcher class comes from the package manager's launch intent, so the test follows
		// whatever activity the manifest marks as the launcher.
		Class<? extends Activity> first = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity splash = Robolectric.buildActivity(first, launch).setup().get();
		System.out.println("started " + first.getSimpleName());
		// Three seconds of virtual time let a delayed start fire. If nothing was started, next is
		// null and the following line throws.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash).getNextStartedActivity();
		Class<? extends Activity> second = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		Activity screen = Robolectric.buildActivity(second, next).setup().get();
		// The real-time sleep gives requests to the backend a chance to answer before idle() runs
		// the callbacks they posted on the main looper.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("now showing " + second.getSimpleName() + ":");
		print(screen.getWindow().getDecorView(), "  ");
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only non-empty text views are printed, and hidden subtrees are skipped whole; every line
		// uses the same indent regardless of depth.
		if (view instanceof TextView && ((TextView) view).length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
