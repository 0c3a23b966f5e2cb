package com.qihoo360.transfer.ui.activity.inviteinstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.qihoo360.cloneit.AppLaunch;
import com.qihoo360.cloneit.ContactsProviderStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Share the app with a friend from the screen the send and receive screens open: over the hotspot,
 * or as a text message to contacts ticked in the phone's list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareMyAppToFriendTest {

	/** A contact of the phone's contacts provider: a name and a number (which may be empty). */
	private static void contact(String name, String number) {
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		long id = ContentUris.parseId(cr.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
		String[][] rows = {{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, name},
				{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, number}};
		for (String[] row : rows) {
			ContentValues data = new ContentValues();
			data.put(ContactsContract.Data.RAW_CONTACT_ID, id);
			data.put(ContactsContract.Data.MIMETYPE, row[0]);
			data.put(ContactsContract.Data.DATA1, row[1]);
			cr.insert(ContactsContract.Data.CONTENT_URI, data);
		}
	}

	private static ShareMyAppToFriendActivity open() {
		// As the send screen opens it.
		Intent intent = new Intent().putExtra("BeOldMobile", true);
		return Robolectric.buildActivity(ShareMyAppToFriendActivity.class, intent).setup().visible().get();
	}

	@Test
	public void invitesOverTheHotspotOrByTextToTickedContacts() throws Exception {
		ContactsProviderStandIn.install();
		contact("Zhang San", "+86 111");
		contact("Li Si", "");
		contact("\u738b\u4e94", "444");
		contact("Ann", "333");
		ShareMyAppToFriendActivity screen = open();

		button(screen, "Share over this phone's hotspot").performClick();
		Intent hotspot = shadowOf(screen).getNextStartedActivity();
		assertEquals(InstallMyAppActivity.class.getName(), hotspot.getComponent().getClassName());
		assertFalse(hotspot.getBooleanExtra("fromMoreActivity", true));

		button(screen, "Share by text message").performClick();
		// The list shows once the contacts are read.
		ListView list = find(screen.getWindow().getDecorView(), ListView.class);
		for (int i = 0; i < 100 && !list.isShown(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("no contact list", list.isShown());
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("A  Ann  333", list.getAdapter().getItem(0));
		assertEquals("Z  Zhang San  +86 111", list.getAdapter().getItem(1));
		assertEquals("#  \u738b\u4e94  444", list.getAdapter().getItem(2));
		AppLaunch.draw(screen, "invite-share");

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
