/*
 * Resolves the distribution channel id by trying the default shared preferences key cid, then
 * CidConfig.getCid(), then the fixed fallback 008. The first source that yields a non-empty value
 * is cached in a static field and returned from then on.
 */
package com.qihoo360.transfer.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.Config;
import com.qihoo360.transfer.support.CidConfig;

public class ChannelHolder {
    /**
     * Once set, later calls skip both lookups, so a changed preference is not seen until the
     * process restarts.
     */
    static private String channel = null;
    public static String getChannel() {
        if (channel != null) return channel;
        SharedPreferences defaultSp = PreferenceManager
                .getDefaultSharedPreferences(TransferApplication.getInstance().getApplicationContext());
        String tmpcid = defaultSp.getString("cid", "");
        if (!TextUtils.isEmpty(tmpcid)) {
            if (Config.debugMode) Log.d("123", "Channel : from sharedpreference" + tmpcid);
            channel = tmpcid;
            return tmpcid;
        }

        tmpcid = CidConfig.getCid();
        if (!TextUtils.isEmpty(tmpcid)) {
            if (Config.debugMode) Log.d("123", "Channel : from asset" + tmpcid);
            channel = tmpcid;
            return tmpcid;
        }
        if (Config.debugMode) Log.d("123", "Channel : from update" + tmpcid);
        channel = "008";
        return "008";
    }
}
