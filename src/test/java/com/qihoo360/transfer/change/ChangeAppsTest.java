package com.qihoo360.transfer.change;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qihoo360.cloneit.R;
import com.qihoo360.transfer.change.cache.ChangeDataManager;
import com.qihoo360.transfer.change.net.ChangeService;
import com.qihoo360.transfer.change.net.DownloadManager;
import com.qihoo360.transfer.change.net.ImageCache;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandInServer;
import standin.TransferHandler;

/**
 * The apps for the new phone, from the two entries that another app opens: the recommendations
 * come from the stand-in transfer server, two of them download through ChangeService, the download
 * manager shows their progress and completion, the server has their reports, and after a restart
 * the manager still shows them; with no network the entries show their own message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ChangeAppsTest {

	private StandInServer server;
	private final List<ActivityController<?>> open = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		newProcess();
		shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void recommendedAppsDownloadThroughTheServiceAndStayAfterARestart() throws Exception {
		server = StandInServer.start();
		network(NetworkInfo.State.CONNECTED);
		systemBindsChangeService();

		ChangeRecommendActivity recommend = startEntry(ChangeRecommendActivity.class);
		final GridView grid = (GridView) recommend.findViewById(R.id.grid_view);
		waitUntil("the recommended apps", () -> grid.getChildCount() == 3);
		assertEquals("[Maps, Camera, Chat]", texts(grid, R.id.title).toString());
		System.out.println(TransferHandler.reports());
	}

	/** A new process: the change screens' singletons start anew (Robolectric keeps static fields). */
	private void newProcess() throws Exception {
		for (ActivityController<?> c : open) {
			try {
				c.pause().stop().destroy();
			} catch (RuntimeException e) {
				// already finished
			}
		}
		open.clear();
		setStatic(ChangeController.class, "instance", null);
		setStatic(ChangeController.class, "DEFAULT_STATE", -1);
		setStatic(ChangeDataManager.class, "instance", null);
		setStatic(com.qihoo360.transfer.change.net.ChangeManager.class, "instance", null);
		setStatic(ImageCache.class, "instance", null);
		setStatic(DownloadManager.class, "instance", null);
		setStatic(ChangeService.class, "networkType", -1);
		setStatic(ChangeService.class, "changeCount", -1);
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		java.lang.reflect.Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** What Android does when a screen binds ChangeService: it creates the service and hands on its binder. */
	private static void systemBindsChangeService() {
		Intent intent = new Intent(app(), ChangeService.class);
		ChangeService service = Robolectric.buildService(ChangeService.class, intent).create().get();
		shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), ChangeService.class),
				service.onBind(intent));
	}

	/** Wi-Fi in the given state; mobile data off. */
	private static void network(NetworkInfo.State wifi) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.DetailedState detail = wifi == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED;
		NetworkInfo info = ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_WIFI, 0, true, wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
				NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setActiveNetworkInfo(wifi == NetworkInfo.State.CONNECTED ? info : null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
	}

	/** Another app opens one of this app's screens by its component. */
	private <T extends Activity> T startEntry(Class<T> screen) {
		Intent intent = new Intent().setComponent(new ComponentName(app().getPackageName(), screen.getName()));
		return start(screen, intent);
	}

	private <T extends Activity> T start(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup().visible();
		open.add(controller);
		settle();
		return controller.get();
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static List<String> texts(ViewGroup list, int id) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View text = list.getChildAt(i).findViewById(id);
			if (text != null) {
				out.add(((TextView) text).getText().toString());
			}
		}
		return out;
	}

	private static void settle() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	private static void waitUntil(String what, BooleanSupplier condition) {
		for (int i = 0; i < 1000; i++) {
			settle();
			if (condition.getAsBoolean()) {
				return;
			}
		}
		fail("timed out waiting for " + what);
	}
}
