package com.qihoo360.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.TelephonyManager;

import com.qihoo360.cloneit.SmsProviderStandIn;
import com.qihoo360.mobilesafe.businesscard.sms.SmsImporter;
import com.qihoo360.mobilesafe.businesscard.sms.entry.SmsEntry;
import com.qihoo360.transfer.message.ComposeSmsActivity;
import com.qihoo360.transfer.message.DefaultSmsSetActivity;
import com.qihoo360.transfer.message.HeadlessSmsSendService;
import com.qihoo360.transfer.message.MmsReceiver;
import com.qihoo360.transfer.message.SmsReceiver;
import com.qihoo360.transfer.message.SmsRestoreService;
import com.qihoo360.transfer.message.SmsSetActivity;
import com.qihoo360.transfer.send.ReceiveDataCenter;
import com.qihoo360.transfer.ui.activity.ReceiveFinishActivity;
import com.qihoo360.transfer.ui.view.XUITransferFinishedListView;
import com.qihoo360.transfer.util.FileCategory;
import com.qihoo360.transfer.util.ProgressCallback;
import com.qihoo360.transfer.util.RecoverManager;
import com.qihoo360.transfer.util.TransferFileUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;

/**
 * Restoring received SMS needs the default SMS role: the restore asks for it, writes the messages,
 * and the finish screen asks to give it back to the app that held it. Robolectric's Telephony.Sms
 * shadow is the phone's role holder; the test answers the system's change-default screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmsRoleRestoreTest {

	private static final String MESSAGING = "com.example.messaging";

	private Application app;
	private volatile boolean restoreEnded;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		SmsProviderStandIn.install();
		ShadowTelephony.ShadowSms.setDefaultSmsPackage(MESSAGING);
	}

	/** The SMS archive of a receive, two messages and any more after them, with the counts the receive keeps for it. */
	private void receiveTwoSms(SmsEntry... more) throws Exception {
		SmsImporter archive = new SmsImporter(app);
		archive.add(sms("10086", "Your balance is 42", 1700000000000L));
		archive.add(sms("13800000001", "See you at eight", 1700000100000L));
		for (SmsEntry sms : more) {
			archive.add(sms);
		}
		archive.setTotal(2 + more.length);
		try (FileOutputStream out = new FileOutputStream(TransferFileUtils.getSmsExportFile())) {
			out.write(archive.pack(true));
		}
		ReceiveDataCenter.getInstance().resetAll();
		ReceiveDataCenter.getInstance().setTotalCount(FileCategory.SMS, 2 + more.length);
		ReceiveDataCenter.getInstance().setSavedCount(FileCategory.SMS, 1, app);
	}

	private static SmsEntry sms(String address, String body, long date) {
		SmsEntry sms = new SmsEntry();
		sms.address = address;
		sms.body = body;
		sms.type = Telephony.Sms.MESSAGE_TYPE_INBOX;
		sms.date = date;
		sms.read = 1;
		return sms;
	}

	/** Starts the restore as the receive screen does, on its own thread. */
	private void startRestore() {
		restoreEnded = false;
		RecoverManager manager = new RecoverManager(app);
		manager.setProgressCallback(new ProgressCallback() {
			@Override
			public void onStart() {
				restoreEnded = true;
			}

			@Override
			public void onProgress(int total, int current, FileCategory cat, int subTotal, int subCurrent, String msg) {
			}

			@Override
			public void onFinish() {
			}
		});
		manager.startRecoverAll();
	}

	private Intent nextStarted() throws Exception {
		Intent next = null;
		for (int i = 0; i < 200 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(app).getNextStartedActivity();
			if (next == null) {
				Thread.sleep(10);
			}
		}
		return next;
	}

	/** The activity that was started with component cls since the last call, or null; the others are passed over. */
	private Intent started(Class<?> cls) {
		Intent found = null;
		for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
			if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
				found = next;
			}
		}
		return found;
	}

	private void awaitRestoreEnd() throws Exception {
		for (int i = 0; i < 300 && !restoreEnded; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("the restore never ended", restoreEnded);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The system's change-default screen: it answers, and on OK the package named becomes the holder. */
	private static void answerChangeDefault(Activity asking, boolean ok) {
		Intent change = shadowOf(asking).getNextStartedActivityForResult().intent;
		assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, change.getAction());
		if (ok) {
			ShadowTelephony.ShadowSms.setDefaultSmsPackage(change.getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));
		}
		shadowOf(asking).receiveResult(change, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The dialog says what its confirm does and the user confirms. */
	private static void confirmDialog(String says) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		String message = shadowOf(dialog).getMessage().toString();
		assertTrue(message, message.contains(says));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<String> storedSms() {
		List<String> out = new ArrayList<>();
		try (Cursor c = app.getContentResolver().query(Telephony.Sms.CONTENT_URI,
				new String[] { Telephony.Sms.ADDRESS, Telephony.Sms.BODY }, null, null, Telephony.Sms.DATE)) {
			while (c.moveToNext()) {
				out.add(c.getString(0) + ": " + c.getString(1));
			}
		}
		return out;
	}

	private static String smsRow(ReceiveFinishActivity finish) {
		XUITransferFinishedListView rows = (XUITransferFinishedListView) finish.findViewById(com.qihoo360.cloneit.R.id.result_list);
		for (int i = 0; i < rows.getItemCount(); i++) {
			if (rows.getItem(i).getTitle().equals(finish.getString(com.qihoo360.cloneit.R.string.sms))) {
				return rows.getItem(i).getSize();
			}
		}
		return null;
	}

	@Test
	public void restoreTakesTheRoleWritesTheSmsAndGivesTheRoleBack() throws Exception {
		receiveTwoSms();
		startRestore();

		Intent ask = nextStarted();
		assertNotNull("the restore never asked for the role", ask);
		assertEquals(SmsSetActivity.class.getName(), ask.getComponent().getClassName());
		SmsSetActivity smsSet = Robolectric.buildActivity(SmsSetActivity.class, ask).setup().get();
		com.qihoo360.cloneit.AppLaunch.draw(ShadowDialog.getLatestDialog(), "sms-role-ask");
		confirmDialog("Make this app the default messaging app");
		answerChangeDefault(smsSet, true);
		assertEquals(app.getPackageName(), Telephony.Sms.getDefaultSmsPackage(app));
		awaitRestoreEnd();

		assertEquals("[10086: Your balance is 42, 13800000001: See you at eight]", storedSms().toString());

		ReceiveFinishActivity finish = Robolectric.buildActivity(ReceiveFinishActivity.class).setup().get();
		assertEquals(app.getString(com.qihoo360.cloneit.R.string.receive_completed, 2), smsRow(finish));
		Intent giveBack = started(DefaultSmsSetActivity.class);
		assertNotNull("the finish screen never offered the role back", giveBack);
		DefaultSmsSetActivity defaultSet = Robolectric.buildActivity(DefaultSmsSetActivity.class, giveBack).setup().get();
		com.qihoo360.cloneit.AppLaunch.draw(ShadowDialog.getLatestDialog(), "sms-role-give-back");
		confirmDialog("Restore your previous default messaging app");
		answerChangeDefault(defaultSet, true);
		assertEquals(MESSAGING, Telephony.Sms.getDefaultSmsPackage(app));
		assertTrue(defaultSet.isFinishing());
	}

	@Test
	public void refusingTheRoleRestoresNoSmsAndTheFinishScreenSaysSo() throws Exception {
		receiveTwoSms();
		startRestore();

		SmsSetActivity smsSet = Robolectric.buildActivity(SmsSetActivity.class, nextStarted()).setup().get();
		confirmDialog("Make this app the default messaging app");
		answerChangeDefault(smsSet, false);
		awaitRestoreEnd();

		assertEquals(MESSAGING, Telephony.Sms.getDefaultSmsPackage(app));
		assertTrue(storedSms().isEmpty());
		ReceiveFinishActivity finish = Robolectric.buildActivity(ReceiveFinishActivity.class).setup().get();
		assertTrue(smsRow(finish), smsRow(finish).contains(app.getString(com.qihoo360.cloneit.R.string.receive_sms_permission_tip)));
		assertNull("nothing to give back", started(DefaultSmsSetActivity.class));
	}

	@Test
	public void withTheRoleAlreadyHeldNothingIsAskedOrGivenBack() throws Exception {
		ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
		receiveTwoSms();
		startRestore();
		awaitRestoreEnd();

		assertEquals(2, storedSms().size());
		ReceiveFinishActivity finish = Robolectric.buildActivity(ReceiveFinishActivity.class).setup().get();
		assertEquals(app.getString(com.qihoo360.cloneit.R.string.receive_completed, 2), smsRow(finish));
		Intent any = shadowOf(app).getNextStartedActivity();
		assertNull("no role question and no hand-back", any);
	}

	@Test
	public void anEmptyDraftLastInTheArchiveLeavesTheMessagesBeforeItCounted() throws Exception {
		ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
		SmsEntry draft = sms("13800000001", "", 1700000200000L);
		draft.type = Telephony.Sms.MESSAGE_TYPE_DRAFT;
		receiveTwoSms(draft);
		startRestore();
		awaitRestoreEnd();

		assertEquals("[10086: Your balance is 42, 13800000001: See you at eight]", storedSms().toString());
		// The restored count, as the restoring screen's Messages row reads it.
		assertEquals(2, ReceiveDataCenter.getInstance().getCachedCount(FileCategory.SMS));
	}

	@Test
	public void cancelActionOfTheRestoreServiceReopensTheDefaultSmsScreen() {
		Intent cancel = new Intent("com.qihoo360.transfer.sms.cancel.default.smsreceive");
		cancel.putExtra("savedSmsApp", MESSAGING);
		SmsRestoreService service = Robolectric.buildService(SmsRestoreService.class, cancel).create().startCommand(0, 1).get();

		Intent reopen = shadowOf(service).getNextStartedActivity();
		assertNotNull(reopen);
		assertEquals(MESSAGING, reopen.getStringExtra("savedSmsApp"));
		ResolveInfo target = app.getPackageManager().resolveActivity(reopen, 0);
		assertNotNull("no activity takes " + reopen.getAction(), target);
		assertEquals(DefaultSmsSetActivity.class.getName(), target.activityInfo.name);
	}

	@Test
	public void anSmsDeliveredWhileHoldingTheRoleIsStored() {
		ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
		Intent deliver = new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION);
		deliver.putExtra("pdus", new Object[] { deliverPdu("10086", "Your code is 1234") });
		deliver.putExtra("format", "3gpp");
		app.sendBroadcast(deliver);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("[10086: Your code is 1234]", storedSms().toString());
	}

	@Test
	public void theAppHasTheComponentsAndPermissionsTheSmsRoleRequires() {
		PackageManager pm = app.getPackageManager();
		List<ResolveInfo> sms = pm.queryBroadcastReceivers(new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION), 0);
		assertEquals(SmsReceiver.class.getName(), sms.get(0).activityInfo.name);
		assertEquals("android.permission.BROADCAST_SMS", sms.get(0).activityInfo.permission);
		Intent wapPush = new Intent(Telephony.Sms.Intents.WAP_PUSH_DELIVER_ACTION);
		wapPush.setType("application/vnd.wap.mms-message");
		List<ResolveInfo> mms = pm.queryBroadcastReceivers(wapPush, 0);
		assertEquals(MmsReceiver.class.getName(), mms.get(0).activityInfo.name);
		assertEquals("android.permission.BROADCAST_WAP_PUSH", mms.get(0).activityInfo.permission);
		List<ResolveInfo> respond = pm.queryIntentServices(
				new Intent(TelephonyManager.ACTION_RESPOND_VIA_MESSAGE, Uri.parse("smsto:10086")), 0);
		assertEquals(HeadlessSmsSendService.class.getName(), respond.get(0).serviceInfo.name);
		assertEquals("android.permission.SEND_RESPOND_VIA_MESSAGE", respond.get(0).serviceInfo.permission);
		ResolveInfo compose = pm.resolveActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:10086")), 0);
		assertEquals(ComposeSmsActivity.class.getName(), compose.activityInfo.name);
	}

	/** A GSM SMS-DELIVER PDU (no service centre, 7-bit text of plain letters, digits and spaces). */
	private static byte[] deliverPdu(String from, String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00);
		pdu.write(0x04);
		pdu.write(from.length());
		pdu.write(0x81);
		for (int i = 0; i < from.length(); i += 2) {
			int low = from.charAt(i) - '0';
			int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0x0f;
			pdu.write((high << 4) | low);
		}
		pdu.write(0x00);
		pdu.write(0x00);
		pdu.write(new byte[] { 0x52, 0x21, 0x51, 0x01, 0x00, 0x00, 0x00 }, 0, 7);
		pdu.write(text.length());
		int bits = 0;
		int acc = 0;
		for (int i = 0; i < text.length(); i++) {
			acc |= (text.charAt(i) & 0x7f) << bits;
			bits += 7;
			while (bits >= 8) {
				pdu.write(acc & 0xff);
				acc >>>= 8;
				bits -= 8;
			}
		}
		if (bits > 0) {
			pdu.write(acc & 0xff);
		}
		return pdu.toByteArray();
	}
}
