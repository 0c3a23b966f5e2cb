package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.swipemenu.listview.SwipeMenuLayout;
import com.qihoo360.cloneit.AppLaunch;
import com.qihoo360.cloneit.R;
import com.qihoo360.transfer.util.DownloadTask;
import com.qihoo360.transfer.util.DownloadTaskManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.CmsFileHandler;
import standin.StandInServer;

/**
 * The recommended apps and the download center, from the app's start: More > "Recommended apps"
 * lists the stand-in store's apps; two are downloaded, one is paused there and resumed in the
 * download center until it holds the served bytes, the other is deleted with the swipe menu, and
 * after a restart the center still shows the kept task. The app whose file the store does not
 * hold fails.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// the window has the pictures' size, so a draw does not resize the list (which closes an open row)
@Config(qualifiers = "w720dp-h1280dp")
public class RecommendedAppsTest {

	private static final String NOTES = "http://api.filestore.example:80/cms/file/download.action?filePath=apk/com.example.notes.apk";
	private static final String WEATHER = "http://api.filestore.example:80/cms/file/download.action?filePath=apk/com.example.weather.apk";
	private static final String GONE = "http://api.filestore.example:80/cms/file/download.action?filePath=apk/com.example.gone.apk";

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		AppRun.newProcess();
		server = StandInServer.start();
		AppRun.wifiOn();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void recommendedAppsDownloadPauseResumeDeleteAndRestart() throws Exception {
		MainTabActivity main = AppRun.startToMainTab();
		MoreActivity more = AppRun.openTab(main, "more", MoreActivity.class);
		AppRun.clearStarted();
		more.findViewById(R.id.preload_layout).performClick();
		Intent next = shadowOf(more).getNextStartedActivity();
		assertEquals(PreDownLoadActiviry.class.getName(), next.getComponent().getClassName());
		PreDownLoadActiviry pre = Robolectric.buildActivity(PreDownLoadActiviry.class, next).setup().visible().get();
		final ListView list = (ListView) pre.findViewById(R.id.task_list);
		AppRun.waitUntil("the recommended list", () -> list.getChildCount() == 3);
		assertEquals("[Notes, Weather, Gone Player]", texts(list, R.id.textView_title).toString());

		// Notes starts, is paused while it downloads, and waits with part of its bytes.
		final Button notes = (Button) list.getChildAt(0).findViewById(R.id.button1);
		assertEquals("Download", notes.getText().toString());
		notes.performClick();
		AppRun.waitUntil("Notes downloading", () -> "Pause".contentEquals(notes.getText())
				&& DownloadTaskManager.getInstance(pre).getTaskByUrl(NOTES).getDownloadSize() > 0);
		notes.performClick();
		AppRun.waitUntil("Notes paused", () -> "Resume".contentEquals(notes.getText())
				&& DownloadTaskManager.getInstance(pre).getTaskByUrl(NOTES).getDownloadState() == 6);

		// Weather and the withdrawn app start; the withdrawn one is answered 404 and fails.
		((Button) list.getChildAt(1).findViewById(R.id.button1)).performClick();
		((Button) list.getChildAt(2).findViewById(R.id.button1)).performClick();
		AppRun.waitUntil("the withdrawn app failed", () -> DownloadTaskManager.getInstance(pre).getTaskByUrl(GONE) != null
				&& DownloadTaskManager.getInstance(pre).getTaskByUrl(GONE).getDownloadState() == 7);
		assertTrue(CmsFileHandler.served().contains("apk/com.example.gone.apk@0"));
		assertEquals("Download", ((Button) list.getChildAt(2).findViewById(R.id.button1)).getText().toString());
		AppLaunch.draw(pre, "recommended-apps");
		pre.finish();

		// The download center, from the main tab's task button.
		DownLoadCenterAcitivity center = openCenter(main);
		final ListView rows = (ListView) center.findViewById(R.id.downloadlist);
		AppRun.waitUntil("the center lists three tasks", () -> row(rows, "Notes") != null
				&& row(rows, "Weather") != null && row(rows, "Gone Player") != null);
		Button resume = (Button) row(rows, "Notes").findViewById(R.id.task_action_btn);
		assertEquals("Resume", resume.getText().toString());
		AppLaunch.draw(center, "download-center");
		ViewGroup bar = (ViewGroup) center.findViewById(R.id.navigationBar);
		assertEquals(720, bar.getWidth());
		assertTrue("the back button is drawn", bar.getChildAt(0).getHeight() > 0);
		View header = ((SwipeMenuLayout) rows.getChildAt(0)).getContentView();
		assertTrue(header.findViewById(R.id.group_item_text).isShown());
		assertFalse("a header row shows no download's button", header.findViewById(R.id.task_action_btn).isShown());
		resume.performClick();
		AppRun.waitUntil("Notes done", () -> row(rows, "Notes") != null && "Install now".contentEquals(
				((Button) row(rows, "Notes").findViewById(R.id.task_action_btn)).getText()));
		DownloadTask kept = DownloadTaskManager.getInstance(center).getTaskByUrl(NOTES);
		File apk = new File(kept.getLocalPath(), kept.getFileName());
		assertArrayEquals("the same bytes as served", AppRun.fetch(NOTES), Files.readAllBytes(apk.toPath()));
		boolean resumedFromPart = false;
		for (String served : CmsFileHandler.served()) {
			resumedFromPart |= served.startsWith("apk/com.example.notes.apk@") && !served.endsWith("@0");
		}
		assertTrue("resumed with a byte range: " + CmsFileHandler.served(), resumedFromPart);
		Button retry = (Button) row(rows, "Gone Player").findViewById(R.id.task_action_btn);
		assertEquals("Download", retry.getText().toString());
		retry.performClick(); // retried, the store still lacks it
		AppRun.waitUntil("the withdrawn app asked again", () -> java.util.Collections.frequency(CmsFileHandler.served(),
				"apk/com.example.gone.apk@0") == 2 && DownloadTaskManager.getInstance(pre).getTaskByUrl(GONE).getDownloadState() == 7);

		// Installing a finished APK hands it to the system installer.
		AppRun.clearStarted();
		((Button) row(rows, "Notes").findViewById(R.id.task_action_btn)).performClick();
		Intent install = shadowOf(center).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(apk.getPath(), install.getData().getPath());

		// Weather is deleted with its swipe menu (a swipe to the left shows Delete), and its file with it.
		SwipeMenuLayout weather = (SwipeMenuLayout) row(rows, "Weather").getParent();
		float y = weather.getTop() + weather.getHeight() / 2f;
		int w = rows.getWidth();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, w * 9 / 10 }, { MotionEvent.ACTION_MOVE, w / 2 },
				{ MotionEvent.ACTION_MOVE, w / 10 }, { MotionEvent.ACTION_UP, w / 10 } }) {
			rows.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], e[1], y, 0));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		AppLaunch.draw(center, "download-center-delete");
		assertTrue(weather.isOpen());
		TextView delete = (TextView) ((ViewGroup) weather.getChildAt(1)).getChildAt(0);
		assertEquals("Delete", delete.getText().toString());
		delete.performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.waitUntil("Weather deleted", () -> row(rows, "Weather") == null);
		assertNull(DownloadTaskManager.getInstance(center).getTaskByUrl(WEATHER));
		for (File f : apk.getParentFile().listFiles()) {
			assertTrue("only Notes's file and no other download is kept: " + f, f.equals(apk));
		}

		// A restart still shows the kept task, finished, and the failed one.
		center.finish();
		AppRun.restart();
		main = AppRun.startToMainTab();
		center = openCenter(main);
		final ListView again = (ListView) center.findViewById(R.id.downloadlist);
		AppRun.waitUntil("the kept tasks after a restart", () -> row(again, "Notes") != null && row(again, "Gone Player") != null);
		assertEquals("Install now", ((Button) row(again, "Notes").findViewById(R.id.task_action_btn)).getText().toString());
		assertNull(row(again, "Weather"));
		assertTrue(apk.exists());
	}

	private static DownLoadCenterAcitivity openCenter(MainTabActivity main) {
		AppRun.clearStarted();
		ViewGroup bar = (ViewGroup) main.findViewById(R.id.titlebar);
		bar.getChildAt(2).performClick(); // its task icon
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(DownLoadCenterAcitivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(DownLoadCenterAcitivity.class, intent).setup().visible().get();
	}

	/** The shown download row (not a section header) whose title is name, or null. */
	private static View row(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View content = ((SwipeMenuLayout) list.getChildAt(i)).getContentView();
			TextView title = (TextView) content.findViewById(R.id.task_name_tv);
			if (content.findViewById(R.id.group_item_text).getVisibility() != View.VISIBLE
					&& name.contentEquals(title.getText())) {
				return content;
			}
		}
		return null;
	}

	private static List<String> texts(ListView list, int id) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			out.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
		}
		return out;
	}
}
