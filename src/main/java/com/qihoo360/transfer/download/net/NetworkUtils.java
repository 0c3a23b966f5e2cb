/*
 * Reads the active network from ConnectivityManager through the application context and classifies
 * it. getNetworkType and getConnectionType compute the same codes, one as a static method and one
 * per instance. The constructors keep no state, so the Context argument has no effect.
 */
package com.qihoo360.transfer.download.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.qihoo360.cloneit.TransferApplication;

import java.util.Locale;

public class NetworkUtils {

	public NetworkUtils(Context context) {
		
	}
	
	public NetworkUtils(){
		
	}

	/**
	 * 返回网络环境
	 * @return 0 未连接或未知 1 wifi 2 其他移动网络 3 cmnet
	 */
	public static int getNetworkType() {
		int netType = 0;
		ConnectivityManager connectMgr = (ConnectivityManager) TransferApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectMgr.getActiveNetworkInfo();
		if (null != info) {
			final int type = info.getType();
			// Mobile maps to 3 when the extra info equals cmnet in any letter case, and to 2
			// otherwise; for example, "CMNET" gives 3. With empty extra info it stays 0, and types
			// other than mobile and wifi also give 0.
			if(type ==ConnectivityManager.TYPE_MOBILE){
				String extraInfo = info.getExtraInfo();
				if(!TextUtils.isEmpty(extraInfo)){
					netType = "cmnet".equals(extraInfo.toLowerCase(Locale.ENGLISH))?3:2;
				}
			}else if(type ==ConnectivityManager.TYPE_WIFI){
				netType = 1;
			}
		} 
		return netType;
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager connectMgr = (ConnectivityManager) TransferApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectMgr.getActiveNetworkInfo();
		// A network that is still connecting also counts as available.
		return null != info && info.isConnectedOrConnecting();
	}

	public int getConnectionType() {
		int netType = 0;
		ConnectivityManager connectMgr = (ConnectivityManager) TransferApplication.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectMgr.getActiveNetworkInfo();
		if (null != info) {
			final int type = info.getType();
			if(type ==ConnectivityManager.TYPE_MOBILE){
				String extraInfo = info.getExtraInfo();
				if(!TextUtils.isEmpty(extraInfo)){
					netType = "cmnet".equals(extraInfo.toLowerCase(Locale.ENGLISH))?3:2;
				}
			}else if(type ==ConnectivityManager.TYPE_WIFI){
				netType = 1;
			}
		}
		return netType;
	}
}
