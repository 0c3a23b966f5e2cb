package com.qihoo360.transfer.change;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qihoo360.cloneit.AppLaunch;
import com.qihoo360.cloneit.R;
import com.qihoo360.transfer.change.cache.ChangeDataManager;
import com.qihoo360.transfer.change.net.ChangeService;
import com.qihoo360.transfer.change.net.DownloadManager;
import com.qihoo360.transfer.change.net.ImageCache;
import com.qihoo360.transfer.ui.activity.SendJobTest;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.CmsFileHandler;
import standin.StandInServer;
import standin.TransferHandler;

/**
 * The apps for the new phone, from the two entries that another app opens: the recommendations
 * come from the stand-in transfer server, two of them download through ChangeService, the download
 * manager shows their progress and completion, the server has their reports, and after a restart
 * the manager still shows them; with no network the entries show their own message.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp")
public class ChangeAppsTest {

	private static final String BANK = "http://api.transfer.example/cms/file/download.action?filePath=apk/com.example.bank.apk";

	private StandInServer server;
	private ServiceController<ChangeService> service;
	private final List<ActivityController<?>> open = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		newProcess();
		shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// a new phone: no downloaded apps or cached icons from an earlier test
		for (String folder : new String[] { ChangeUtils.getDownloadAppPath("x"), ChangeUtils.getCachePath("x") }) {
			for (File file : new File(folder).getParentFile().listFiles()) {
				file.delete();
			}
		}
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
		systemStartsChangeService();
		final GridView grid = (GridView) recommend.findViewById(R.id.grid_view);
		waitUntil("the recommended apps", () -> grid.getChildCount() == 3);
		assertEquals("[Maps, Camera, Chat]", texts(grid, R.id.title).toString());
		AppLaunch.draw(recommend, "change-recommend");
		SendJobTest.belowActionBar(recommend, R.id.btn_back);
		assertEquals("Download", ((Button) recommend.findViewById(R.id.btn_confirm)).getText().toString());

		// Chat is left out; the other two download.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		recommend.findViewById(R.id.btn_confirm).performClick();
		Intent next = shadowOf(recommend).getNextStartedActivity();
		assertEquals(ChangeRecommendDownLoadActivity.class.getName(), next.getComponent().getClassName());
		ChangeRecommendDownLoadActivity downloads = start(ChangeRecommendDownLoadActivity.class, next);
		final LinearLayout rows = (LinearLayout) downloads.findViewById(R.id.download_list);
		assertEquals(2, rows.getChildCount());
		assertEquals("[Maps, Camera]", texts(rows, R.id.tv_change_title).toString());
		waitUntil("both downloading", () -> texts(rows, R.id.tv_change_status).toString().equals("[Downloading, Downloading]"));
		AppLaunch.draw(downloads, "change-downloads");
		SendJobTest.belowActionBar(downloads, R.id.btn_back);

		// The other entry, the essential apps, and from there the download manager.
		ChangePrerequisitesDownLoadActivity essentials = startEntry(ChangePrerequisitesDownLoadActivity.class);
		final LinearLayout groups = (LinearLayout) essentials.findViewById(R.id.grid);
		waitUntil("the essential apps", () -> texts(groups, R.id.app_name).size() == 3);
		assertEquals("[Finance, Office]", texts(groups, R.id.title_signature).toString());
		assertEquals("[Bank, Mail, Radio]", texts(groups, R.id.app_name).toString());
		AppLaunch.draw(essentials, "change-essentials");
		assertEquals("Essential apps", ((TextView) SendJobTest.belowActionBar(essentials, R.id.title_content)).getText().toString());
		essentials.findViewById(R.id.title_more).performClick();
		next = shadowOf(essentials).getNextStartedActivity();
		assertEquals(ChangeDMActivity.class.getName(), next.getComponent().getClassName());
		ChangeDMActivity manager = start(ChangeDMActivity.class, next);
		final LinearLayout tasks = (LinearLayout) manager.findViewById(R.id.layout_change_downlist);
		waitUntil("the tasks in the manager", () -> texts(tasks, R.id.app_name).size() == 2);
		assertEquals("[Maps, Camera]", texts(tasks, R.id.app_name).toString());
		final ProgressBar maps = (ProgressBar) tasks.getChildAt(1).findViewById(R.id.progress_bar);
		waitUntil("progress in the manager", () -> "Downloading...".contentEquals(status(tasks, 1))
				&& maps.getProgress() > 0 && maps.getProgress() < 100);
		AppLaunch.draw(manager, "change-manager");
		SendJobTest.belowActionBar(manager, R.id.tv_top_right);
		waitUntil("both downloaded", () -> texts(tasks, R.id.status).toString().equals("[Installing, Installing]"));
		assertEquals("[2.50MB, 2.00MB]", texts(tasks, R.id.size).toString());

		// Each APK holds the served bytes and went to the installer; the server has the reports.
		// The row says Installing before the download thread opens the installer.
		final List<String> installed = new ArrayList<>();
		waitUntil("both at the installer", () -> {
			for (Intent started; (started = shadowOf(app()).getNextStartedActivity()) != null;) {
				if (Intent.ACTION_VIEW.equals(started.getAction())) {
					installed.add(started.getData().getLastPathSegment());
				}
			}
			return installed.size() == 2;
		});
		Collections.sort(installed);
		assertEquals("[com.example.camera.apk, com.example.maps.apk]", installed.toString());
		for (String name : installed) {
			assertArrayEquals(fetch("http://api.transfer.example/cms/file/download.action?filePath=apk/" + name),
					Files.readAllBytes(new File(ChangeUtils.getDownloadAppPath(name)).toPath()));
		}
		int fetched = CmsFileHandler.served().size();
		newProcess();
		waitUntil("the download callbacks", () -> TransferHandler.reports().contains("downloadcallback.action {\"fileId\":201}")
				&& TransferHandler.reports().contains("downloadcallback.action {\"fileId\":202}"));
		waitUntil("the saved statistics", () -> saved() != null);
		assertTrue(saved(), saved().contains("\"app_id\":201") && saved().contains("\"app_id\":202")
				&& saved().contains("\"page_name\":\"tuijian\""));

		// After a restart the manager still shows both, downloaded, and nothing is fetched again.
		systemBindsChangeService();
		essentials = startEntry(ChangePrerequisitesDownLoadActivity.class);
		systemStartsChangeService();
		essentials.findViewById(R.id.title_more).performClick();
		manager = start(ChangeDMActivity.class, shadowOf(essentials).getNextStartedActivity());
		final LinearLayout again = (LinearLayout) manager.findViewById(R.id.layout_change_downlist);
		waitUntil("the kept tasks", () -> texts(again, R.id.app_name).size() == 2);
		assertEquals("[Maps, Camera]", texts(again, R.id.app_name).toString());
		assertEquals("[Installing, Installing]", texts(again, R.id.status).toString());
		assertEquals(fetched, CmsFileHandler.served().size());
	}

	@Test
	public void withNoNetworkTheEntriesShowTheirMessageAndRetryLoadsTheList() throws Exception {
		network(NetworkInfo.State.DISCONNECTED);
		systemBindsChangeService();
		ChangeRecommendActivity recommend = startEntry(ChangeRecommendActivity.class);
		final ViewGroup empty = (ViewGroup) recommend.findViewById(R.id.empty_layout);
		waitUntil("the message", () -> empty.getVisibility() == View.VISIBLE);
		assertTrue(shown(empty).contains("No network connection. Check your settings."));
		AppLaunch.draw(recommend, "change-recommend-offline");
		final GridView grid = (GridView) recommend.findViewById(R.id.grid_view);
		assertEquals(0, grid.getChildCount());

		server = StandInServer.start();
		network(NetworkInfo.State.CONNECTED);
		empty.findViewById(R.id.cancel_button).performClick();
		waitUntil("the recommended apps", () -> grid.getChildCount() == 3);
		assertEquals(View.GONE, empty.getVisibility());
		recommend.finish();

		server.stop();
		network(NetworkInfo.State.DISCONNECTED);
		ChangePrerequisitesDownLoadActivity essentials = startEntry(ChangePrerequisitesDownLoadActivity.class);
		final ViewGroup tip = (ViewGroup) essentials.findViewById(R.id.net_work_tip);
		waitUntil("the message", () -> tip.getVisibility() == View.VISIBLE);
		assertTrue(shown(tip).contains("No network connection. Check your settings."));
		AppLaunch.draw(essentials, "change-essentials-offline");
		server = StandInServer.start();
		network(NetworkInfo.State.CONNECTED);
		tip.findViewById(R.id.retry).performClick();
		final LinearLayout groups = (LinearLayout) essentials.findViewById(R.id.grid);
		waitUntil("the essential apps", () -> texts(groups, R.id.app_name).size() == 3);
		assertEquals(View.GONE, tip.getVisibility());
	}

	@Test
	public void theDownloadScreenPausesAllWhenTheNetworkIsLostAndGoesOnOnWifi() throws Exception {
		server = StandInServer.start();
		network(NetworkInfo.State.CONNECTED);
		systemBindsChangeService();
		ChangeRecommendActivity recommend = startEntry(ChangeRecommendActivity.class);
		systemStartsChangeService();
		final GridView grid = (GridView) recommend.findViewById(R.id.grid_view);
		waitUntil("the recommended apps", () -> grid.getChildCount() == 3);
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		recommend.findViewById(R.id.btn_confirm).performClick();
		ChangeRecommendDownLoadActivity downloads = start(ChangeRecommendDownLoadActivity.class,
				shadowOf(recommend).getNextStartedActivity());
		final LinearLayout rows = (LinearLayout) downloads.findViewById(R.id.download_list);
		waitUntil("both downloading", () -> texts(rows, R.id.tv_change_status).toString().equals("[Downloading, Downloading]"));

		network(NetworkInfo.State.DISCONNECTED);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		settle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("The network is not available. Downloads are paused.", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("both interrupted", () -> texts(rows, R.id.tv_change_status).toString().equals("[Interrupted, Interrupted]"));

		network(NetworkInfo.State.CONNECTED);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitUntil("both downloaded", () -> texts(rows, R.id.tv_change_status).toString().equals("[Downloaded, Downloaded]"));
		for (String name : new String[] { "com.example.maps.apk", "com.example.camera.apk" }) {
			assertArrayEquals(fetch("http://api.transfer.example/cms/file/download.action?filePath=apk/" + name),
					Files.readAllBytes(new File(ChangeUtils.getDownloadAppPath(name)).toPath()));
		}
	}

	@Test
	public void theDownloadScreenRecreatedAfterTheProcessDiedOpensEmpty() throws Exception {
		// Android recreates the screen in a new process, where no app list was handed over.
		ChangeRecommendDownLoadActivity downloads = start(ChangeRecommendDownLoadActivity.class,
				new Intent(app(), ChangeRecommendDownLoadActivity.class));
		assertEquals(0, ((LinearLayout) downloads.findViewById(R.id.download_list)).getChildCount());
	}

	@Test
	public void aWifiOnlyDownloadWaitsOnMobileDataAndGoesOnWhenWifiComesBack() throws Exception {
		final LinearLayout tasks = bankWaitingOnMobileData();
		final File apk = new File(ChangeUtils.getDownloadAppPath("com.example.bank.apk"));
		long part = apk.length();
		for (int i = 0; i < 20; i++) {
			settle();
		}
		assertEquals(part, apk.length());
		assertEquals("Waiting for Wi-Fi", status(tasks, 1).toString());

		// With no network at all the manager says so; back on Wi-Fi the message goes and Bank goes on.
		network(NetworkInfo.State.DISCONNECTED);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		settle();
		AlertDialog noNetwork = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No network connection. Check your settings.", shadowOf(noNetwork).getMessage().toString());
		assertTrue(noNetwork.isShowing());
		network(NetworkInfo.State.CONNECTED);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitUntil("Bank downloaded", () -> "Installing".contentEquals(status(tasks, 1)));
		assertFalse(noNetwork.isShowing());
		assertArrayEquals(fetch(BANK), Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void onMobileDataTheManagersResetLetsTheWaitingDownloadGoOn() throws Exception {
		final LinearLayout tasks = bankWaitingOnMobileData();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitUntil("Bank downloaded over mobile data", () -> "Installing".contentEquals(status(tasks, 1)));
		assertArrayEquals(fetch(BANK), Files.readAllBytes(new File(ChangeUtils.getDownloadAppPath("com.example.bank.apk")).toPath()));
	}

	@Test
	public void theManagerRemovesTheUnfinishedDownloadsThenAll() throws Exception {
		server = StandInServer.start();
		network(NetworkInfo.State.CONNECTED);
		systemBindsChangeService();
		ChangePrerequisitesDownLoadActivity essentials = startEntry(ChangePrerequisitesDownLoadActivity.class);
		systemStartsChangeService();
		final LinearLayout groups = (LinearLayout) essentials.findViewById(R.id.grid);
		waitUntil("the essential apps", () -> texts(groups, R.id.app_name).size() == 3);
		final Button mail = (Button) groups.getChildAt(3).findViewById(R.id.action_button);
		mail.performClick();
		waitUntil("Mail downloaded", () -> "Install".contentEquals(mail.getText()));
		((Button) groups.getChildAt(1).findViewById(R.id.action_button)).performClick();
		essentials.findViewById(R.id.title_more).performClick();
		ChangeDMActivity manager = start(ChangeDMActivity.class, shadowOf(essentials).getNextStartedActivity());
		final LinearLayout tasks = (LinearLayout) manager.findViewById(R.id.layout_change_downlist);
		waitUntil("both in the manager", () -> texts(tasks, R.id.status).toString().equals("[Downloading..., Installing]"));
		assertEquals("[Bank, Mail]", texts(tasks, R.id.app_name).toString());

		// Removing with "keep downloaded apps" stops and removes Bank only.
		manager.findViewById(R.id.tv_top_right).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Remove the downloads from the list?", shadowOf(dialog).getMessage().toString());
		assertEquals("Keep downloaded apps", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitUntil("only Mail left", () -> texts(tasks, R.id.app_name).toString().equals("[Mail]"));
		final File bank = new File(ChangeUtils.getDownloadAppPath("com.example.bank.apk"));
		long part = bank.length();
		for (int i = 0; i < 20; i++) {
			settle();
		}
		assertEquals("Bank's download stopped", part, bank.length());

		// "Remove all" empties the list.
		manager.findViewById(R.id.tv_top_right).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("an empty list", () -> tasks.getChildCount() == 0);
		assertEquals(null, ChangeController.getInstance(app()).queryTasks(""));
	}

	@Test
	public void aFileTheServerLacksIsAskedForOnce() throws Exception {
		server = StandInServer.start();
		network(NetworkInfo.State.CONNECTED);
		systemBindsChangeService();
		ChangePrerequisitesDownLoadActivity essentials = startEntry(ChangePrerequisitesDownLoadActivity.class);
		systemStartsChangeService();
		final LinearLayout groups = (LinearLayout) essentials.findViewById(R.id.grid);
		waitUntil("the essential apps", () -> texts(groups, R.id.app_name).size() == 3);
		((Button) groups.getChildAt(4).findViewById(R.id.action_button)).performClick();
		final String radio = "apk/com.example.radio.apk@0";
		waitUntil("the request", () -> CmsFileHandler.served().contains(radio));
		for (int i = 0; i < 30; i++) {
			settle();
		}
		assertEquals("not asked again and again", 1, Collections.frequency(CmsFileHandler.served(), radio));
		assertFalse(new File(ChangeUtils.getDownloadAppPath("com.example.radio.apk")).exists());
	}

	/**
	 * From the essentials entry Bank starts on Wi-Fi and the manager shows it; then the phone is on
	 * mobile data: the download stops and waits, and the manager asks whether to download again.
	 */
	private LinearLayout bankWaitingOnMobileData() throws Exception {
		server = StandInServer.start();
		network(NetworkInfo.State.CONNECTED);
		systemBindsChangeService();
		ChangePrerequisitesDownLoadActivity essentials = startEntry(ChangePrerequisitesDownLoadActivity.class);
		systemStartsChangeService();
		final LinearLayout groups = (LinearLayout) essentials.findViewById(R.id.grid);
		waitUntil("the essential apps", () -> texts(groups, R.id.app_name).size() == 3);
		Button bank = (Button) groups.getChildAt(1).findViewById(R.id.action_button);
		assertEquals("Download", bank.getText().toString());
		bank.performClick();
		essentials.findViewById(R.id.title_more).performClick();
		ChangeDMActivity manager = start(ChangeDMActivity.class, shadowOf(essentials).getNextStartedActivity());
		final LinearLayout tasks = (LinearLayout) manager.findViewById(R.id.layout_change_downlist);
		waitUntil("Bank downloading", () -> texts(tasks, R.id.app_name).size() == 1
				&& "Downloading...".contentEquals(status(tasks, 1)));

		network(NetworkInfo.State.DISCONNECTED, NetworkInfo.State.CONNECTED);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitUntil("Bank waiting for Wi-Fi", () -> "Waiting for Wi-Fi".contentEquals(status(tasks, 1)));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("The downloads wait for Wi-Fi. Tap Cancel to download over mobile data.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		return tasks;
	}

	/** The texts that a view group shows. */
	private static List<String> shown(View view) {
		List<String> out = new ArrayList<>();
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			out.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(shown(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	/** The first saveDownloadInfo report, or null. */
	private static String saved() {
		for (String report : TransferHandler.reports()) {
			if (report.startsWith("saveDownloadInfo.action ")) {
				return report;
			}
		}
		return null;
	}

	private static CharSequence status(ViewGroup list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.status)).getText();
	}

	/** The bytes that the server sends for url. */
	private static byte[] fetch(String url) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = con.getInputStream()) {
			return in.readAllBytes();
		}
	}

	/** A new process: the change screens' singletons start anew (Robolectric keeps static fields). */
	private void newProcess() throws Exception {
		for (int i = open.size() - 1; i >= 0; i--) {
			ActivityController<?> c = open.get(i);
			if (i == open.size() - 1 && !c.get().isFinishing()) {
				c.pause().stop();
			}
			c.destroy();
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
	private void systemBindsChangeService() {
		Intent intent = new Intent(app(), ChangeService.class);
		service = Robolectric.buildService(ChangeService.class, intent).create();
		shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), ChangeService.class),
				service.get().onBind(intent));
	}

	/** What Android does when a screen starts ChangeService: the service's start command runs. */
	private void systemStartsChangeService() {
		Intent started = shadowOf(app()).getNextStartedService();
		assertEquals(ChangeService.class.getName(), started.getComponent().getClassName());
		service.startCommand(0, 1);
		settle();
	}

	/** Wi-Fi in the given state; mobile data off. */
	private static void network(NetworkInfo.State wifi) {
		network(wifi, NetworkInfo.State.DISCONNECTED);
	}

	/** Wi-Fi and mobile data in the given states, the connected one active. */
	private static void network(NetworkInfo.State wifi, NetworkInfo.State mobile) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = info(ConnectivityManager.TYPE_WIFI, wifi);
		NetworkInfo mobileInfo = info(ConnectivityManager.TYPE_MOBILE, mobile);
		shadowOf(cm).setActiveNetworkInfo(wifi == NetworkInfo.State.CONNECTED ? wifiInfo
				: mobile == NetworkInfo.State.CONNECTED ? mobileInfo : null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiInfo);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobileInfo);
	}

	private static NetworkInfo info(int type, NetworkInfo.State state) {
		return ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, state);
	}

	/** Another app opens one of this app's screens by its component. */
	private <T extends Activity> T startEntry(Class<T> screen) {
		Intent intent = new Intent().setComponent(new ComponentName(app().getPackageName(), screen.getName()));
		return start(screen, intent);
	}

	/** Starts a screen over the one on top, which Android pauses first and stops after. */
	private <T extends Activity> T start(Class<T> screen, Intent intent) {
		ActivityController<?> below = open.isEmpty() ? null : open.get(open.size() - 1);
		if (below != null && !below.get().isFinishing()) {
			below.pause();
		}
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup().visible();
		if (below != null && !below.get().isFinishing()) {
			below.stop();
		}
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
		for (int i = 0; i < 6000; i++) {
			settle();
			if (condition.getAsBoolean()) {
				return;
			}
		}
		fail("timed out waiting for " + what);
	}
}
