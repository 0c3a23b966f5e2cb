/*
 * Reads a cid value from the "conf" asset and caches it in a static field. persistCid copies it
 * into the default shared preferences, leaving any non-empty stored value alone.
 */
package com.qihoo360.transfer.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.transfer.util.FileIoUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CidConfig {
    private static String cid = null;

    public static String getCid() {
        Context context = TransferApplication.getInstance().getApplicationContext();

        // Because a failed parse leaves cid null, the asset is read again on each call until a
        // value is found.
        if (cid == null) {
            String content = FileIoUtils.readAssetToString(context, "conf");
            if (!TextUtils.isEmpty(content)) {  
                Pattern p = Pattern.compile("cid=[0-9]*");
                Matcher m = p.matcher(content);
                // matches requires the whole content to fit the pattern. For example, "cid=1234"
                // yields "1234" after substring(4) drops "cid=", while any trailing newline or
                // extra text gives no match. "cid=" alone yields "", which is then cached.
                if (m.matches()) {
                    cid = content.substring(4);
                }
            }
        }

        return cid;
    }
    
    public static void persistCid() {
    	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(TransferApplication.getInstance().getApplicationContext());
    	String pcid = sp.getString("cid", null);
    	if (TextUtils.isEmpty(pcid)) {
    		pcid = getCid();
    		if (!TextUtils.isEmpty(pcid)) {
    			Editor edit = sp.edit();
    			edit.putString("cid", pcid);
    			// commit writes synchronously and blocks until the value is stored.
    			edit.commit();
    		}
    	}
    }
}
