package com.qihoo360.transfer.ui.activity.inviteinstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Share the app with a friend from the screen the send and receive screens open: over the hotspot,
 * or as a text message to contacts ticked in the phone's list.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareMyAppToFriendTest {

	/** The phone's contacts app: phone rows in name order (one without a number). */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] {"Ann", 3, "333", "ann"});
			cursor.addRow(new Object[] {"Li Si", 2, "", "li si"});
			cursor.addRow(new Object[] {"Zhang San", 1, "+86 111", "zhang san"});
			cursor.addRow(new Object[] {"\u738b\u4e94", 4, "444", "1wang"});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static ShareMyAppToFriendActivity open() {
		// As the send screen opens it.
		Intent intent = new Intent().putExtra("BeOldMobile", true);
		return Robolectric.buildActivity(ShareMyAppToFriendActivity.class, intent).setup().visible().get();
	}

	@Test
	public void invitesOverTheHotspotOrByTextToTickedContacts() throws Exception {
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		ShareMyAppToFriendActivity screen = open();

		button(screen, "Share over this phone's hotspot").performClick();
		Intent hotspot = shadowOf(screen).getNextStartedActivity();
		assertEquals(InstallMyAppActivity.class.getName(), hotspot.getComponent().getClassName());
		assertFalse(hotspot.getBooleanExtra("fromMoreActivity", true));

		button(screen, "Share by text message").performClick();
		ListView list = null;
		for (int i = 0; i < 100 && list == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			list = find(screen.getWindow().getDecorView(), ListView.class);
		}
		assertNotNull("no contact list", list);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("A  Ann  333", list.getAdapter().getItem(0));
		assertEquals("Z  Zhang San  +86 111", list.getAdapter().getItem(1));
		assertEquals("#  \u738b\u4e94  444", list.getAdapter().getItem(2));

		list.setItemChecked(1, true);
		list.setItemChecked(2, true);
		button(screen, "Send the invitation").performClick();
		Intent message = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, message.getAction());
		assertEquals("+86 111;444", message.getData().getSchemeSpecificPart());
		assertTrue(message.getStringExtra("sms_body").contains(screen.getPackageName()));
	}

	@Test
	public void withoutContactsTheMessageAppOpensWithNoRecipient() throws Exception {
		ShareMyAppToFriendActivity screen = open();
		button(screen, "Share by text message").performClick();
		Intent message = null;
		for (int i = 0; i < 100 && message == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			message = shadowOf(screen).getNextStartedActivity();
		}
		assertNotNull("no message app", message);
		assertEquals("smsto:", message.getDataString());
		assertTrue(message.getStringExtra("sms_body").contains(screen.getPackageName()));
	}

	private static Button button(ShareMyAppToFriendActivity screen, String text) {
		Button found = null;
		ViewGroup root = (ViewGroup) screen.getWindow().getDecorView();
		for (Button button : buttons(root, new java.util.ArrayList<Button>())) {
			if (text.contentEquals(button.getText())) {
				found = button;
			}
		}
		assertNotNull("no button " + text, found);
		return found;
	}

	private static java.util.List<Button> buttons(View view, java.util.List<Button> out) {
		if (view instanceof Button) {
			out.add((Button) view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				buttons(((ViewGroup) view).getChildAt(i), out);
			}
		}
		return out;
	}

	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
