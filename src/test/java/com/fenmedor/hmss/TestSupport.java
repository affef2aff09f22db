package com.fenmedor.hmss;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenmedor.hmss.R;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;

/** Shared by the tests: the stand-in server in-process, logging in, and waiting for answers. */
public final class TestSupport {
	private TestSupport() {
	}

	/** Starts the stand-in server (once per JVM) and puts it back to its data file's state. */
	public static void freshServer() {
		BackendServer.start(8765);
		BackendServer.reset();
	}

	/** Keeps a member logged in, as LoginUI does after a successful login. */
	public static void loggedIn(String id) {
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("login", Context.MODE_PRIVATE).edit().putBoolean("isLogin", true).commit();
		app.getSharedPreferences("uiddata", Context.MODE_PRIVATE).edit().putString("usersId", id).commit();
		((My_Application) app).setUid(id);
	}

	/** Runs the main looper until the condition holds: HTTP answers come back through it. */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		while (true) {
			main.idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits until a toast with this text has been shown. */
	public static void waitForToast(String text) {
		waitUntil(() -> org.robolectric.shadows.ShadowToast.showedToast(text));
	}

	/** Waits until the activity has started another one, and returns its class name. */
	public static String waitForStarted(Activity activity) {
		final String[] name = new String[1];
		waitUntil(() -> {
			android.content.Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				name[0] = next.getComponent().getClassName();
			}
			return name[0] != null;
		});
		return name[0];
	}

	/** The text of a TextView of the activity. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Drags the view down from its top past a list's refresh header height, and lets go. */
	public static void pullDown(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 60; y <= 510; y += 50) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 510, 0));
	}

	/** Sets the active network as the screens see it (null: none); returns the one it replaced. */
	public static NetworkInfo network(NetworkInfo info) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo had = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(info);
		return had;
	}

	/** Whether a list's refresh header or load-more footer is still spinning. */
	public static boolean spinning(View list) {
		return list.findViewById(R.id.xlistview_header_progressbar).getVisibility() == View.VISIBLE
				|| list.findViewById(R.id.xlistview_footer_progressbar).getVisibility() == View.VISIBLE;
	}
}
