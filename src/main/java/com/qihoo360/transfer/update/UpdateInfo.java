/*
 * Holds one update answer and parses it from the server's JSON. parse reads errno: -1 means no
 * update, while 0 takes url, versioncode, versionname and message from the first element of the
 * data array. hasUpdate is set only when that version code exceeds the installed one. Any other
 * errno yields an object with nothing set, and malformed JSON or a missing field yields null.
 */
package com.qihoo360.transfer.update;

import android.content.Context;

import com.qihoo360.transfer.util.TransferUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class UpdateInfo {
    String versionName;
    int    versionCode;
    String message;
    String apkUrl;
    boolean hasUpdate = false;

    static UpdateInfo parse(String jsonString, Context context) {
        UpdateInfo result = new UpdateInfo();
        try {
            JSONObject json = new JSONObject(jsonString);
            // A missing or non-integer errno throws JSONException, so parse returns null.
            switch (json.getInt("errno")) {
                case -1:
                    result.hasUpdate = false;
                    break;
                case 0:
                    JSONArray jsonArray = json.getJSONArray("data");
                    int jsonLength = jsonArray.length();
                    JSONObject info = null;
                    // An empty data array leaves versionCode at 0 and apkUrl null.
                    if (jsonLength > 0) {
                        info = jsonArray.getJSONObject(0);
                        result.apkUrl = info.getString("url");
                        // versioncode arrives as a string, e.g. "120" becomes 120 and is then
                        // compared with the installed code.
                        result.versionCode = Integer.parseInt(info.getString("versioncode"));
                        result.versionName = info.getString("versionname");
                        result.message = info.getString("message");
                    }
                    String packageName = context.getApplicationInfo().packageName;
                    String versionCode = TransferUtils.getAppVersionCode(context, packageName);
                    int verCode = UpdateChecker.parseVersionCode(versionCode);
                    if (result.versionCode > verCode) {
                        result.hasUpdate = true;
                    }
                    break;
            }
        } catch (JSONException e) {
            result = null;
        }
        return result;
    }
}
