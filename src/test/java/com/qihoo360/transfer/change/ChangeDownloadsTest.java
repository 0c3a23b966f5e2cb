package com.qihoo360.transfer.change;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.qihoo360.cloneit.R;
import com.qihoo360.transfer.change.net.ChangeService;
import com.qihoo360.transfer.ui.activity.AppRun;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/**
 * The apps for the new phone, from the two entries that another app opens: the recommendations
 * load from the stand-in, two download through ChangeService, the download manager shows them
 * finished, the stand-in has their reports, and the state is there after a restart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ChangeDownloadsTest {

	private StandInServer server;
	private ServiceController<ChangeService> service;

	@Before
	public void setUp() throws Exception {
		AppRun.newProcess();
		server = StandInServer.start();
		AppRun.wifiOn();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Android creates the download service when a screen binds it.
		service = Robolectric.buildService(ChangeService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChangeService.class),
				service.get().onBind(new Intent(app, ChangeService.class)));
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	/** The intent another app opens an entry with: by its component, which the manifest exports. */
	private static Intent entry(Class<?> screen) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ComponentName component = new ComponentName(app, screen);
		assertTrue(screen.getSimpleName() + " is exported", app.getPackageManager().getActivityInfo(component, 0).exported);
		return new Intent().setComponent(component);
	}

	/** The screen that bound the download service also started it: Android hands it the start. */
	private void serviceStarted() {
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(ChangeService.class.getName(), started.getComponent().getClassName());
		service.withIntent(started).startCommand(0, 1);
		AppRun.settle();
	}

	@Test
	public void recommendationsDownloadThroughTheServiceAndAreKept() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ChangeRecommendActivity recommend = AppRun.start(ChangeRecommendActivity.class,
				entry(ChangeRecommendActivity.class));
		serviceStarted();
		final GridView grid = (GridView) recommend.findViewById(R.id.grid_view);
		AppRun.waitUntil("the recommendations", () -> grid.getChildCount() == 2);
		assertEquals("[Chess, Recipes]", texts(grid, R.id.title).toString());

		AppRun.clearStarted();
		recommend.findViewById(R.id.btn_confirm).performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(ChangeRecommendDownLoadActivity.class.getName(), next.getComponent().getClassName());
		ChangeRecommendDownLoadActivity downloads = AppRun.start(ChangeRecommendDownLoadActivity.class, next);
		final ViewGroup rows = (ViewGroup) downloads.findViewById(R.id.download_list);
		assertEquals(2, rows.getChildCount());

		// The second entry, on to the download manager, while the two download.
		ChangePrerequisitesDownLoadActivity prerequisites = AppRun.start(ChangePrerequisitesDownLoadActivity.class,
				entry(ChangePrerequisitesDownLoadActivity.class));
		AppRun.clearStarted();
		prerequisites.findViewById(R.id.title_more).performClick();
		next = shadowOf(app).getNextStartedActivity();
		assertEquals(ChangeDMActivity.class.getName(), next.getComponent().getClassName());
		ChangeDMActivity manager = AppRun.start(ChangeDMActivity.class, next);
		final ViewGroup list = (ViewGroup) manager.findViewById(R.id.layout_change_downlist);
		final List<String> seen = new ArrayList<>();
		AppRun.waitUntil("both downloaded in the manager", () -> {
			seen.add(status(list, "Chess") + "|" + status(list, "Recipes"));
			return "Installing|Installing".equals(seen.get(seen.size() - 1));
		});
		assertTrue("progress shown: " + seen, seen.toString().contains("Downloading..."));
		for (String apk : new String[] {"com.example.chess.apk", "com.example.recipes.apk"}) {
			assertArrayEquals(apk, AppRun.fetch("http://api.transfer.example/cms/file/download.action?filePath=apk/" + apk),
					Files.readAllBytes(new File(ChangeUtils.getDownloadAppPath(apk)).toPath()));
		}
		AppRun.close(manager);
		AppRun.close(prerequisites);
		AppRun.close(downloads);
		AppRun.close(recommend);
		AppRun.waitUntil("the reports", () -> reports(server, "downloadcallback.action").size() == 2
				&& !reports(server, "saveDownloadInfo.action").isEmpty());
		assertTrue(reports(server, "downloadcallback.action").toString(), reports(server, "downloadcallback.action")
				.containsAll(java.util.Arrays.asList("{\"fileId\":201}", "{\"fileId\":202}")));

		// After a restart the manager still has both.
		AppRun.restart();
		prerequisites = AppRun.start(ChangePrerequisitesDownLoadActivity.class,
				entry(ChangePrerequisitesDownLoadActivity.class));
		AppRun.clearStarted();
		prerequisites.findViewById(R.id.title_more).performClick();
		manager = AppRun.start(ChangeDMActivity.class, shadowOf(app).getNextStartedActivity());
		final ViewGroup again = (ViewGroup) manager.findViewById(R.id.layout_change_downlist);
		AppRun.waitUntil("both kept", () -> "Installing".equals(status(again, "Chess"))
				&& "Installing".equals(status(again, "Recipes")));
	}

	@Test
	public void withNoNetworkTheEntriesShowTheirOwnMessageAndRetryLoadsTheList() throws Exception {
		server.stop();
		AppRun.networkOff();
		Application app = RuntimeEnvironment.getApplication();
		ChangePrerequisitesDownLoadActivity prerequisites = AppRun.start(ChangePrerequisitesDownLoadActivity.class,
				entry(ChangePrerequisitesDownLoadActivity.class));
		serviceStarted();
		View tip = prerequisites.findViewById(R.id.net_work_tip);
		assertEquals(View.VISIBLE, tip.getVisibility());
		assertTrue(shown(tip).toString(), shown(tip).contains("No network connection. Check your settings."));
		AppRun.close(prerequisites);

		ChangeRecommendActivity recommend = AppRun.start(ChangeRecommendActivity.class,
				entry(ChangeRecommendActivity.class));
		final View empty = recommend.findViewById(R.id.empty_layout);
		AppRun.waitUntil("the recommendations' no-network message", () -> empty.getVisibility() == View.VISIBLE);
		assertTrue(shown(empty).toString(), shown(empty).contains("No network connection. Check your settings."));

		// The network is back: retrying loads the list.
		server = StandInServer.start();
		AppRun.wifiOn();
		recommend.findViewById(R.id.cancel_button).performClick();
		final GridView grid = (GridView) recommend.findViewById(R.id.grid_view);
		AppRun.waitUntil("the recommendations", () -> grid.getChildCount() == 2);
		assertEquals(View.GONE, empty.getVisibility());
	}

	@Test
	public void aDownloadCutOffByTheNetworkStartsAgainWhenItComesBack() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ChangeRecommendActivity recommend = AppRun.start(ChangeRecommendActivity.class,
				entry(ChangeRecommendActivity.class));
		serviceStarted();
		final GridView grid = (GridView) recommend.findViewById(R.id.grid_view);
		AppRun.waitUntil("the recommendations", () -> grid.getChildCount() == 2);
		AppRun.clearStarted();
		recommend.findViewById(R.id.btn_confirm).performClick();
		ChangeRecommendDownLoadActivity downloads = AppRun.start(ChangeRecommendDownLoadActivity.class,
				shadowOf(app).getNextStartedActivity());
		final TextView chess = (TextView) ((ViewGroup) downloads.findViewById(R.id.download_list)).getChildAt(0)
				.findViewById(R.id.tv_change_status);
		AppRun.waitUntil("Chess downloading", () -> "Downloading".contentEquals(chess.getText()));

		AppRun.networkOff();
		AppRun.systemBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppRun.waitUntil("Chess interrupted", () -> "Interrupted".contentEquals(chess.getText()));
		assertEquals("The network is not available. Downloads are paused.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		AppRun.wifiOn();
		AppRun.systemBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppRun.waitUntil("Chess downloaded", () -> "Downloaded".contentEquals(chess.getText()));
		assertArrayEquals(AppRun.fetch("http://api.transfer.example/cms/file/download.action?filePath=apk/com.example.chess.apk"),
				Files.readAllBytes(new File(ChangeUtils.getDownloadAppPath("com.example.chess.apk")).toPath()));
	}

	@Test
	public void cancellingAllInTheManagerRemovesTheDownloadsAndTheirRows() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ChangeRecommendActivity recommend = AppRun.start(ChangeRecommendActivity.class, entry(ChangeRecommendActivity.class));
		serviceStarted();
		final GridView grid = (GridView) recommend.findViewById(R.id.grid_view);
		AppRun.waitUntil("the recommendations", () -> grid.getChildCount() == 2);
		AppRun.clearStarted();
		recommend.findViewById(R.id.btn_confirm).performClick();
		AppRun.start(ChangeRecommendDownLoadActivity.class, shadowOf(app).getNextStartedActivity());
		ChangePrerequisitesDownLoadActivity prerequisites = AppRun.start(ChangePrerequisitesDownLoadActivity.class,
				entry(ChangePrerequisitesDownLoadActivity.class));
		AppRun.clearStarted();
		prerequisites.findViewById(R.id.title_more).performClick();
		ChangeDMActivity manager = AppRun.start(ChangeDMActivity.class, shadowOf(app).getNextStartedActivity());
		final ViewGroup list = (ViewGroup) manager.findViewById(R.id.layout_change_downlist);
		AppRun.waitUntil("both downloaded", () -> "Installing".equals(status(list, "Chess"))
				&& "Installing".equals(status(list, "Recipes")));

		manager.findViewById(R.id.tv_top_right).performClick();
		android.app.AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Cancel all downloads?", shadowOf(ask).getMessage().toString());
		ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		final TextView empty = (TextView) manager.findViewById(R.id.tv_change_empty);
		AppRun.waitUntil("no rows", () -> status(list, "Chess") == null && status(list, "Recipes") == null
				&& empty.getVisibility() == View.VISIBLE && "No download tasks".contentEquals(empty.getText()));
		assertEquals(null, ChangeController.getInstance(app).queryTasks(""));
	}

	/** The texts shown in a view and its children. */
	private static List<String> shown(View view) {
		List<String> out = new ArrayList<>();
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(shown(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	/** The status text of the manager's row for the app named name, or null. */
	private static String status(ViewGroup list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = (TextView) list.getChildAt(i).findViewById(R.id.app_name);
			if (title != null && name.contentEquals(title.getText())) {
				return ((TextView) list.getChildAt(i).findViewById(R.id.status)).getText().toString();
			}
		}
		return null;
	}

	/** The bodies of the requests the stand-in received for an action. */
	private static List<String> reports(StandInServer server, String action) {
		List<String> out = new ArrayList<>();
		for (StandInServer.Request r : server.received()) {
			if (r.path.endsWith(action)) {
				out.add(r.bodyText());
			}
		}
		return out;
	}

	private static List<String> texts(ViewGroup list, int id) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
		}
		return out;
	}
}
