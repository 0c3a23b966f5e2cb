package com.qihoo360.mobilesafe.businesscard.vcard.entry;

import android.content.ContentProviderOperation;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.qihoo360.mobilesafe.businesscard.model.SelectableItem;

import org.apache.commons.codec.binary.Base64;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * One contact: its name and the phone numbers, e-mails, addresses, organization, notes, web
 * sites, groups and photo it holds. toVCard writes it as vCard 2.1 text; VcardParser fills one
 * from vCard 2.1 or 3.0 text; addInsertOperations writes it into ContactsContract.
 */
public class VcardEntry implements SelectableItem {

	/** A typed value: a phone number, e-mail or postal address with its ContactsContract type. */
	public static class Typed {
		public final int type;
		public final String value;

		public Typed(int type, String value) {
			this.type = type;
			this.value = value;
		}
	}

	public String displayName;
	public String familyName;
	public String givenName;
	public String middleName;
	public String prefix;
	public String suffix;
	public String organization;
	public String title;
	public final List<Typed> phones = new ArrayList<Typed>();
	public final List<Typed> emails = new ArrayList<Typed>();
	public final List<Typed> addresses = new ArrayList<Typed>();
	public final List<String> notes = new ArrayList<String>();
	public final List<String> websites = new ArrayList<String>();
	public final List<String> nicknames = new ArrayList<String>();
	public final List<String> groups = new ArrayList<String>();
	public byte[] photo;
	private boolean checked = true;

	/**
	 * True when the contact holds anything worth saving.
	 */
	public boolean hasData() {
		return countData() > 0;
	}

	/**
	 * How many pieces of data the contact holds (a name counts as one).
	 */
	public int countData() {
		int n = TextUtils.isEmpty(getName()) ? 0 : 1;
		n += phones.size() + emails.size() + addresses.size() + notes.size() + websites.size() + nicknames.size();
		if (!TextUtils.isEmpty(organization) || !TextUtils.isEmpty(title)) {
			n++;
		}
		if (photo != null) {
			n++;
		}
		return n;
	}

	/**
	 * The display name, else the name parts joined, else null.
	 */
	public String getName() {
		if (!TextUtils.isEmpty(displayName)) {
			return displayName;
		}
		StringBuilder sb = new StringBuilder();
		for (String part : new String[] { prefix, givenName, middleName, familyName, suffix }) {
			if (!TextUtils.isEmpty(part)) {
				if (sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(part);
			}
		}
		return sb.length() > 0 ? sb.toString() : null;
	}

	/**
	 * The contact as one vCard 2.1 block, lines ending in CRLF. Values that are not plain ASCII
	 * are written as UTF-8 QUOTED-PRINTABLE; the photo as BASE64.
	 */
	public String toVCard() {
		StringBuilder sb = new StringBuilder();
		sb.append("BEGIN:VCARD\r\n");
		sb.append("VERSION:2.1\r\n");
		appendLine(sb, "N", compound(familyName, givenName, middleName, prefix, suffix), "");
		String name = getName();
		appendLine(sb, "FN", name != null ? escape(name) : "", "");
		for (String nick : nicknames) {
			appendLine(sb, "X-ANDROID-CUSTOM", "vnd.android.cursor.item/nickname;" + escape(nick), "");
		}
		for (Typed phone : phones) {
			appendLine(sb, "TEL", escape(phone.value), phoneType(phone.type));
		}
		for (Typed email : emails) {
			appendLine(sb, "EMAIL", escape(email.value), emailType(email.type));
		}
		for (Typed address : addresses) {
			appendLine(sb, "ADR", ";;" + escape(address.value) + ";;;;", addressType(address.type));
		}
		if (!TextUtils.isEmpty(organization)) {
			appendLine(sb, "ORG", escape(organization), "");
		}
		if (!TextUtils.isEmpty(title)) {
			appendLine(sb, "TITLE", escape(title), "");
		}
		for (String url : websites) {
			appendLine(sb, "URL", escape(url), "");
		}
		for (String note : notes) {
			appendLine(sb, "NOTE", escape(note), "");
		}
		if (groups.size() > 0) {
			StringBuilder cat = new StringBuilder();
			for (String group : groups) {
				if (cat.length() > 0) {
					cat.append(',');
				}
				cat.append(escape(group).replace(",", "\\,"));
			}
			appendLine(sb, "CATEGORIES", cat.toString(), "");
		}
		if (photo != null) {
			sb.append("PHOTO;ENCODING=BASE64;JPEG:");
			String data = new String(Base64.encodeBase64(photo));
			// Folded at 75 characters; a 2.1 reader joins the indented lines.
			for (int i = 0; i < data.length(); i += 75) {
				if (i > 0) {
					sb.append("\r\n ");
				}
				sb.append(data, i, Math.min(data.length(), i + 75));
			}
			sb.append("\r\n\r\n");
		}
		sb.append("END:VCARD\r\n");
		return sb.toString();
	}

	private static String compound(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sb.append(';');
			}
			if (parts[i] != null) {
				sb.append(escape(parts[i]));
			}
		}
		return sb.toString();
	}

	private static String escape(String s) {
		return s.replace("\\", "\\\\").replace(";", "\\;");
	}

	private static void appendLine(StringBuilder sb, String name, String value, String params) {
		sb.append(name);
		if (!TextUtils.isEmpty(params)) {
			sb.append(';').append(params);
		}
		if (isAscii(value)) {
			sb.append(':').append(value).append("\r\n");
		} else {
			sb.append(";CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:").append(quotedPrintable(value)).append("\r\n");
		}
	}

	private static boolean isAscii(String s) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < 0x20 || c > 0x7e) {
				return false;
			}
		}
		return true;
	}

	private static String quotedPrintable(String s) {
		byte[] bytes;
		try {
			bytes = s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			bytes = s.getBytes();
		}
		StringBuilder sb = new StringBuilder();
		int lineLength = 0;
		for (byte b : bytes) {
			int v = b & 0xff;
			String piece = (v >= 0x21 && v <= 0x7e && v != '=') || v == ' '
					? String.valueOf((char) v) : String.format("=%02X", v);
			// Soft line break keeps lines under 76 characters.
			if (lineLength + piece.length() > 73) {
				sb.append("=\r\n");
				lineLength = 0;
			}
			sb.append(piece);
			lineLength += piece.length();
		}
		return sb.toString();
	}

	private static String phoneType(int type) {
		switch (type) {
		case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
			return "HOME";
		case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
			return "CELL";
		case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
			return "WORK";
		case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
			return "WORK;FAX";
		case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
			return "HOME;FAX";
		case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
			return "PAGER";
		default:
			return "VOICE";
		}
	}

	private static String emailType(int type) {
		switch (type) {
		case ContactsContract.CommonDataKinds.Email.TYPE_HOME:
			return "HOME";
		case ContactsContract.CommonDataKinds.Email.TYPE_WORK:
			return "WORK";
		case ContactsContract.CommonDataKinds.Email.TYPE_MOBILE:
			return "CELL";
		default:
			return "INTERNET";
		}
	}

	private static String addressType(int type) {
		switch (type) {
		case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME:
			return "HOME";
		case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK:
			return "WORK";
		default:
			return "";
		}
	}

	/**
	 * The ContactsContract phone type for the TYPE parameters of a TEL line.
	 */
	public static int parsePhoneType(List<String> types) {
		boolean fax = types.contains("FAX");
		if (types.contains("CELL")) {
			return ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
		} else if (types.contains("PAGER")) {
			return ContactsContract.CommonDataKinds.Phone.TYPE_PAGER;
		} else if (types.contains("WORK")) {
			return fax ? ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK : ContactsContract.CommonDataKinds.Phone.TYPE_WORK;
		} else if (types.contains("HOME")) {
			return fax ? ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME : ContactsContract.CommonDataKinds.Phone.TYPE_HOME;
		}
		return ContactsContract.CommonDataKinds.Phone.TYPE_OTHER;
	}

	public static int parseEmailType(List<String> types) {
		if (types.contains("HOME")) {
			return ContactsContract.CommonDataKinds.Email.TYPE_HOME;
		} else if (types.contains("WORK")) {
			return ContactsContract.CommonDataKinds.Email.TYPE_WORK;
		} else if (types.contains("CELL")) {
			return ContactsContract.CommonDataKinds.Email.TYPE_MOBILE;
		}
		return ContactsContract.CommonDataKinds.Email.TYPE_OTHER;
	}

	public static int parseAddressType(List<String> types) {
		if (types.contains("HOME")) {
			return ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME;
		} else if (types.contains("WORK")) {
			return ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK;
		}
		return ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER;
	}

	/**
	 * Appends the operations that insert this contact as a new raw contact (phone-local account)
	 * to ops. groupIds gives the row id of each group title on this phone; titles not in it are
	 * skipped.
	 */
	public void addInsertOperations(ArrayList<ContentProviderOperation> ops, java.util.Map<String, Long> groupIds) {
		int back = ops.size();
		ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
				.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
				.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
		if (!TextUtils.isEmpty(getName())) {
			ops.add(data(back, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, getName())
					.withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, familyName)
					.withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, givenName)
					.withValue(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, middleName)
					.withValue(ContactsContract.CommonDataKinds.StructuredName.PREFIX, prefix)
					.withValue(ContactsContract.CommonDataKinds.StructuredName.SUFFIX, suffix).build());
		}
		for (Typed phone : phones) {
			ops.add(data(back, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone.value)
					.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, phone.type).build());
		}
		for (Typed email : emails) {
			ops.add(data(back, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, email.value)
					.withValue(ContactsContract.CommonDataKinds.Email.TYPE, email.type).build());
		}
		for (Typed address : addresses) {
			ops.add(data(back, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, address.value)
					.withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, address.type).build());
		}
		if (!TextUtils.isEmpty(organization) || !TextUtils.isEmpty(title)) {
			ops.add(data(back, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, organization)
					.withValue(ContactsContract.CommonDataKinds.Organization.TITLE, title).build());
		}
		for (String note : notes) {
			ops.add(data(back, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Note.NOTE, note).build());
		}
		for (String url : websites) {
			ops.add(data(back, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Website.URL, url).build());
		}
		for (String nick : nicknames) {
			ops.add(data(back, ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Nickname.NAME, nick).build());
		}
		if (photo != null) {
			ops.add(data(back, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, photo).build());
		}
		if (groupIds != null) {
			for (String group : groups) {
				Long id = groupIds.get(group);
				if (id != null) {
					ops.add(data(back, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE)
							.withValue(ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID, id).build());
				}
			}
		}
	}

	private static ContentProviderOperation.Builder data(int back, String mimeType) {
		return ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, back)
				.withValue(ContactsContract.Data.MIMETYPE, mimeType);
	}

	@Override
	public void setChecked(boolean b) {
		checked = b;
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	/**
	 * A contact has no file of its own.
	 */
	@Override
	public long getSize() {
		return 0;
	}

	@Override
	public String getPath() {
		return null;
	}
}
