package com.qihoo360.transfer.erase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.cloneit.AppLaunch;
import com.qihoo360.cloneit.ContactsProviderStandIn;
import com.qihoo360.cloneit.R;
import com.qihoo360.cloneit.SmsProviderStandIn;
import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.transfer.ui.activity.EraseActivity;
import com.qihoo360.transfer.ui.activity.SendJobTest;
import com.qihoo360.transfer.ui.activity.TransferEraseActivity;
import com.qihoo360.transfer.ui.activity.WhySmashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

/**
 * Erasing the old phone from the app's start: the erase tab counts the phone's contacts, SMS and
 * files, the erase screen wipes contacts and storage after its confirm step, and SMS stay.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = EraseOldPhoneTest.OldPhone.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraseOldPhoneTest {

	/** The phone as the app finds it: three contacts, two SMS and four files on the storage. */
	public static class OldPhone extends TransferApplication {
		static ContactsProviderStandIn contacts;
		static SmsProviderStandIn sms;
		static File[] files;

		boolean slowContacts() {
			return false;
		}

		@Override
		public void onCreate() {
			contacts = ContactsProviderStandIn.install();
			String[] names = {"Ann", "Bob", "Cid"};
			for (int i = 0; i < names.length; i++) {
				ContentValues raw = new ContentValues();
				raw.put("_id", i + 1);
				contacts.insert(ContactsContract.RawContacts.CONTENT_URI, raw);
				addData(i + 1, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, names[i]);
				addData(i + 1, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "555010" + i);
			}
			if (slowContacts()) {
				contacts.gate = new java.util.concurrent.CountDownLatch(1);
			}
			sms = SmsProviderStandIn.install();
			// The phone's messaging app wrote them.
			ShadowTelephony.ShadowSms.setDefaultSmsPackage(getPackageName());
			for (int i = 0; i < 2; i++) {
				ContentValues values = new ContentValues();
				values.put("address", "5550100");
				values.put("body", "hello " + i);
				values.put("type", 1);
				values.put("date", 1000L + i);
				sms.insert(android.net.Uri.parse("content://sms"), values);
			}
			ShadowTelephony.ShadowSms.setDefaultSmsPackage(null);
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			File root = Environment.getExternalStorageDirectory();
			ShadowStatFs.registerStats(root, 4096, 1024, 64);
			files = new File[] {new File(root, "DCIM/Camera/a.jpg"), new File(root, "DCIM/Camera/b.jpg"),
					new File(root, "Music/song.mp3"), new File(root, "Notes/list.dat")};
			for (File file : files) {
				file.getParentFile().mkdirs();
				try (FileOutputStream out = new FileOutputStream(file)) {
					out.write(new byte[] {1, 2, 3});
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
			super.onCreate();
		}

		private static void addData(long raw, String mime, String value) {
			ContentValues values = new ContentValues();
			values.put("raw_contact_id", raw);
			values.put("mimetype", mime);
			values.put("data1", value);
			values.put("data2", "1");
			contacts.insert(ContactsContract.Data.CONTENT_URI, values);
		}
	}

	@Test
	public void eraseTabCountsThenEraseWipesContactsAndFilesButNotSms() throws Exception {
		TransferApplication app = (TransferApplication) RuntimeEnvironment.getApplication();
		Intent eraseTab = AppLaunch.tab(AppLaunch.startToMainTab(), "erase");
		for (int i = 0; i < 250 && !app.isReady(); i++) {
			Thread.sleep(20);
		}
		ActivityController<TransferEraseActivity> tabScreen = Robolectric.buildActivity(TransferEraseActivity.class, eraseTab)
				.setup().visible();
		TransferEraseActivity tab = tabScreen.get();
		Button erase = (Button) tab.findViewById(R.id.btn_authorize);
		for (int i = 0; i < 300 && !erase.isEnabled(); i++) {
			idle(100);
		}
		assertTrue("the tab's count never ended", erase.isEnabled());
		// Three contacts, two SMS and every file on the storage: the four and the app's own log.
		String count = ((TextView) tab.findViewById(R.id.erase_tv_count)).getText().toString();
		assertEquals(String.valueOf(3 + 2 + countFiles(Environment.getExternalStorageDirectory())), count);

		AppLaunch.draw(tab, "erase-tab");
		erase.performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(6000);
		assertNull("cancel opened the erase screen", shadowOf(tab).getNextStartedActivity());
		erase.performClick();
		ask = (AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
		Intent open = shadowOf(tab).getNextStartedActivity();
		assertEquals(EraseActivity.class.getName(), open.getComponent().getClassName());

		// Android gives the app's own uid its package name.
		shadowOf(app.getPackageManager()).setNameForUid(Binder.getCallingUid(), app.getPackageName());
		EraseActivity screen = Robolectric.buildActivity(EraseActivity.class, open).setup().visible().get();
		idle(500);
		AppLaunch.draw(screen, "erase-start");
		SendJobTest.belowActionBar(screen, R.id.navigation_bar);
		assertEquals(app.getString(R.string.text_start_erase), ((Button) screen.findViewById(R.id.btnConfirm)).getText().toString());
		assertEquals(count, ((TextView) screen.findViewById(R.id.count_text)).getText().toString());

		// The help button explains why to erase.
		ViewGroup bar = (ViewGroup) screen.findViewById(R.id.navigation_bar);
		bar.getChildAt(2).performClick();
		Intent why = shadowOf(screen).getNextStartedActivity();
		WhySmashActivity whySmash = Robolectric.buildActivity(WhySmashActivity.class, why).setup().get();
		WebView page = (WebView) whySmash.findViewById(R.id.webview);
		assertEquals(app.getString(R.string.problem_url_in), shadowOf(page).getLastLoadedUrl());
		AppLaunch.draw(whySmash, "erase-why");
		((ViewGroup) whySmash.findViewById(R.id.rl_NavigationBar)).getChildAt(0).performClick();
		assertTrue(whySmash.isFinishing());
		Button confirm = (Button) screen.findViewById(R.id.btnConfirm);

		confirm.performClick();
		idle(10);
		AlertDialog countdown = (AlertDialog) ShadowDialog.getLatestDialog();
		assertFalse(countdown.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
		countdown.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(3000);
		assertEquals(3, OldPhone.contacts.count("raw_contacts"));
		for (File file : OldPhone.files) {
			assertTrue(file.exists());
		}

		confirm.performClick();
		countdown = (AlertDialog) ShadowDialog.getLatestDialog();
		idle(6000);
		assertTrue(countdown.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
		countdown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog hint = null;
		for (int i = 0; i < 600 && hint == null; i++) {
			idle(100);
			if (ShadowDialog.getLatestDialog() != countdown) {
				hint = (AlertDialog) ShadowDialog.getLatestDialog();
			}
		}
		assertNotNull("the smash animation never ended", hint);
		AppLaunch.draw(screen, "erase-scanned");
		hint.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String done = app.getString(R.string.erase_set);
		for (int i = 0; i < 300 && !done.contentEquals(confirm.getText()); i++) {
			idle(100);
		}
		assertEquals(done, confirm.getText().toString());
		AppLaunch.draw(screen, "erase-done");
		assertEquals(count, ((TextView) screen.findViewById(R.id.scaned_count)).getText().toString());

		assertEquals(0, OldPhone.contacts.count("data"));
		for (File file : OldPhone.files) {
			assertFalse(file + " is still there", file.exists());
			assertFalse(file.getParentFile().exists());
		}
		assertEquals(2, OldPhone.sms.count());

		// Without root the user finishes in the system's reset screen, with the app floating over it.
		confirm.performClick();
		assertEquals("android.settings.BACKUP_AND_RESET_SETTINGS", shadowOf(screen).getNextStartedActivity().getAction());
		Intent floating = shadowOf(screen).getNextStartedService();
		assertEquals(FloatingService.class.getName(), floating.getComponent().getClassName());
		FloatingService service = Robolectric.buildService(FloatingService.class, floating).create().get();
		WindowManager windows = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
		List<View> shown = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
		View icon = shown.get(shown.size() - 1);
		assertTrue(icon instanceof ImageView);
		icon.performClick();
		assertEquals(EraseActivity.class.getName(),
				shadowOf(service).getNextStartedActivity().getComponent().getClassName());

		// Back on the erase tab, it counts again: the SMS; within a day of an erase the storage is
		// left out.
		tabScreen.pause().resume();
		idle(10);
		assertFalse(erase.isEnabled());
		for (int i = 0; i < 300 && !erase.isEnabled(); i++) {
			idle(100);
		}
		assertTrue(countFiles(Environment.getExternalStorageDirectory()) > 0);
		assertEquals("2", ((TextView) tab.findViewById(R.id.erase_tv_count)).getText().toString());
	}

	/** The same phone, whose contacts provider answers only when the test lets it. */
	public static class SlowContactsPhone extends OldPhone {
		@Override
		boolean slowContacts() {
			return true;
		}
	}

	@Test
	@Config(application = SlowContactsPhone.class)
	public void contactsStillLoadingWhenTheTabCountsThemAreCountedOnceLoaded() throws Exception {
		TransferApplication app = (TransferApplication) RuntimeEnvironment.getApplication();
		TransferEraseActivity tab = Robolectric.buildActivity(TransferEraseActivity.class, AppLaunch.tab(AppLaunch.startToMainTab(), "erase"))
				.setup().visible().get();
		TextView count = (TextView) tab.findViewById(R.id.erase_tv_count);
		String files = String.valueOf(countFiles(Environment.getExternalStorageDirectory()));
		for (int i = 0; i < 100 && !files.contentEquals(count.getText()); i++) {
			idle(100);
		}
		// The count waits on the contacts (SMS come after them) while they load.
		idle(3000);
		assertEquals(files, count.getText().toString());
		Button erase = (Button) tab.findViewById(R.id.btn_authorize);
		assertFalse(erase.isEnabled());
		OldPhone.contacts.gate.countDown();
		// The whole load ends, and clears its progress, before the tab looks again.
		for (int i = 0; i < 250 && !app.isReady(); i++) {
			Thread.sleep(20);
		}
		for (int i = 0; i < 300 && !erase.isEnabled(); i++) {
			idle(100);
		}
		assertEquals(String.valueOf(3 + 2 + Integer.parseInt(files)), count.getText().toString());
	}

	private static int countFiles(File dir) {
		int n = 0;
		for (File file : dir.listFiles()) {
			n += file.isDirectory() ? countFiles(file) : 1;
		}
		return n;
	}

	private static void idle(long millis) throws InterruptedException {
		Thread.sleep(5);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
