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
public final class AppRun {

	private static final List<ActivityController<?>> open = new ArrayList<>();

	private AppRun() {
	}

	/**
	 * A new process: the download list's database handle that an earlier test's application opened
	 * is let go, so this test's application opens its own (Robolectric keeps static fields).
	 */
	public static void newProcess() throws Exception {
		java.lang.reflect.Field instance = com.qihoo360.transfer.util.DownloadTaskManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// the new phone's apps: their screens' controller, data, service link and downloader
		com.qihoo360.transfer.change.ChangeController.instance = null;
		com.qihoo360.transfer.change.cache.ChangeDataManager.instance = null;
		com.qihoo360.transfer.change.net.DownloadManager.instance = null;
		java.lang.reflect.Field manager = com.qihoo360.transfer.change.net.ChangeManager.class.getDeclaredField("instance");
		manager.setAccessible(true);
		manager.set(null, null);
		// the storage folder that an earlier test's phone chose
		java.lang.reflect.Field storage = com.qihoo360.transfer.util.StorageUtils.class.getDeclaredField("writableDir");
		storage.setAccessible(true);
		storage.set(null, null);
		open.clear();
	}

	/** The phone is on Wi-Fi. */
	public static void wifiOn() {
		network(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED));
	}

	/** The phone has no network. */
	public static void networkOff() {
		network(null);
	}

	public static void network(NetworkInfo info) {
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
	public static MainTabActivity startToMainTab() throws Exception {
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
	public static <T extends Activity> T openTab(MainTabActivity main, String tag, Class<T> screen) {
		Intent content = shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		assertEquals(screen.getName(), content.getComponent().getClassName());
		return start(screen, content);
	}

	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup().visible();
		open.add(controller);
		settle();
		return controller.get();
	}

	/** The screen is left: paused, stopped and destroyed. */
	public static void close(Activity screen) {
		for (ActivityController<?> controller : open) {
			if (controller.get() == screen) {
				controller.pause().stop().destroy();
				open.remove(controller);
				settle();
				return;
			}
		}
	}

	/** The app's process ends and starts again: its screens are gone and the application starts anew. */
	public static void restart() throws Exception {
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
	public static void settle() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	public static void waitUntil(String what, BooleanSupplier condition) {
		for (int i = 0; i < 1000; i++) {
			settle();
			if (condition.getAsBoolean()) {
				return;
			}
		}
		fail("timed out waiting for " + what);
	}

	/** A broadcast that the system sends (such as a package's install): each receiver that the manifest registers for it gets it. */
	public static void systemBroadcast(Intent intent) {
		Context app = RuntimeEnvironment.getApplication();
		for (android.content.BroadcastReceiver receiver : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(intent)) {
			receiver.onReceive(app, intent);
		}
		settle();
	}

	/** Forgets the screens started so far (one queue for the whole app). */
	public static void clearStarted() {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// drained
		}
	}

	/** The bytes that the server sends for url. */
	public static byte[] fetch(String url) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = con.getInputStream()) {
			return in.readAllBytes();
		}
	}
}
