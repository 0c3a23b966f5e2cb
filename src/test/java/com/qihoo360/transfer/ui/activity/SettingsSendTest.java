package com.qihoo360.transfer.ui.activity;

import static com.qihoo360.cloneit.AppLaunch.collectTexts;
import static com.qihoo360.transfer.ui.activity.SendJobTest.next;
import static com.qihoo360.transfer.ui.activity.SendJobTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;

import com.dalbemex.nearfield.TwoPhoneConnectTest;
import com.dalbemex.wifi.util.ShareCircleRegistry;
import com.dalbemex.wifi.util.WifiConfigBuilder;
import com.qihoo360.cloneit.AppLaunch;
import com.qihoo360.cloneit.CallLogProviderStandIn;
import com.qihoo360.cloneit.ContactsProviderStandIn;
import com.qihoo360.cloneit.MediaStoreStandIn;
import com.qihoo360.cloneit.SmsProviderStandIn;
import com.qihoo360.cloneit.PlainWallpaperShadow;
import com.qihoo360.cloneit.R;
import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.transfer.NewPhone;
import com.qihoo360.transfer.util.StorageUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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

/**
 * The old phone's settings items (a saved Wi-Fi network, the ringtone, the wallpaper) on the send
 * screen's Settings row, sent to the new phone over loopback, which restores them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TwoPhoneConnectTest.HotspotOnShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsSendTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void settingsAreListedSentAndRestored() throws Exception {
		WifiManager wifi = startPhone();
		// With no system rights the networks come from a phone backup app's copy on the storage.
		File wifiBackup = new File(Environment.getExternalStorageDirectory(), "backup/wifi/wpa_supplicant.conf");
		wifiBackup.getParentFile().mkdirs();
		Files.write(wifiBackup.toPath(), "network={\n\tssid=\"HomeNet\"\n\tpsk=\"secret123\"\n\tkey_mgmt=WPA-PSK\n}\n".getBytes("UTF-8"));
		File tones = new File(Environment.getExternalStorageDirectory(), "Ringtones");
		tones.mkdirs();
		File tone = new File(tones, "bells.ogg");
		byte[] toneData = new byte[3000];
		new java.util.Random(5).nextBytes(toneData);
		Files.write(tone.toPath(), toneData);
		ContentValues audio = new ContentValues();
		audio.put(MediaStore.Audio.Media.DATA, tone.getAbsolutePath());
		audio.put(MediaStore.Audio.Media.TITLE, "bells");
		audio.put(MediaStore.Audio.Media.DISPLAY_NAME, tone.getName());
		audio.put(MediaStore.Audio.Media.SIZE, tone.length());
		audio.put(MediaStore.Audio.Media.IS_RINGTONE, 1);
		Uri toneUri = ctx.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audio);
		RingtoneManager.setActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_RINGTONE, toneUri);
		SendJobTest.loadPhone();

		ActivityController<SendMainActivity> mainScreen = openSendScreen();
		SendMainActivity main = mainScreen.get();
		waitFor("selection loaded", () -> main.findViewById(R.id.send_now).isEnabled(), 5000);
		assertEquals("[2, Settings]", settingsRow(main));

		NewPhone phone = send(mainScreen, 3);
		Intent finishIntent = restore(phone);
		// The network is among the phone's saved ones and the received sound is its ringtone.
		List<String> nets = new ArrayList<>();
		for (android.net.wifi.WifiConfiguration c : wifi.getConfiguredNetworks()) {
			nets.add(c.SSID + " " + c.preSharedKey);
		}
		assertTrue(nets.toString(), nets.contains("\"HomeNet\" \"secret123\""));
		File settings = new File(StorageUtils.getWritableStorageDir(), "360Transfer/Settings");
		File received = new File(settings, "bells.ogg");
		assertArrayEquals(toneData, Files.readAllBytes(received.toPath()));
		Uri set = RingtoneManager.getActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_RINGTONE);
		try (android.database.Cursor c = ctx.getContentResolver().query(set, null, null, null, null)) {
			assertTrue(c.moveToFirst());
			assertEquals(received.getPath(), c.getString(c.getColumnIndex(MediaStore.Audio.Media.DATA)));
		}

		List<String> done = finish(finishIntent);
		assertTrue(done.toString(), done.contains("2 items transferred"));
		SendJobTest.leave(phone);
	}

	@After
	public void noWallpaper() {
		PlainWallpaperShadow.wallpaper = null;
		PlainWallpaperShadow.setTo = null;
	}

	/**
	 * The wallpaper starts unpicked; picked on the settings screen, it goes to the new phone (this
	 * app's version takes wallpapers), and is set there.
	 */
	@Test
	public void theWallpaperGoesOnlyWhenPicked() throws Exception {
		startPhone();
		Bitmap blue = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		blue.eraseColor(Color.BLUE);
		PlainWallpaperShadow.wallpaper = new BitmapDrawable(ctx.getResources(), blue);
		SendJobTest.loadPhone();
		ActivityController<SendMainActivity> mainScreen = openSendScreen();
		SendMainActivity main = mainScreen.get();
		// The wallpaper is listed but not picked, so nothing can be sent yet.
		waitFor("selection loaded", () -> settingsRow(main).equals("[1, Settings]"), 5000);
		assertTrue(!main.findViewById(R.id.send_now).isEnabled());
		// Ticked, then left with back: the settings screen shows it unticked again.
		ActivityController<ChooseSettingActivity> choose = chooseSettings(mainScreen);
		// As drawn: the title bar (with "Select all") spans the width; the wallpaper row holds its
		// label and its box, and a tap on the row ticks the box.
		ChooseSettingActivity screen = choose.get();
		AppLaunch.draw(screen, "send-settings");
		View bar = screen.findViewById(R.id.xUINavigationBar);
		assertEquals(screen.getWindow().getDecorView().getWidth(), bar.getWidth());
		assertEquals("[Select all, Choose settings]", texts(bar));
		View row = screen.findViewById(R.id.row_wallpaper);
		CheckBox box = screen.findViewById(R.id.wallpaper_checkbox);
		assertTrue(row.getHeight() > 0 && box.getParent() == row && screen.findViewById(R.id.wallpaper_valiable).getParent() == row);
		assertEquals("[Wallpaper (1)]", texts(row));
		assertEquals("[Done]", texts(screen.findViewById(R.id.done)));
		assertTrue(!box.isChecked());
		row.performClick();
		assertTrue(box.isChecked());
		choose.get().onBackPressed();
		closeSettings(mainScreen, choose);
		choose = chooseSettings(mainScreen);
		assertTrue(!((CheckBox) choose.get().findViewById(R.id.wallpaper_checkbox)).isChecked());
		choose.get().findViewById(R.id.row_wallpaper).performClick();
		choose.get().findViewById(R.id.done).performClick();
		closeSettings(mainScreen, choose);
		assertTrue(main.findViewById(R.id.send_now).isEnabled());

		NewPhone phone = send(mainScreen, 2);
		Intent finishIntent = restore(phone);
		byte[] sent = Files.readAllBytes(new File(StorageUtils.getWritableStorageDir(), "360Transfer/Settings/wallpaper").toPath());
		assertArrayEquals(sent, PlainWallpaperShadow.setTo);
		Bitmap set = BitmapFactory.decodeByteArray(sent, 0, sent.length);
		assertEquals(Color.BLUE, set.getPixel(2, 2));
		assertTrue(finish(finishIntent).contains("1 items transferred"));
		SendJobTest.leave(phone);
	}

	/** The phone with its storage and providers, Wi-Fi on. */
	private WifiManager startPhone() throws Exception {
		ShadowChoreographer.setPaused(true);
		NewPhone.freshProcess();
		waitFor("start load", () -> TransferApplication.getInstance().isReady(), 10000);
		shadowOf(Looper.getMainLooper()).idle();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ContactsProviderStandIn.install();
		SmsProviderStandIn.install();
		CallLogProviderStandIn.install();
		MediaStoreStandIn.install();
		WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		return wifi;
	}

	private static ActivityController<SendMainActivity> openSendScreen() {
		ActivityController<TransferActivity> tab = Robolectric.buildActivity(TransferActivity.class).setup().visible();
		tab.get().findViewById(R.id.send_layout).performClick();
		return next(tab, SendMainActivity.class);
	}

	/** The Settings row's check opens the settings screen. */
	private static ActivityController<ChooseSettingActivity> chooseSettings(ActivityController<SendMainActivity> mainScreen) {
		mainScreen.get().findViewById(R.id.listItemOtherSetting).findViewById(R.id.ib_xui_image_check).performClick();
		Intent pick = shadowOf(mainScreen.get()).getNextStartedActivity();
		assertEquals(ChooseSettingActivity.class.getName(), pick.getComponent().getClassName());
		mainScreen.pause();
		return Robolectric.buildActivity(ChooseSettingActivity.class, pick).setup().visible();
	}

	/** The settings screen has finished; the send screen gets its result and comes back. */
	private static void closeSettings(ActivityController<SendMainActivity> mainScreen, ActivityController<ChooseSettingActivity> choose) {
		assertTrue(choose.get().isFinishing());
		choose.pause();
		shadowOf(mainScreen.get()).receiveResult(choose.get().getIntent(), shadowOf(choose.get()).getResultCode(), shadowOf(choose.get()).getResultIntent());
		mainScreen.resume();
		choose.stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String settingsRow(SendMainActivity main) {
		return texts(main.findViewById(R.id.listItemOtherSetting));
	}

	private static String texts(View view) {
		List<String> texts = new ArrayList<>();
		collectTexts(view, texts);
		return texts.toString();
	}

	/**
	 * The send button, the hotspot, the new phone joins and is accepted, the data goes until the new
	 * phone has the list and the given number of files.
	 */
	private NewPhone send(ActivityController<SendMainActivity> mainScreen, int files) throws Exception {
		WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiApConfiguration(WifiConfigBuilder
				.createConfiguration(ShareCircleRegistry.getSsid(android.os.Build.MODEL), "k", 19, "ap"));
		mainScreen.get().findViewById(R.id.send_now).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ActivityController<SendDataActivity> hotspot = next(mainScreen, SendDataActivity.class);
		NewPhone phone = new NewPhone("NewPhone");
		ActivityController<SendingDataActivity> sending = SendJobTest.acceptAndSend(phone, hotspot);
		SendJobTest.takeIn(phone, files);
		sendingScreen = sending;
		return phone;
	}

	private ActivityController<SendingDataActivity> sendingScreen;

	/**
	 * The new phone restores what came, as its receive screen goes on when the last file is in.
	 * Both phones run in one process: the new phone restores before the old phone's finish
	 * screen (its intent is returned) resets the send state that they share.
	 */
	private Intent restore(NewPhone phone) throws Exception {
		Intent finishIntent = shadowOf(sendingScreen.get()).getNextStartedActivity();
		assertEquals(SendFinishActivity.class.getName(), finishIntent.getComponent().getClassName());
		Intent restore = new Intent(ctx, RecoringDataActivity.class).putExtra("from", "receiveEnd run if");
		ActivityController<RecoringDataActivity> recovering = Robolectric.buildActivity(RecoringDataActivity.class, restore).setup().visible();
		waitFor("restored", () -> shadowOf(recovering.get()).peekNextStartedActivity() != null, 20000);
		assertEquals(ReceiveFinishActivity.class.getName(), shadowOf(recovering.get()).getNextStartedActivity().getComponent().getClassName());
		return finishIntent;
	}

	/** The old phone's finish screen comes, as its sending screen opened it; its texts. */
	private List<String> finish(Intent finishIntent) {
		sendingScreen.pause();
		SendFinishActivity finish = Robolectric.buildActivity(SendFinishActivity.class, finishIntent).setup().visible().get();
		sendingScreen.stop();
		if (sendingScreen.get().isFinishing()) {
			sendingScreen.destroy();
		}
		List<String> done = new ArrayList<>();
		collectTexts(finish.getWindow().getDecorView(), done);
		return done;
	}
}
