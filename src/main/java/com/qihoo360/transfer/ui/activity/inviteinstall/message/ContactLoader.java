/*
 * Reads every phone-number row from the system contacts provider, sorted by display name, and
 * groups the rows into an ArrayMap keyed by an index letter. On API 11 and later, the letter is
 * the uppercased first character of the provider's sort_key column, and anything outside A–Z goes
 * under "#". Earlier releases key each row by ConvertUtils.toPinyin of the name instead. Each kept
 * row becomes a ContactItem that carries a running index across all groups.
 */
package com.qihoo360.transfer.ui.activity.inviteinstall.message;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Build.VERSION;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class ContactLoader {

    /**
     * The fourth column feeds the letter grouping and is read by position 3, so its place here
     * must match the getString(3) call below.
     */
    private static final String[] PROJECTION_WITH_SORT_KEY = new String[] { Phone.DISPLAY_NAME, Phone.CONTACT_ID, Phone.NUMBER, "sort_key" };

    /**
     * Older releases get only the three columns read at positions 0 to 2.
     */
    private static final String[] PROJECTION = new String[] { Phone.DISPLAY_NAME, Phone.CONTACT_ID, Phone.NUMBER };

    // 匹配末位是数字
    public static final Pattern PHONE_PATTERN = Pattern.compile(".*[0-9]{1}$");

    /**
     * Returns a map from letter to a List of ContactItem. It returns null if the ContentResolver
     * is null or if any exception is thrown during the query or the row loop, so callers must
     * handle null as well as an empty map.
     */
    public static ArrayMap loadContacts(Context context) {
        ArrayMap map = new ArrayMap();
        try {
            ContentResolver cr = context.getContentResolver();
            if (cr != null) {
                Cursor cursor = null;
                if (VERSION.SDK_INT >= 11) {
                    cursor = cr.query(Phone.CONTENT_URI, PROJECTION_WITH_SORT_KEY, null, null, Phone.DISPLAY_NAME + " ASC");
                } else {
                    cursor = cr.query(Phone.CONTENT_URI, PROJECTION, null, null, Phone.DISPLAY_NAME + " ASC");
                }
                // 对应index
                int indexFlag = 0;
                while (cursor.moveToNext()) {
                    String displayName = cursor.getString(0);
                    int contactId = cursor.getInt(1);
                    String phone = cursor.getString(2);
                    String letter = null;
                    if (VERSION.SDK_INT >= 11) {
                        String sortName = cursor.getString(3);
                        // For example, a sort key "zhang san" gives "Z", while a key starting with
                        // "1" or with a non-Latin character falls outside A–Z and is mapped to "#"
                        // below.
                        String oneLetter = sortName.substring(0, 1).toUpperCase();

                        if (oneLetter.compareTo("A") < 0 || oneLetter.compareTo("Z") > 0) {
                            letter = "#";
                        } else {
                            letter = oneLetter;
                        }
                    } else {
                        // Here the key is whatever ConvertUtils.toPinyin returns, uppercased, with
                        // no reduction to one character and no "#" bucket, so keys can differ in
                        // shape from the branch above.
                        letter = ConvertUtils.toPinyin(displayName).toUpperCase();
                    }
                    if (!TextUtils.isEmpty(phone)) {
                        ContactItem item = new ContactItem();
                        item.index = indexFlag;
                        item.contactId = contactId;
                        item.displayName = displayName;
                        item.phone = phone;
                        item.letter = letter;
                        // 根据首字母进行分组
                        List list = (List) map.get(letter);
                        if (list == null) {
                            list = new ArrayList();
                            map.put(letter, list);
                        }
                        list.add(item);
                        indexFlag++;
                    }
                }
                cursor.close();
                return map;
            }

        } catch (Exception e) {

        }
        return null;
    }
}
