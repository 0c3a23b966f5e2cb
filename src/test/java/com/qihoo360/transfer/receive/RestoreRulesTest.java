package com.qihoo360.transfer.receive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.qihoo360.cloneit.AppLaunch;
import com.qihoo360.cloneit.CallLogProviderStandIn;
import com.qihoo360.cloneit.ContactsProviderStandIn;
import com.qihoo360.cloneit.R;
import com.qihoo360.transfer.send.ReceiveDataCenter;
import com.qihoo360.transfer.ui.activity.RestoreDataOnlyActivity;
import com.qihoo360.transfer.ui.activity.SendJobTest;
import com.qihoo360.transfer.ui.activity.TransferActivity;
import com.qihoo360.transfer.util.FileCategory;
import com.qihoo360.transfer.util.ProgressCallback;
import com.qihoo360.transfer.util.RecoverManager;
import com.qihoo360.transfer.util.TransferFileUtils;

import java.io.File;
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

/**
 * The rules the restore of received data rests on: a restore cut short is found at the next start
 * and goes on after the contacts already written; a call already in the log is not written twice.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RestoreRulesTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		ContactsProviderStandIn.install();
		CallLogProviderStandIn.install();
	}

	private static String card(String family, String given, String number) {
		return "BEGIN:VCARD\r\nVERSION:2.1\r\nN:" + family + ";" + given + ";;;\r\nFN:" + given + " " + family
				+ "\r\nTEL;CELL:" + number + "\r\nEND:VCARD\r\n";
	}

	private static void write(File f, String text) throws Exception {
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(text.getBytes("UTF-8"));
		}
	}

	private List<String> rows(Uri uri, String a, String b) {
		List<String> out = new ArrayList<>();
		try (Cursor c = app.getContentResolver().query(uri, new String[] {a, b}, null, null, null)) {
			while (c.moveToNext()) {
				out.add(c.getString(0) + ": " + c.getString(1));
			}
		}
		return out;
	}

	private List<String> contacts() {
		return rows(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER);
	}

	/** Three received contacts, of which the restore had written done when it was cut short. */
	private void receivedContactsRestoredUpTo(int done) throws Exception {
		write(TransferFileUtils.getContactExportFile(), card("Li", "Lei", "13800000001") + card("Han", "Meimei", "13800000002")
				+ card("Wang", "Fang", "13800000003"));
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("CONTACTtotal", 3).putInt("CONTACTdone", done).commit();
	}

	@Test
	public void aRestoreCutShortGoesOnAfterTheContactsAlreadyWrittenAtTheNextStart() throws Exception {
		receivedContactsRestoredUpTo(1);

		TransferActivity tab = Robolectric.buildActivity(TransferActivity.class).setup().get();
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull("the unfinished restore was not offered", offer);
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(tab).getNextStartedActivity();
		assertEquals(RestoreDataOnlyActivity.class.getName(), next.getComponent().getClassName());
		RestoreDataOnlyActivity restore = Robolectric.buildActivity(RestoreDataOnlyActivity.class, next).setup().get();
		for (int i = 0; i < 300 && contacts().size() < 2; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals("[Meimei Han: 13800000002, Fang Wang: 13800000003]", contacts().toString());
		AppLaunch.draw(restore, "restore-only");
		SendJobTest.belowActionBar(restore, R.id.progressLayout);
	}

	@Test
	public void aRestoreThatWroteEverythingIsNotOffered() throws Exception {
		receivedContactsRestoredUpTo(3);
		Robolectric.buildActivity(TransferActivity.class).setup();
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aCallAlreadyInTheLogIsNotWrittenTwice() throws Exception {
		ContentValues known = new ContentValues();
		known.put(CallLog.Calls.NUMBER, "13800000002");
		known.put(CallLog.Calls.DATE, 1700000200000L);
		known.put(CallLog.Calls.DURATION, 65);
		known.put(CallLog.Calls.TYPE, 1);
		app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, known);
		File received = TransferFileUtils.getCallLogExportFile();
		write(received, "BEGIN:CALLLOG\nNUMBER:13800000002\nTYPE:1\nDATE:1700000200000\nDURATION:65\nNEW:0\nEND:CALLLOG\n"
				+ "BEGIN:CALLLOG\nNUMBER:13800000003\nTYPE:2\nDATE:1700000300000\nDURATION:12\nNEW:0\nEND:CALLLOG\n");
		ReceiveDataCenter.getInstance().resetAll();
		ReceiveDataCenter.getInstance().setTotalCount(FileCategory.CALLLOG, 2);

		// The restore as the receive screen runs it.
		final boolean[] ended = {false};
		RecoverManager manager = new RecoverManager(app);
		manager.setProgressCallback(new ProgressCallback() {
			@Override
			public void onStart() {
				ended[0] = true;
			}

			@Override
			public void onProgress(int total, int current, FileCategory cat, int subTotal, int subCurrent, String msg) {
			}

			@Override
			public void onFinish() {
			}
		});
		manager.startRecoverAll();
		for (int i = 0; i < 300 && !ended[0]; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("the restore never ended", ended[0]);
		assertEquals("[13800000002: 65, 13800000003: 12]",
				rows(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER, CallLog.Calls.DURATION).toString());
		assertFalse("the received file stays", received.exists());
	}
}
