package com.qihoo360.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import com.qihoo360.cloneit.AppLaunch;
import com.qihoo360.cloneit.ContactsProviderStandIn;
import com.qihoo360.cloneit.R;
import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.transfer.send.ReceiveDataCenter;
import com.qihoo360.transfer.ui.activity.MainTabActivity;
import com.qihoo360.transfer.ui.activity.MoreActivity;
import com.qihoo360.transfer.ui.activity.RestoreContactFinishActivity;
import com.qihoo360.transfer.ui.activity.RestoreContactProcessActivity;
import com.qihoo360.transfer.ui.activity.RestoreHistoryContactActivity;
import com.qihoo360.transfer.ui.view.XUIMoreRestoryContactListView;
import com.qihoo360.transfer.util.TransferFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * More > "Restore contacts": the backups that earlier transfers kept are listed, the picked one is
 * imported into the contacts provider and the finish screen tells how many came in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RestoreContactsTest {

	private static String card(String family, String given, String number) {
		return "BEGIN:VCARD\r\nVERSION:2.1\r\nN:" + family + ";" + given + ";;;\r\nFN:" + given + " " + family
				+ "\r\nTEL;CELL:" + number + "\r\nEND:VCARD\r\n";
	}

	/** Leaves a backup as a receive does: the received contact file is copied into the history. */
	private static void keepBackup(Context context, String device, String vcards) throws Exception {
		try (FileOutputStream out = new FileOutputStream(TransferFileUtils.getContactExportFile())) {
			out.write(vcards.getBytes("UTF-8"));
		}
		TransferApplication.getInstance().sessionKey = device;
		ReceiveDataCenter.saveHistoryFile(context);
	}

	/** From the More tab to the backup list, as the user taps "Restore contacts". */
	private static RestoreHistoryContactActivity openBackupList() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		Intent moreIntent = AppLaunch.tab(main, "more");
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class, moreIntent).setup().visible().get();
		more.findViewById(R.id.top_tablet_check_restore).performClick();
		Intent next = shadowOf(more).getNextStartedActivity();
		assertEquals(RestoreHistoryContactActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(RestoreHistoryContactActivity.class, next).setup().visible().get();
	}

	/** Taps the backup row with the given title, confirms, and runs the import to its finish screen. */
	private static RestoreContactFinishActivity restore(RestoreHistoryContactActivity list, String device)
			throws Exception {
		XUIMoreRestoryContactListView rows = (XUIMoreRestoryContactListView) list.findViewById(R.id.listview);
		View row = null;
		for (int i = 0; i < rows.getItemCount(); i++) {
			if (rows.getItem(i).getTitle().equals(device)) {
				row = rows.getItem(i);
			}
		}
		assertNotNull("no backup row " + device, row);
		row.performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent process = shadowOf(list).getNextStartedActivity();
		assertEquals(RestoreContactProcessActivity.class.getName(), process.getComponent().getClassName());

		RestoreContactProcessActivity progress = Robolectric.buildActivity(RestoreContactProcessActivity.class, process)
				.setup().get();
		AppLaunch.draw(progress, "restore-contacts-progress");
		Intent finish = null;
		for (int i = 0; i < 200 && finish == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(10);
			finish = shadowOf(progress).getNextStartedActivity();
		}
		assertNotNull("the import never finished", finish);
		assertEquals(RestoreContactFinishActivity.class.getName(), finish.getComponent().getClassName());
		return Robolectric.buildActivity(RestoreContactFinishActivity.class, finish).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void restoresThePickedBackupIntoTheContacts() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ContactsProviderStandIn.install();
		keepBackup(context, "Phone A", card("Li", "Lei", "13800000001") + card("Han", "Meimei", "13800000002"));
		keepBackup(context, "Phone B", card("Wang", "Fang", "13900000001") + card("Zhang", "Wei", "13900000002")
				+ card("Liu", "Yang", "13900000003"));

		RestoreHistoryContactActivity list = openBackupList();
		XUIMoreRestoryContactListView rows = (XUIMoreRestoryContactListView) list.findViewById(R.id.listview);
		assertEquals(2, rows.getItemCount());
		assertEquals(View.GONE, list.findViewById(R.id.empty_view).getVisibility());
		AppLaunch.draw(list, "restore-contacts-list");

		RestoreContactFinishActivity done = restore(list, "Phone B");

		ContentResolver resolver = context.getContentResolver();
		List<String> contacts = new ArrayList<>();
		try (Cursor c = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { "display_name", ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, "contact_id")) {
			while (c.moveToNext()) {
				contacts.add(c.getString(0) + " " + c.getString(1));
			}
		}
		assertEquals("[Fang Wang 13900000001, Wei Zhang 13900000002, Yang Liu 13900000003]", contacts.toString());
		assertEquals(context.getString(R.string.backup_finished_textviewDetail, 3), text(done, R.id.backup_status_detail));
		AppLaunch.draw(done, "restore-contacts-done");
		assertEquals(context.getString(R.string.layout_restore_done), text(done, R.id.transfer_close));
		// Its Contacts row opens the phone's contacts.
		((com.qihoo360.transfer.ui.view.XUITransferFinishedListView) done.findViewById(R.id.backup_list_view)).getItem(0).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(done).getNextStartedActivity().getAction());
	}

	@Test
	public void anEmptyBackupSaysTheRestoreFailed() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ContactsProviderStandIn.install();
		keepBackup(context, "Phone E", "");

		RestoreContactFinishActivity done = restore(openBackupList(), "Phone E");

		AppLaunch.draw(done, "restore-contacts-failed");
		assertEquals(context.getString(R.string.add_contact_fail), text(done, R.id.backup_status_text));
		assertEquals(View.VISIBLE, done.findViewById(R.id.backup_status_text).getVisibility());
		try (Cursor c = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, null, null, null)) {
			assertEquals(0, c.getCount());
		}
	}

	@Test
	public void aBackupWhoseFileIsGoneDropsOutAndLeavesTheOther() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		keepBackup(context, "Phone A", card("Li", "Lei", "13800000001"));
		keepBackup(context, "Phone B", card("Wang", "Fang", "13900000001"));
		for (File kept : new File(TransferFileUtils.getTempFolder(), "histroyListTemp").listFiles()) {
			if (kept.getName().startsWith("Phone A")) {
				assertTrue(kept.delete());
			}
		}

		XUIMoreRestoryContactListView rows = (XUIMoreRestoryContactListView) openBackupList().findViewById(R.id.listview);
		assertEquals("Phone A", rows.getItem(0).getTitle());
		rows.getItem(0).performClick();

		rows = (XUIMoreRestoryContactListView) openBackupList().findViewById(R.id.listview);
		assertEquals(1, rows.getItemCount());
		assertEquals("Phone B", rows.getItem(0).getTitle());
	}
}
