package com.qihoo360.transfer.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dalbemex.nearfield.TwoPhoneConnectTest;
import com.dalbemex.nio.dao.NioFileInfo;
import com.dalbemex.wifi.util.ShareCircleRegistry;
import com.dalbemex.wifi.util.WifiConfigBuilder;
import com.qihoo360.cloneit.AppLaunch;
import com.qihoo360.cloneit.CallLogProviderStandIn;
import com.qihoo360.cloneit.ContactsProviderStandIn;
import com.qihoo360.cloneit.MediaStoreStandIn;
import com.qihoo360.cloneit.R;
import com.qihoo360.cloneit.SmsProviderStandIn;
import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.transfer.NewPhone;
import com.qihoo360.transfer.send.SendDataCenter;
import com.qihoo360.transfer.util.FileCategory;
import com.qihoo360.transfer.update.VersionCheckTask;
import com.qihoo360.transfer.util.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipInputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * The old phone's send job from the transfer tab: it picks its data on SendMainActivity, opens its
 * hotspot, the new phone joins over loopback, the data goes and SendFinishActivity counts it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = TwoPhoneConnectTest.HotspotOnShadow.class)
public class SendJobTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	private final List<byte[]> images = new ArrayList<>();
	private File apk;

	static void waitFor(String what, BooleanSupplier cond, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!cond.getAsBoolean()) {
			assertTrue("timed out: " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	/** The old phone's data: three contacts, two SMS, two calls, two photos and one app. */
	void fillPhone(boolean files) throws Exception {
		NewPhone.freshProcess();
		waitFor("start load", () -> TransferApplication.getInstance().isReady(), 10000);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ContactsProviderStandIn.install();
		SmsProviderStandIn.install();
		CallLogProviderStandIn.install();
		MediaStoreStandIn.install();
		ContentResolver cr = ctx.getContentResolver();
		String[][] people = {{"Ann Lee", "5551001"}, {"Bo Chan", "5551002"}, {"Cy Diaz", "5551003"}};
		for (int i = 0; i < people.length; i++) {
			long id = Long.parseLong(cr.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()).getLastPathSegment());
			ContentValues name = new ContentValues();
			name.put(ContactsContract.Data.RAW_CONTACT_ID, id);
			name.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
			name.put(ContactsContract.Data.DATA1, people[i][0]);
			name.put(ContactsContract.Data.DATA2, people[i][0].split(" ")[0]);
			name.put(ContactsContract.Data.DATA3, people[i][0].split(" ")[1]);
			cr.insert(ContactsContract.Data.CONTENT_URI, name);
			ContentValues phone = new ContentValues();
			phone.put(ContactsContract.Data.RAW_CONTACT_ID, id);
			phone.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
			phone.put(ContactsContract.Data.DATA1, people[i][1]);
			phone.put(ContactsContract.Data.DATA2, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
			cr.insert(ContactsContract.Data.CONTENT_URI, phone);
		}
		ShadowTelephony.ShadowSms.setDefaultSmsPackage(ctx.getPackageName()); // as the messaging app wrote them
		for (int i = 0; i < 2; i++) {
			ContentValues sms = new ContentValues();
			sms.put("address", "555200" + i);
			sms.put("body", "message " + i + ", see you");
			sms.put("type", 1 + i);
			sms.put("date", 1700000000000L + i * 60000);
			sms.put("read", 1);
			sms.put("status", -1);
			cr.insert(Uri.parse("content://sms"), sms);
		}
		ShadowTelephony.ShadowSms.setDefaultSmsPackage(null);
		for (int i = 0; i < 2; i++) {
			ContentValues call = new ContentValues();
			call.put(CallLog.Calls.NUMBER, "555300" + i);
			call.put(CallLog.Calls.CACHED_NAME, "Caller " + i);
			call.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE + i);
			call.put(CallLog.Calls.DATE, 1700000100000L + i * 60000);
			call.put(CallLog.Calls.DURATION, 30 + i);
			call.put(CallLog.Calls.NEW, 0);
			cr.insert(CallLog.Calls.CONTENT_URI, call);
		}
		apk = new File(ctx.getFilesDir(), "notes.apk");
		byte[] apkData = new byte[40000];
		new Random(12).nextBytes(apkData);
		Files.write(apk.toPath(), apkData);
		PackageInfo pkg = new PackageInfo();
		pkg.packageName = "com.example.notes";
		pkg.versionName = "1.0";
		pkg.versionCode = 1;
		pkg.applicationInfo = new ApplicationInfo();
		pkg.applicationInfo.packageName = pkg.packageName;
		pkg.applicationInfo.sourceDir = apk.getAbsolutePath();
		pkg.applicationInfo.publicSourceDir = apk.getAbsolutePath();
		shadowOf(ctx.getPackageManager()).installPackage(pkg);
		((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		if (!files) {
			return;
		}
		File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		camera.mkdirs();
		Random random = new Random(11);
		for (int i = 0; i < 2; i++) {
			byte[] data = new byte[60000 + i * 1000];
			random.nextBytes(data);
			images.add(data);
			File f = new File(camera, "IMG_" + i + ".jpg");
			try (FileOutputStream out = new FileOutputStream(f)) {
				out.write(data);
			}
			ContentValues img = new ContentValues();
			img.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
			img.put(MediaStore.Images.Media.DISPLAY_NAME, f.getName());
			img.put(MediaStore.Images.Media.SIZE, f.length());
			img.put(MediaStore.Images.Media.DATE_TAKEN, 1700000200000L + i);
			img.put(MediaStore.Images.Media.BUCKET_ID, "camera");
			img.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
			cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, img);
		}
	}

	/** The app's start load ran on an empty phone; the phone now holds its data, so load again. */
	static void loadPhone() throws Exception {
		TransferApplication.getInstance().startLoading();
		waitFor("data load", () -> TransferApplication.getInstance().isReady(), 10000);
	}

	/**
	 * The screen that `from` started, created and shown as Android does; `from` is paused and
	 * stopped behind it, and destroyed when it finished itself.
	 */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> next(ActivityController<? extends Activity> from, Class<T> type) {
		Intent next = shadowOf(from.get()).getNextStartedActivity();
		assertNotNull(from.get().getClass().getSimpleName() + " opened nothing", next);
		assertEquals(type.getName(), next.getComponent().getClassName());
		from.pause();
		ActivityController<T> c = Robolectric.buildActivity(type, next).setup().visible();
		from.stop();
		if (from.get().isFinishing()) {
			from.destroy();
		}
		return c;
	}

	private StandInServer server;
	private NewPhone phone;

	@After
	public void stopServer() throws Exception {
		if (server != null) {
			server.stop();
		}
		leave(phone);
	}

	@Test
	public void oldPhonePicksItsDataAndSendsIt() throws Exception {
		fillPhone(true);
		loadPhone();
		Intent start = AppLaunch.tab(AppLaunch.startToMainTab(), "transfer");
		// Frames come with the clock, not ahead of it, so a screen's looping animation lets time pass.
		ShadowChoreographer.setPaused(true);
		ActivityController<TransferActivity> tab = Robolectric.buildActivity(TransferActivity.class, start).setup().visible();
		tab.get().findViewById(R.id.send_layout).performClick();
		ActivityController<SendMainActivity> mainScreen = next(tab, SendMainActivity.class);
		SendMainActivity main = mainScreen.get();
		waitFor("selection loaded", () -> main.findViewById(R.id.send_now).isEnabled(), 5000);
		// The app store is reachable from here on (the transfer tab's update check has ended).
		waitFor("update check", () -> VersionCheckTask.getInstance().getStatus() != android.os.AsyncTask.Status.RUNNING, 5000);
		server = StandInServer.start();
		List<String> texts = new ArrayList<>();
		AppLaunch.collectTexts(main.getWindow().getDecorView(), texts);
		String shown = texts.toString();
		assertTrue(shown, shown.contains("3, Contacts, 2, Messages, 2, Call log, 2, Images") && shown.contains("1, Apps"));
		// As drawn: the title bar spans the top and the send button has its word.
		AppLaunch.draw(main, "send-main");
		View bar = main.findViewById(R.id.title_bar);
		assertEquals(0, bar.getTop());
		assertEquals(main.getWindow().getDecorView().getWidth(), bar.getWidth());
		assertTrue(shown, shown.startsWith("[Send data,") && shown.endsWith(", Send]"));

		// The user takes the contacts off and picks them again.
		View contacts = main.findViewById(R.id.listItemContact).findViewById(R.id.ib_xui_image_check);
		contacts.performClick();
		assertTrue(!((com.qihoo360.transfer.ui.view.XUIImageCheck) contacts).getCheck());
		contacts.performClick();
		assertTrue(((com.qihoo360.transfer.ui.view.XUIImageCheck) contacts).getCheck());

		// The hotspot radio takes the circle's network as the old phone's name gives it.
		((WifiManager) ctx.getSystemService(Context.WIFI_SERVICE)).setWifiApConfiguration(WifiConfigBuilder
				.createConfiguration(ShareCircleRegistry.getSsid(android.os.Build.MODEL), "k", 19, "ap"));
		main.findViewById(R.id.send_now).performClick();
		// An app is picked, so the screen asks first; the user goes on.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(confirm.isShowing());
		assertEquals("Continue sending", confirm.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals("Choose apps", confirm.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ActivityController<SendDataActivity> hotspot = next(mainScreen, SendDataActivity.class);
		// The hint that leads to the share screen has its text.
		AppLaunch.draw(hotspot.get(), "send-hotspot");
		TextView hint = hotspot.get().findViewById(R.id.hint_view);
		assertEquals("New phone doesn't have the app? Tap to share it", hint.getText().toString());
		hint.performClick();
		assertEquals(com.qihoo360.transfer.ui.activity.inviteinstall.ShareMyAppToFriendActivity.class.getName(),
				shadowOf(hotspot.get()).getNextStartedActivity().getComponent().getClassName());

		phone = new NewPhone("NewPhone");
		ActivityController<SendingDataActivity> sending = acceptAndSend(phone, hotspot);
		takeIn(phone, 6);
		Intent sent = shadowOf(sending.get()).getNextStartedActivity();
		// The new phone holds what went: the photos byte for byte, the contacts' vCards, the SMS
		// and call-log exports; the app went as one for the app store (both phones' version takes
		// that), so its APK did not.
		File camera = new File(StorageUtils.getWritableStorageDir(), "360Transfer/Picture/Camera");
		for (int i = 0; i < 2; i++) {
			assertArrayEquals(images.get(i), Files.readAllBytes(new File(camera, "IMG_" + i + ".jpg").toPath()));
		}
		File temp = new File(StorageUtils.getWritableStorageDir(), "360TransferTemp");
		assertTrue(!new File(temp, "com.example.notes.apk").exists());
		String vcards = new String(Files.readAllBytes(new File(temp, "contactexport").toPath()), "UTF-8");
		assertEquals(3, vcards.split("BEGIN:VCARD").length - 1);
		assertTrue(vcards, vcards.contains("FN:Ann Lee") && vcards.contains("TEL;CELL:5551003"));
		String calls = new String(Files.readAllBytes(new File(temp, "calllogexport").toPath()), "UTF-8");
		assertEquals(2, calls.split("BEGIN:CALLLOG").length - 1);
		assertTrue(calls, calls.contains("NUMBER:5553001") && calls.contains("DURATION:30"));
		StringBuilder sms = new StringBuilder();
		try (ZipInputStream zip = new ZipInputStream(new FileInputStream(new File(temp, "mmssmsexport.zip")))) {
			while (zip.getNextEntry() != null) {
				sms.append(new String(zip.readAllBytes(), "UTF-8"));
			}
		}
		assertTrue(sms.toString(), sms.indexOf("message 0, see you") >= 0 && sms.indexOf("message 1, see you") >= 0);

		// The new phone has its own (empty) contacts, SMS and call log, lacks the app, holds the SMS
		// role (asking for it is SmsRoleRestoreTest's) and is on the hotspot's Wi-Fi. It restores
		// what came, and fetched the app's download from the app store as the list arrived.
		ContactsProviderStandIn.install();
		SmsProviderStandIn.install();
		CallLogProviderStandIn.install();
		shadowOf(ctx.getPackageManager()).removePackage("com.example.notes");
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
		ShadowTelephony.ShadowSms.setDefaultSmsPackage(ctx.getPackageName());
		ActivityController<ReceiveFinishActivity> receivedScreen = restore();
		ReceiveFinishActivity received = receivedScreen.get();
		assertTrue(server.received().stream().anyMatch(r -> r.path.equals("/AppStore/getAppInfo")
				&& r.query.startsWith("pnames=com.example.notes&")));
		List<String> tally = tally(received);
		assertTrue(tally.toString(), tally.containsAll(Arrays.asList("Contacts: 3 received", "Messages: 2 received",
				"Call log: 2 received", "Images: 2 received", "Apps: 1 received")));
		// Its Apps row opens the app list, which offers the app from the store.
		for (int i = 0; i < tally.size(); i++) {
			if (tally.get(i).startsWith(ctx.getString(R.string.qihu_clone_app) + ":")) {
				((com.qihoo360.transfer.ui.view.XUITransferFinishedListView) received.findViewById(R.id.result_list)).getItem(i).performClick();
			}
		}
		ActivityController<ReceiveSoftActivity> softScreen = next(receivedScreen, ReceiveSoftActivity.class);
		ReceiveSoftActivity soft = softScreen.get();
		com.qihoo360.transfer.ui.view.XUIMoreReceiveSoftListView apps =
				(com.qihoo360.transfer.ui.view.XUIMoreReceiveSoftListView) soft.findViewById(R.id.xxuireceive_soft_list);
		// It downloads the app from the store by itself (on Wi-Fi), the bytes that the store serves,
		// and offers it for install; its install button hands the file to the system's installer.
		String store = "http://api.appstore.example/cms/file/download.action?filePath=apk/com.example.notes.apk";
		byte[] served = AppRun.fetch(store);
		int[] row = {-1};
		waitFor("the store's app downloaded", () -> {
			for (int i = 0; i < apps.getItemCount(); i++) {
				com.qihoo360.transfer.ui.view.AppItem a = apps.getItem(i);
				if (store.equals(a.url) && a.filePath != null && new File(a.filePath).length() == served.length) {
					row[0] = i;
					return true;
				}
			}
			return false;
		}, 30000);
		assertEquals("one row for the app", 1, apps.getItemCount());
		AppLaunch.draw(soft, "new-phone-store-app");
		com.qihoo360.transfer.ui.view.AppItem notes = apps.getItem(row[0]);
		assertEquals("com.example.notes", notes.packageName);
		assertEquals(ctx.getString(R.string.download_action_install), notes.statusText);
		assertArrayEquals(served, Files.readAllBytes(new File(notes.filePath).toPath()));
		android.view.ViewGroup view = (android.view.ViewGroup) apps.getAdapter().getView(apps.getHeaderViewsCount() + row[0], null, apps);
		for (int i = 0; i < view.getChildCount(); i++) {
			if (view.getChildAt(i) instanceof android.widget.Button) {
				view.getChildAt(i).performClick();
			}
		}
		Intent install = shadowOf(soft).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(served, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		// The user leaves the list; its requests to the store (one worker, in turn) end in this
		// app, not in the next test's.
		softScreen.pause().stop().destroy();
		boolean[] ended = {false};
		com.qihoo360.transfer.download.net.DownloadConfig.requestUpdateInfo(new ArrayList<>(), (code, list) -> ended[0] = true);
		waitFor("the store's requests", () -> ended[0], 10000);

		SendFinishActivity finish = finish(sending, sent);
		AppLaunch.draw(finish, "send-finish");
		List<String> done = new ArrayList<>();
		AppLaunch.collectTexts(finish.getWindow().getDecorView(), done);
		assertTrue(done.toString(), done.contains("10 items transferred") && done.get(0).equals("Done"));
	}

	@Test
	public void pickingNothingSendsNothing() throws Exception {
		fillPhone(false);
		loadPhone();
		ActivityController<TransferActivity> tab = Robolectric.buildActivity(TransferActivity.class,
				AppLaunch.tab(AppLaunch.startToMainTab(), "transfer")).setup().visible();
		tab.get().findViewById(R.id.send_layout).performClick();
		ActivityController<SendMainActivity> mainScreen = next(tab, SendMainActivity.class);
		SendMainActivity main = mainScreen.get();
		waitFor("selection loaded", () -> main.findViewById(R.id.send_now).isEnabled(), 5000);
		for (int row : new int[] {R.id.listItemContact, R.id.listItemSms, R.id.listItemCallLog}) {
			main.findViewById(row).findViewById(R.id.ib_xui_image_check).performClick();
		}
		assertTrue(main.findViewById(R.id.send_now).isEnabled());

		// The Apps row opens the apps picker, where the app that the send screen counts is ticked;
		// a click unticks it.
		main.findViewById(R.id.listItemApplication).findViewById(R.id.ib_xui_image_check).performClick();
		ActivityController<FileBrowserActivity> apps = FilePickTest.openForResult(mainScreen, FileBrowserActivity.class);
		GridView grid = (GridView) apps.get().findViewById(R.id.grid_view);
		waitFor("apps listed", () -> grid.getCount() == 1, 5000);
		AppLaunch.draw(apps.get(), "send-apps");
		assertTrue(FilePickTest.texts(apps.get().getWindow().getDecorView()).contains("1 apps selected"));
		FilePickTest.clickItem(grid, 0);
		assertTrue(FilePickTest.texts(apps.get().getWindow().getDecorView()).contains("0 apps selected"));
		apps.get().findViewById(R.id.btn_complete).performClick();
		FilePickTest.returnTo(mainScreen, apps);

		// The send button cannot be pressed, so nothing opens but the picker and nothing goes.
		AppLaunch.draw(main, "send-nothing-picked");
		assertTrue(!main.findViewById(R.id.send_now).isEnabled());
		assertEquals(FileBrowserActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		assertTrue(SendDataCenter.getInstance().getCategoryData(FileCategory.APK).isEmpty());
		assertTrue(((TextView) main.findViewById(R.id.send_note)).getText().toString().startsWith("0.0M"));
	}

	/** The screen's view with id, laid out below the screen's action bar. */
	public static View belowActionBar(Activity screen, int id) {
		View view = screen.findViewById(id);
		int top = 0;
		for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
			top += v.getTop();
		}
		assertTrue(top + " under the action bar", top >= screen.getActionBar().getHeight());
		return view;
	}

	/**
	 * From the hotspot screen: the new phone joins, the old phone's user accepts it and the data
	 * goes; both run this app's version, so the sending screen takes its high-speed branch. Returns
	 * the sending screen once it has opened the finish screen.
	 */
	static ActivityController<SendingDataActivity> acceptAndSend(NewPhone phone, ActivityController<SendDataActivity> hotspot) throws Exception {
		// The old phone's hotspot comes up first.
		for (int i = 0; i < 25; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		phone.join(com.dalbemex.nearfield.NearFieldManager.getInstance().getLocalUser().nickName);
		AlertDialog ask = pump(phone, hotspot, 30000, true);
		assertTrue("the old phone is asked to accept the new one", ask != null);
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		pump(phone, hotspot, 10000, false);
		ActivityController<SendingDataActivity> sending = next(hotspot, SendingDataActivity.class);
		assertTrue("the high-speed branch", sending.get().needHightSpeed);
		AppLaunch.draw(sending.get(), "sending");
		pump(phone, sending, 30000, false);
		return sending;
	}

	/**
	 * The new phone takes in the list and the given number of files as its link hands them over,
	 * which can trail the old phone's last send.
	 */
	static void takeIn(NewPhone phone, int files) throws Exception {
		waitFor("the list and the files in", () -> {
			try {
				phone.pump();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			return phone.received.size() == files;
		}, 5000);
	}

	/**
	 * The new phone restores what came, as its receive screen goes on when the last file is in, and
	 * shows its finish screen. Both phones run in one process: the new phone restores before the
	 * old phone's finish screen resets the send state that they share.
	 */
	static ActivityController<ReceiveFinishActivity> restore() throws Exception {
		Intent restore = new Intent(RuntimeEnvironment.getApplication(), RecoringDataActivity.class).putExtra("from", "receiveEnd run if");
		ActivityController<RecoringDataActivity> recovering = Robolectric.buildActivity(RecoringDataActivity.class, restore).setup().visible();
		waitFor("restored", () -> shadowOf(recovering.get()).peekNextStartedActivity() != null, 20000);
		return next(recovering, ReceiveFinishActivity.class);
	}

	/** The old phone's finish screen, as its sending screen opened it (the intent sent). */
	static SendFinishActivity finish(ActivityController<SendingDataActivity> sending, Intent sent) {
		assertEquals(SendFinishActivity.class.getName(), sent.getComponent().getClassName());
		sending.pause();
		SendFinishActivity finish = Robolectric.buildActivity(SendFinishActivity.class, sent).setup().visible().get();
		sending.stop();
		if (sending.get().isFinishing()) {
			sending.destroy();
		}
		return finish;
	}

	/** The new phone's finish screen's rows: title and what came. */
	static List<String> tally(ReceiveFinishActivity finish) {
		com.qihoo360.transfer.ui.view.XUITransferFinishedListView rows =
				(com.qihoo360.transfer.ui.view.XUITransferFinishedListView) finish.findViewById(R.id.result_list);
		List<String> lines = new ArrayList<>();
		for (int i = 0; i < rows.getItemCount(); i++) {
			lines.add(rows.getItem(i).getTitle() + ": " + rows.getItem(i).getSize());
		}
		return lines;
	}

	/** The new phone leaves, also after a failure; both phones' links close before the next test's phones come. */
	static void leave(NewPhone phone) throws Exception {
		if (phone == null) {
			return;
		}
		phone.nearField.setIdleState();
		for (int i = 0; i < 25; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** Runs both phones until the screen opens another one, or (ask) a dialog asks. */
	static AlertDialog pump(NewPhone phone, ActivityController<? extends Activity> screen, long millis, boolean ask) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			phone.pump();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			if (ask && d != null && d.isShowing() && String.valueOf(shadowOf(d).getMessage()).contains("NewPhone")) {
				return d;
			}
			if (shadowOf(screen.get()).peekNextStartedActivity() != null) {
				return null;
			}
			Thread.sleep(20);
		}
		return null;
	}
}
