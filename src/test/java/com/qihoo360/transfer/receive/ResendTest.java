package com.qihoo360.transfer.receive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.cloneit.R;
import com.qihoo360.mobilesafe.businesscard.media.MediaItem;
import com.qihoo360.transfer.ui.activity.SendMainActivity;
import com.qihoo360.transfer.ui.activity.TransferActivity;
import com.qihoo360.transfer.util.FileCategory;
import com.qihoo360.transfer.util.ResendDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A transfer cut short: the old phone's resend record (what the send code stores as it sends) is
 * found on the next start of the transfer tab, which offers to send the rest again.
 */
@RunWith(RobolectricTestRunner.class)
public class ResendTest {

	private Application app;
	private ResendDatabase db;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The phone the last transfer went to, as the send code keeps it.
		app.getSharedPreferences("device_id.xml", 0).edit().putString("client_device_id", "NewPhone-id")
				.putString("client_device_name", "NewPhone").commit();
		db = ResendDatabase.getInstance(app);
		db.open();
		db.clearAll();
	}

	private static MediaItem file(String path) {
		MediaItem item = new MediaItem();
		item.path = path;
		item.size = 1000;
		return item;
	}

	/** Records a transfer of three contacts and the given files, as the send code does before it sends. */
	private void recordTransfer(FileCategory category, String... paths) {
		ArrayMap<FileCategory, List<MediaItem>> toSend = new ArrayMap<>();
		toSend.put(FileCategory.CONTACT, new ArrayList<>(Arrays.asList(file("c1"), file("c2"), file("c3"))));
		List<MediaItem> files = new ArrayList<>();
		for (String p : paths) {
			files.add(file(p));
		}
		toSend.put(category, files);
		ArrayList<FileCategory> order = new ArrayList<>(Arrays.asList(FileCategory.CONTACT, category));
		assertTrue(db.insertBatch(toSend, order));
		assertTrue(db.insertCategoryCounts(toSend, order));
	}

	private TransferActivity startTransferTab() {
		TransferActivity tab = Robolectric.buildActivity(TransferActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return tab;
	}

	@Test
	public void aTransferCutShortIsOfferedAgainOnTheNextStart() {
		recordTransfer(FileCategory.IMAGE, "/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg");
		db.updateStatus(FileCategory.CONTACT.toString(), FileCategory.CONTACT, 1);
		db.updateStatus("/sdcard/DCIM/a.jpg", FileCategory.IMAGE, 1);
		db.close();

		TransferActivity tab = startTransferTab();
		AlertDialog resend = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull("nothing offered", resend);
		assertTrue(resend.isShowing());
		ListView rows = (ListView) ((android.view.ViewGroup) shadowOf(resend).getView()).getChildAt(0);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			Object row = rows.getAdapter().getItem(i);
			if (row instanceof java.util.Map) {
				java.util.Map<?, ?> m = (java.util.Map<?, ?>) row;
				shown.add(m.get("title") + ": " + m.get("tips") + " (" + m.get("count") + ")");
			}
		}
		assertEquals(Arrays.asList(app.getString(R.string.contact) + ": " + app.getString(R.string.transfer_finished) + " (3)"),
				shown.subList(0, 1));
		assertEquals(2, shown.size());
		assertTrue(shown.get(1), shown.get(1).endsWith("(2)"));

		resend.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(tab).getNextStartedActivity();
		assertEquals(SendMainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue("sends again", next.getBooleanExtra("resend", false));
	}

	@Test
	public void unsentDocumentsAndOtherFilesAloneAreNotOffered() {
		recordTransfer(FileCategory.DOCUMENT, "/sdcard/Books/a.txt");
		db.updateStatus(FileCategory.CONTACT.toString(), FileCategory.CONTACT, 1);
		db.close();

		startTransferTab();
		assertTrue("nothing to offer", !(ShadowDialog.getLatestDialog() instanceof AlertDialog)
				|| !ShadowDialog.getLatestDialog().isShowing());
	}
}
