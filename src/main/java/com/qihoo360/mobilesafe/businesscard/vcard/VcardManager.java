package com.qihoo360.mobilesafe.businesscard.vcard;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.text.TextUtils;

import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.mobilesafe.businesscard.vcard.entry.VcardEntry;
import com.qihoo360.mobilesafe.businesscard.vcard.model.ContactGroup;
import com.qihoo360.transfer.android.common.log.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the phone's contacts from ContactsContract as VcardEntry objects, and saves received
 * contacts (queued in getCards) and contact groups into it.
 */
public class VcardManager {

	/** Contacts written per applyBatch, so a batch stays well under the provider's limit. */
	private static final int BATCH_CONTACTS = 50;

	private static VcardManager instance;

	private final ArrayList<VcardEntry> cards = new ArrayList<VcardEntry>();

	public static synchronized VcardManager getInstance() {
		if (instance == null) {
			instance = new VcardManager();
		}
		return instance;
	}

	/**
	 * The contacts waiting to be saved.
	 */
	public ArrayList<VcardEntry> getCards() {
		return cards;
	}

	public int getCount(ContentResolver cr) {
		Cursor cur = null;
		try {
			cur = cr.query(ContactsContract.Contacts.CONTENT_URI, new String[] { ContactsContract.Contacts._ID },
					null, null, null);
			return cur == null ? 0 : cur.getCount();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
	}

	public ArrayList loadContacts(ContentResolver cr) {
		return loadEntries(cr, null);
	}

	/**
	 * Every contact of the phone, or with accountType only those of raw contacts of that account
	 * type, in contact id order.
	 */
	public ArrayList loadEntries(ContentResolver cr, String accountType) {
		Map<Long, String> groupTitles = loadGroupTitles(cr);
		LinkedHashMap<Long, VcardEntry> entries = new LinkedHashMap<Long, VcardEntry>();
		String selection = null;
		String[] args = null;
		if (accountType != null) {
			selection = ContactsContract.RawContacts.ACCOUNT_TYPE + " = ?";
			args = new String[] { accountType };
		}
		Cursor cur = null;
		try {
			cur = cr.query(ContactsContract.Data.CONTENT_URI, new String[] { ContactsContract.Data.CONTACT_ID,
					ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1, ContactsContract.Data.DATA2,
					ContactsContract.Data.DATA3, ContactsContract.Data.DATA4, ContactsContract.Data.DATA5,
					ContactsContract.Data.DATA6, ContactsContract.Data.DATA15 }, selection, args,
					ContactsContract.Data.CONTACT_ID);
			if (cur == null) {
				return new ArrayList(entries.values());
			}
			while (cur.moveToNext()) {
				long contactId = cur.getLong(0);
				VcardEntry entry = entries.get(contactId);
				if (entry == null) {
					entry = new VcardEntry();
					entries.put(contactId, entry);
				}
				addData(entry, cur, groupTitles);
			}
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return new ArrayList(entries.values());
	}

	private static void addData(VcardEntry entry, Cursor cur, Map<Long, String> groupTitles) {
		String mime = cur.getString(1);
		String data1 = cur.getString(2);
		if (CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mime)) {
			entry.displayName = data1;
			entry.givenName = cur.getString(3);
			entry.familyName = cur.getString(4);
			entry.prefix = cur.getString(5);
			entry.middleName = cur.getString(6);
			entry.suffix = cur.getString(7);
		} else if (TextUtils.isEmpty(data1) && !CommonDataKinds.Photo.CONTENT_ITEM_TYPE.equals(mime)) {
			return;
		} else if (CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mime)) {
			entry.phones.add(new VcardEntry.Typed(cur.getInt(3), data1));
		} else if (CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mime)) {
			entry.emails.add(new VcardEntry.Typed(cur.getInt(3), data1));
		} else if (CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE.equals(mime)) {
			entry.addresses.add(new VcardEntry.Typed(cur.getInt(3), data1));
		} else if (CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(mime)) {
			entry.organization = data1;
			entry.title = cur.getString(5);
		} else if (CommonDataKinds.Note.CONTENT_ITEM_TYPE.equals(mime)) {
			entry.notes.add(data1);
		} else if (CommonDataKinds.Website.CONTENT_ITEM_TYPE.equals(mime)) {
			entry.websites.add(data1);
		} else if (CommonDataKinds.Nickname.CONTENT_ITEM_TYPE.equals(mime)) {
			entry.nicknames.add(data1);
		} else if (CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE.equals(mime)) {
			String title = groupTitles.get(cur.getLong(2));
			if (title != null && !entry.groups.contains(title)) {
				entry.groups.add(title);
			}
		} else if (CommonDataKinds.Photo.CONTENT_ITEM_TYPE.equals(mime)) {
			byte[] photo = cur.getBlob(8);
			if (photo != null && photo.length > 0) {
				entry.photo = photo;
			}
		}
	}

	private static Map<Long, String> loadGroupTitles(ContentResolver cr) {
		Map<Long, String> titles = new HashMap<Long, String>();
		Cursor cur = null;
		try {
			cur = cr.query(ContactsContract.Groups.CONTENT_URI, new String[] { ContactsContract.Groups._ID,
					ContactsContract.Groups.TITLE }, ContactsContract.Groups.DELETED + " = ?", new String[] { "0" }, null);
			if (cur != null) {
				while (cur.moveToNext()) {
					if (!TextUtils.isEmpty(cur.getString(1))) {
						titles.put(cur.getLong(0), cur.getString(1));
					}
				}
			}
		} catch (Exception e) {
			Log.e("VcardManager", "loadGroupTitles", e);
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return titles;
	}

	private static Map<String, Long> loadGroupIds(ContentResolver cr) {
		Map<String, Long> ids = new HashMap<String, Long>();
		for (Map.Entry<Long, String> e : loadGroupTitles(cr).entrySet()) {
			if (!ids.containsKey(e.getValue())) {
				ids.put(e.getValue(), e.getKey());
			}
		}
		return ids;
	}

	/**
	 * Writes the queued contacts as new raw contacts, BATCH_CONTACTS per batch, and empties the
	 * queue. Returns how many were written.
	 */
	public synchronized int save(ContentResolver cr) {
		Map<String, Long> groupIds = loadGroupIds(cr);
		int saved = 0;
		List<VcardEntry> batch = new ArrayList<VcardEntry>();
		ArrayList<VcardEntry> queued = new ArrayList<VcardEntry>(cards);
		cards.clear();
		for (int i = 0; i < queued.size(); i++) {
			batch.add(queued.get(i));
			if (batch.size() == BATCH_CONTACTS || i == queued.size() - 1) {
				ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
				for (VcardEntry entry : batch) {
					entry.addInsertOperations(ops, groupIds);
				}
				try {
					cr.applyBatch(ContactsContract.AUTHORITY, ops);
					saved += batch.size();
				} catch (Exception e) {
					Log.e("VcardManager", "save", e);
				}
				batch.clear();
			}
		}
		return saved;
	}

	/**
	 * Creates the groups whose title this phone does not have yet.
	 */
	public void restoreContactGroups(ArrayList groups) {
		ContentResolver cr = TransferApplication.getInstance().getContentResolver();
		Map<String, Long> existing = loadGroupIds(cr);
		for (Object o : groups) {
			ContactGroup group = (ContactGroup) o;
			String name = group.getName();
			if (TextUtils.isEmpty(name) || existing.containsKey(name)) {
				continue;
			}
			ContentValues values = new ContentValues();
			values.put(ContactsContract.Groups.TITLE, name);
			values.put(ContactsContract.Groups.GROUP_VISIBLE, 1);
			try {
				if (cr.insert(ContactsContract.Groups.CONTENT_URI, values) != null) {
					existing.put(name, -1L);
				}
			} catch (Exception e) {
				Log.e("VcardManager", "restoreContactGroups", e);
			}
		}
	}
}
