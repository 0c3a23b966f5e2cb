package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo360.accessibility.AutoInstallAppService;
import com.qihoo360.cloneit.BackgroundTransferService;
import com.qihoo360.cloneit.AppLaunch;
import com.qihoo360.cloneit.R;
import com.qihoo360.transfer.feedback.FeedBackActivity;
import com.qihoo360.transfer.update.UpdateActivity;
import com.qihoo360.transfer.util.DownloadTask;
import com.qihoo360.transfer.util.DownloadTaskManager;
import com.qihoo360.transfer.util.TransferFileUtils;
import com.qihoo360.transfer.update.VersionCheckTask;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.FeedbackStandIn;
import standin.StandInServer;

/**
 * The More tab's jobs from the app's start, against the stand-in servers: help and feedback, the
 * settings screen, the update offer and its download, the benchmark app's install or start, and
 * back stopping the services.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreTabTest {

	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start();
	}

	@After
	public void stopServer() throws Exception {
		// The update check that the transfer tab starts finishes before the next test starts one.
		waitFor(() -> VersionCheckTask.getInstance().getStatus() != AsyncTask.Status.RUNNING);
		server.stop();
	}

	/** Splash, then the main tabs, as the launcher starts them; returns the tab's activity. */
	static Activity startTab(String tag) throws Exception {
		Intent content = AppLaunch.tab(AppLaunch.startToMainTab(), tag);
		return started(content);
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T started(Intent intent) throws Exception {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().visible().get();
	}

	static <T> T waitFor(Supplier<T> what) throws Exception {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T value = what.get();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** The visible texts of the view with id, which is drawn with a height. */
	static String row(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertTrue(view.getHeight() > 0);
		java.util.List<String> texts = new java.util.ArrayList<>();
		AppLaunch.collectTexts(view, texts);
		return texts.toString();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void helpOpensFeedbackWhichPostsTheText() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity more = startTab("more");
		click(more, R.id.top_product_help);
		HelpActivity help = started(shadowOf(more).getNextStartedActivity());
		assertEquals("2.12.5.1", ((TextView) help.findViewById(R.id.device_info)).getText().toString());
		// As drawn, each entry of Help and of its more page is a row with its label.
		AppLaunch.draw(help, "help");
		assertEquals("[More help]", row(help, R.id.contact_layout));
		assertEquals("[Feedback]", row(help, R.id.feedback_layout));
		assertEquals("[About erasing the old phone]", row(help, R.id.title_why_name));
		assertEquals("[Support website]", row(help, R.id.title_version_info));
		click(help, R.id.contact_layout);
		HelpMoreActivity helpMore = started(shadowOf(help).getNextStartedActivity());
		AppLaunch.draw(helpMore, "help-more");
		assertEquals("[About]", row(helpMore, R.id.item_six_layout));
		assertEquals("[Common problems]", row(helpMore, R.id.item_seven_layout));
		assertEquals("[Notes]", row(helpMore, R.id.item_eight_layout));
		click(help, R.id.feedback_layout);
		FeedBackActivity feedback = started(shadowOf(help).getNextStartedActivity());
		// Below the action bar: the field's hint, the log box's and the send button's words.
		AppLaunch.draw(feedback, "feedback");
		EditText field = feedback.findViewById(R.id.feedback_input);
		SendJobTest.belowActionBar(feedback, R.id.custom_navbar);
		assertEquals("Please describe the problem", field.getHint().toString());
		assertEquals("[Attach the app's logs]", row(feedback, R.id.pluginlog));
		assertEquals("[Send]", row(feedback, R.id.submit));

		int before = FeedbackStandIn.kept().size();
		click(feedback, R.id.submit);
		assertEquals(feedback.getString(R.string.feedback_summary_emptyhint), ShadowToast.getTextOfLatestToast());

		((EditText) feedback.findViewById(R.id.feedback_input)).setText("Contacts stop at 80%, reach me at 138 0000 1111");
		assertEquals("47/200", ((TextView) feedback.findViewById(R.id.counter)).getText().toString());
		click(feedback, R.id.submit);
		Map<String, String> sent = waitFor(() -> FeedbackStandIn.kept().size() == before ? null : FeedbackStandIn.kept().get(before));
		assertEquals(before + 1, FeedbackStandIn.kept().size());
		assertTrue(sent.get("descinfo"), sent.get("descinfo").contains("Contacts stop at 80%, reach me at 138 0000 1111"));
		assertTrue(sent.get("feedbackinfo"), sent.get("feedbackinfo").contains("\"telnum\""));
		assertEquals("00", sent.get("type"));
		waitFor(() -> feedback.isFinishing());
		assertEquals(feedback.getString(R.string.feedback_thanks), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingsScreenKeepsAFlippedSwitch() throws Exception {
		startTab("transfer");
		// SendMainActivity opens the settings screen for the OTHER category.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ChooseSettingActivity.class);
		ChooseSettingActivity settings = started(open);
		SendJobTest.belowActionBar(settings, R.id.xUINavigationBar);
		boolean before = ((CheckBox) settings.findViewById(R.id.ringtone_checkbox)).isChecked();
		click(settings, R.id.row_ringtone);
		click(settings, R.id.done);
		assertTrue(settings.isFinishing());
		ChooseSettingActivity again = started(open);
		assertEquals(!before, ((CheckBox) again.findViewById(R.id.ringtone_checkbox)).isChecked());

		// Back leaves the kept choice as it was.
		click(again, R.id.row_ringtone);
		again.onBackPressed();
		ChooseSettingActivity third = started(open);
		assertEquals(!before, ((CheckBox) third.findViewById(R.id.ringtone_checkbox)).isChecked());
	}

	@Test
	public void newerVersionIsOfferedAndDownloaded() throws Exception {
		Activity transfer = startTab("transfer");
		Intent update = waitFor(() -> shadowOf(transfer).getNextStartedActivity());
		UpdateActivity offer = started(update);
		Dialog dialog = waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				? ShadowDialog.getLatestDialog() : null);
		// The check sent the manifest's version code; the stand-in's newer version is offered.
		assertTrue(server.received().stream().anyMatch(r -> r.path.equals("/AppStore/getIsUpdate") && r.query.contains("vercode=212501&")));
		assertTrue(((TextView) dialog.findViewById(R.id.dialog_mode_sw_title)).getText().toString().endsWith("2.12.6.0"));
		assertEquals("Faster transfers and fixes", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
		AppLaunch.draw(dialog, "update-offer");
		assertEquals("Later", ((TextView) dialog.findViewById(R.id.dialog_mode_sw_cancel_button)).getText().toString());
		dialog.findViewById(R.id.dialog_mode_sw_oneway_button).performClick();
		waitFor(() -> offer.isFinishing());
		File apk = new File(Environment.getExternalStorageDirectory(), "cloneit_2.apk");
		assertArrayEquals(Files.readAllBytes(new File("stubs/standin/apks/down.vendor.example/files/cloneit_2.apk").toPath()),
				Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void sameVersionIsNotOffered() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = 212600;
		Activity transfer = startTab("transfer");
		waitFor(() -> server.received().stream().anyMatch(r -> r.path.equals("/AppStore/getIsUpdate")));
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertNull(shadowOf(transfer).getNextStartedActivity());
	}

	@Test
	public void phoneCheckInstallsOrStartsTheBenchmarkApp() throws Exception {
		MoreActivity more = (MoreActivity) startTab("more");
		click(more, R.id.top_product_install_check);
		android.app.AlertDialog offer = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		AppLaunch.draw(offer, "phone-check-offer");
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The stand-in's file downloads whole; it is no signed build of that app, so the install refuses it.
		waitFor(() -> more.getString(R.string.download_failed_signature).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue("progress shown, then closed", ShadowDialog.getShownDialogs().contains(more.pd) && !more.pd.isShowing());
		assertArrayEquals(Files.readAllBytes(new File("stubs/standin/apks/dl.vendor.example/files/other_app.apk").toPath()),
				Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "other_app.apk").toPath()));

		PackageInfo benchmark = new PackageInfo();
		benchmark.packageName = "com.ludashi.benchmark";
		shadowOf(more.getPackageManager()).installPackage(benchmark);
		click(more, R.id.top_product_install_check);
		Intent opened = shadowOf(more).getNextStartedActivity();
		assertEquals("com.ludashi.benchmark.SplashActivity", opened.getComponent().getClassName());
		assertEquals("com.ludashi.benchmark.business.verify.ui.PhoneVerifyActivity", opened.getStringExtra("jumpto"));
	}

	@Test
	public void backWithNoDownloadsStopsTheServices() throws Exception {
		Activity more = startTab("more");
		more.startService(new Intent(more, BackgroundTransferService.class));
		more.startService(new Intent(more, AutoInstallAppService.class));
		more.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		more.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(BackgroundTransferService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertEquals(AutoInstallAppService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertTrue(more.isFinishing());
	}

	@Test
	public void theOtherEntriesOpenTheirScreensAndCloudBackupOffersItsApp() throws Exception {
		Activity more = startTab("more");
		int[] entries = {R.id.preload_layout, R.id.top_product_setting, R.id.top_tablet_check_restore,
				R.id.top_product_app_install};
		Class<?>[] screens = {PreDownLoadActiviry.class, ReceiveSoftActivity.class,
				RestoreHistoryContactActivity.class, com.qihoo360.transfer.ui.activity.inviteinstall.InstallMyAppActivity.class};
		for (int i = 0; i < entries.length; i++) {
			click(more, entries[i]);
			assertEquals(screens[i].getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		}
		click(more, R.id.top_product_yunpan);
		assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(more).getNextStartedActivity());
	}

	@Test
	public void backWithADownloadPendingAsksBeforeStoppingTheServices() throws Exception {
		Activity more = startTab("more");
		DownloadTask pending = new DownloadTask();
		pending.setUrl("http://dl.vendor.example/files/other_app.apk");
		pending.setDownloadState(1);
		assertTrue(DownloadTaskManager.getInstance(more).addOrUpdateTask(pending));
		more.startService(new Intent(more, BackgroundTransferService.class));
		more.startService(new Intent(more, AutoInstallAppService.class));
		try {
			more.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
		android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(BackgroundTransferService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertEquals(AutoInstallAppService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertTrue(more.isFinishing());
		} finally {
			// the download manager is one per process, as on a phone; the next test starts with none
			DownloadTaskManager.getInstance(more).deleteTaskByUrl(pending.getUrl());
		}
	}

	@Test
	public void feedbackStopsAt200CharsAndAttachesLogsOnlyWhenThere() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity more = startTab("more");
		click(more, R.id.top_product_help);
		HelpActivity help = started(shadowOf(more).getNextStartedActivity());
		click(help, R.id.feedback_layout);
		Intent openFeedback = shadowOf(help).getNextStartedActivity();
		FeedBackActivity feedback = started(openFeedback);
		CheckBox log = feedback.findViewById(R.id.pluginlog);
		log.setChecked(true);
		assertTrue("no log file to attach", !log.isChecked());

		EditText input = feedback.findViewById(R.id.feedback_input);
		input.setText(new String(new char[200]).replace('\0', 'a'));
		// typed at the cursor, after the 200th character
		input.setSelection(200);
		input.getText().insert(input.getSelectionStart(), "b");
		assertEquals(feedback.getString(R.string.feedback_summary_limit), ShadowToast.getTextOfLatestToast());
		assertEquals(200, input.getText().length());
		assertEquals("200/200", ((TextView) feedback.findViewById(R.id.counter)).getText().toString());

		File logs = new File(TransferFileUtils.getTransferFolder(), "Log");
		logs.mkdirs();
		Files.write(new File(logs, "TransferLog_1.txt").toPath(), "connect failed at 12:01\n".getBytes("UTF-8"));
		FeedBackActivity withLog = started(openFeedback);
		assertTrue(((CheckBox) withLog.findViewById(R.id.pluginlog)).isChecked());
		((EditText) withLog.findViewById(R.id.feedback_input)).setText("Transfer stops");
		int before = FeedbackStandIn.kept().size();
		click(withLog, R.id.submit);
		Map<String, String> sent = waitFor(() -> FeedbackStandIn.kept().size() == before ? null : FeedbackStandIn.kept().get(before));
		assertTrue(sent.get("descinfo"), sent.get("descinfo").contains("Transfer stops"));
		assertNotNull("log archive sent", sent.get("file1"));
	}

	@Test
	public void anEarlierPartialDownloadIsKeptAsideAndAFullOneReused() throws Exception {
		MoreActivity more = (MoreActivity) startTab("more");
		byte[] full = Files.readAllBytes(new File("stubs/standin/apks/dl.vendor.example/files/other_app.apk").toPath());
		File dir = Environment.getExternalStorageDirectory();
		Files.write(new File(dir, "other_app.apk").toPath(), java.util.Arrays.copyOf(full, 1000));
		for (int round = 0; round < 2; round++) {
			ShadowToast.reset();
			click(more, R.id.top_product_check_and_other);
			((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitFor(() -> more.getString(R.string.download_failed_signature).equals(ShadowToast.getTextOfLatestToast()));
		}
		assertEquals(1000, new File(dir, "other_app.apk").length());
		assertArrayEquals(full, Files.readAllBytes(new File(dir, "0_other_app.apk").toPath()));
		assertTrue(!new File(dir, "1_other_app.apk").exists());
	}
}
