package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.swipemenu.listview.SwipeMenuLayout;
import com.qihoo360.cloneit.R;
import com.qihoo360.transfer.util.DownloadTask;
import com.qihoo360.transfer.util.DownloadTaskManager;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.zendezo.core.DownloadControl;
import org.zendezo.core.event.DownloadException;
import org.zendezo.core.event.adapter.DownloadStatusAdapter;

import standin.CmsFileHandler;
import standin.StandInServer;

/**
 * The rules that the recommended apps and the download center rest on: a download chosen on
 * mobile data waits for Wi-Fi, an installed app's row offers to open it, a download cut off when
 * the app ends goes on from its part at the next start, and the downloader's error paths (a
 * missing file fails at once, an unreachable server is retried, then fails).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class DownloadRulesTest {

	private static final String NOTES = "http://api.filestore.example:80/cms/file/download.action?filePath=apk/com.example.notes.apk";
	private static final String WEATHER = "http://api.filestore.example:80/cms/file/download.action?filePath=apk/com.example.weather.apk";

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		AppRun.newProcess();
		server = StandInServer.start();
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	@Test
	public void onMobileDataADownloadWaitsForWifiAndStartsWhenItComesBack() throws Exception {
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(mobile).setExtraInfo("3gnet");
		Context context = RuntimeEnvironment.getApplication();
		AppRun.network(mobile);
		ListView list = openRecommended();

		((Button) list.getChildAt(1).findViewById(R.id.button1)).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Download now", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("Wait for Wi-Fi", ask.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		for (int i = 0; i < 20; i++) {
			AppRun.settle();
		}
		DownloadTask queued = DownloadTaskManager.getInstance(context).getTaskByUrl(WEATHER);
		assertEquals("queued, not started", 0, queued.getDownloadState());
		assertFalse(CmsFileHandler.served().toString(), CmsFileHandler.served().contains("apk/com.example.weather.apk@0"));

		AppRun.wifiOn();
		AppRun.systemBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppRun.waitUntil("the queued download done", () -> DownloadTaskManager.getInstance(context).getTaskByUrl(WEATHER)
				.getDownloadState() == 5);
		DownloadTask done = DownloadTaskManager.getInstance(context).getTaskByUrl(WEATHER);
		assertEquals(AppRun.fetch(WEATHER).length, new File(done.getLocalPath(), done.getFileName()).length());
	}

	@Test
	public void anInstalledAppIsOfferedToOpenAndARemovedOneToInstallAgain() throws Exception {
		AppRun.wifiOn();
		ListView list = openRecommended();
		((Button) list.getChildAt(1).findViewById(R.id.button1)).performClick();
		Context context = RuntimeEnvironment.getApplication();
		AppRun.waitUntil("Weather downloaded", () -> DownloadTaskManager.getInstance(context).getTaskByUrl(WEATHER) != null
				&& DownloadTaskManager.getInstance(context).getTaskByUrl(WEATHER).getDownloadState() == 5);
		DownLoadCenterAcitivity center = AppRun.start(DownLoadCenterAcitivity.class,
				new Intent(context, DownLoadCenterAcitivity.class));
		ListView rows = (ListView) center.findViewById(R.id.downloadlist);
		AppRun.waitUntil("the center lists Weather", () -> action(rows, "Weather") != null);
		assertEquals("Install now", action(rows, "Weather").getText().toString());

		// The system installs the package and tells the app.
		PackageInfo weather = new PackageInfo();
		weather.packageName = "com.example.weather";
		weather.versionCode = 5;
		shadowOf(context.getPackageManager()).installPackage(weather);
		AppRun.systemBroadcast(packageIntent(Intent.ACTION_PACKAGE_ADDED, false));
		assertEquals("Open", action(rows, "Weather").getText().toString());

		// An update removes the old package first: that is not a removal.
		AppRun.systemBroadcast(packageIntent(Intent.ACTION_PACKAGE_REMOVED, true));
		assertEquals("Open", action(rows, "Weather").getText().toString());

		// Opened again, the center knows the app is installed.
		DownLoadCenterAcitivity reopened = AppRun.start(DownLoadCenterAcitivity.class,
				new Intent(context, DownLoadCenterAcitivity.class));
		ListView again = (ListView) reopened.findViewById(R.id.downloadlist);
		AppRun.waitUntil("the center lists Weather", () -> action(again, "Weather") != null);
		assertEquals("Open", action(again, "Weather").getText().toString());

		shadowOf(context.getPackageManager()).removePackage("com.example.weather");
		AppRun.systemBroadcast(packageIntent(Intent.ACTION_PACKAGE_REMOVED, false));
		assertEquals("Install now", action(again, "Weather").getText().toString());
	}

	@Test
	public void aDownloadCutOffByTheAppsEndGoesOnFromItsPartAtTheNextStart() throws Exception {
		AppRun.wifiOn();
		ListView list = openRecommended();
		final Button notes = (Button) list.getChildAt(0).findViewById(R.id.button1);
		notes.performClick();
		Context context = RuntimeEnvironment.getApplication();
		AppRun.waitUntil("Notes downloading", () -> "Pause".contentEquals(notes.getText())
				&& DownloadTaskManager.getInstance(context).getTaskByUrl(NOTES).getDownloadSize() > 0);

		AppRun.restart();
		AppRun.startToMainTab();
		AppRun.waitUntil("Notes downloaded", () -> DownloadTaskManager.getInstance(context).getTaskByUrl(NOTES)
				.getDownloadState() == 5);
		DownloadTask done = DownloadTaskManager.getInstance(context).getTaskByUrl(NOTES);
		assertArrayEquals(AppRun.fetch(NOTES), Files.readAllBytes(new File(done.getLocalPath(), done.getFileName()).toPath()));
		boolean resumed = false;
		for (String served : CmsFileHandler.served()) {
			resumed |= served.startsWith("apk/com.example.notes.apk@") && !served.endsWith("@0");
		}
		assertTrue("went on from its part: " + CmsFileHandler.served(), resumed);
	}

	@Test
	public void aMissingFileFailsAtOnceAndAnUnreachableServerIsRetriedThenFails() throws Exception {
		AppRun.wifiOn();
		final List<String> failures = new ArrayList<>();
		DownloadControl.addFileStatusListener(new DownloadStatusAdapter() {
			@Override
			public void onDownloadFailed(String url, org.zendezo.core.DownloadTask task, DownloadException e) {
				failures.add(e.getFailReason());
			}

			@Override
			public void onDownloadCompleted(org.zendezo.core.DownloadTask task) {
				failures.add("completed");
			}
		});

		DownloadControl.resume("http://api.filestore.example:80/cms/file/download.action?filePath=apk/none.apk");
		AppRun.waitUntil("the missing file failed", () -> failures.size() == 1);
		assertEquals(DownloadException.ERROR_URL, failures.get(0));
		assertEquals("asked once", 1, count(CmsFileHandler.served(), "apk/none.apk@0"));

		server.stop();
		server = null;
		DownloadControl.resume(WEATHER);
		AppRun.waitUntil("the unreachable server given up", () -> failures.size() == 2);
		assertEquals(DownloadException.ERROR_NO_NETWORK, failures.get(1));
	}

	private static ListView openRecommended() throws Exception {
		MainTabActivity main = AppRun.startToMainTab();
		MoreActivity more = AppRun.openTab(main, "more", MoreActivity.class);
		AppRun.clearStarted();
		more.findViewById(R.id.preload_layout).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		PreDownLoadActiviry pre = AppRun.start(PreDownLoadActiviry.class, next);
		ListView list = (ListView) pre.findViewById(R.id.task_list);
		AppRun.waitUntil("the recommended list", () -> list.getChildCount() == 3);
		return list;
	}

	private static Intent packageIntent(String action, boolean replacing) {
		Intent intent = new Intent(action, Uri.parse("package:com.example.weather"));
		intent.putExtra(Intent.EXTRA_REPLACING, replacing);
		return intent;
	}

	/** The action button of the shown download row titled name, or null. */
	static Button action(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View content = ((SwipeMenuLayout) list.getChildAt(i)).getContentView();
			if (content.findViewById(R.id.group_item_text).getVisibility() != View.VISIBLE
					&& name.contentEquals(((TextView) content.findViewById(R.id.task_name_tv)).getText())) {
				return (Button) content.findViewById(R.id.task_action_btn);
			}
		}
		return null;
	}

	private static int count(List<String> list, String item) {
		int n = 0;
		for (String s : list) {
			n += s.equals(item) ? 1 : 0;
		}
		return n;
	}
}
