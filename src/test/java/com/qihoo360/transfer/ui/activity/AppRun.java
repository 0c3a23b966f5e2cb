package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.qihoo360.cloneit.ui.activity.SplashActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Test helper: starts the app as its user does and waits on the screens it opens. */
final class AppRun {

	private static final List<ActivityController<?>> open = new ArrayList<>();

	private AppRun() {
	}

	/**
	 * A new process: the download list's database handle that an earlier test's application opened
	 * is let go, so this test's application opens its own (Robolectric keeps static fields).
	 */
	static void newProcess() throws Exception {
		java.lang.reflect.Field instance = com.qihoo360.transfer.util.DownloadTaskManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		open.clear();
	}

	/** The phone is on Wi-Fi. */
	static void wifiOn() {
		network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED));
	}

	/** The phone has no network. */
	static void networkOff() {
		network(null);
	}

	static void network(NetworkInfo info) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(info);
		boolean wifi = info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi ? info : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
		boolean mobile = info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile ? info : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED));
	}

	/** The launcher's intent: the splash screen, on to the main tabs. */
	static MainTabActivity startToMainTab() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		clearStarted();
		SplashActivity splash = start(SplashActivity.class, launch);
		Intent next = null;
		for (int i = 0; i < 300 && next == null; i++) {
			settle();
			next = shadowOf(splash).getNextStartedActivity();
			if (next != null && next.getComponent() == null) {
				next = null; // another screen (an installer that a finished download opened)
			}
		}
		assertNotNull("splash opened nothing", next);
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		return start(MainTabActivity.class, next);
	}

	/** A main tab's screen, started from its tab's intent as the tab host does. */
	static <T extends Activity> T openTab(MainTabActivity main, String tag, Class<T> screen) {
		Intent content = shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		assertEquals(screen.getName(), content.getComponent().getClassName());
		return start(screen, content);
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup().visible();
		open.add(controller);
		settle();
		return controller.get();
	}

	/** The app's process ends and starts again: its screens are gone and the application starts anew. */
	static void restart() throws Exception {
		for (int i = open.size() - 1; i >= 0; i--) {
			try {
				open.get(i).pause().stop().destroy();
			} catch (IllegalStateException e) {
				// already finished and destroyed
			}
		}
		newProcess();
		settle();
		RuntimeEnvironment.getApplication().onCreate();
		settle();
	}

	/** Lets the app's threads run a little and the main thread handle what they posted. */
	static void settle() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	static void waitUntil(String what, BooleanSupplier condition) {
		for (int i = 0; i < 1000; i++) {
			settle();
			if (condition.getAsBoolean()) {
				return;
			}
		}
		fail("timed out waiting for " + what);
	}

	/** A broadcast that the system sends (such as a package's install): each receiver that the manifest registers for it gets it. */
	static void systemBroadcast(Intent intent) {
		Context app = RuntimeEnvironment.getApplication();
		for (android.content.BroadcastReceiver receiver : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(intent)) {
			receiver.onReceive(app, intent);
		}
		settle();
	}

	/** Forgets the screens started so far (one queue for the whole app). */
	static void clearStarted() {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// drained
		}
	}

	/** The bytes that the server sends for url. */
	static byte[] fetch(String url) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = con.getInputStream()) {
			return in.readAllBytes();
		}
	}
}
