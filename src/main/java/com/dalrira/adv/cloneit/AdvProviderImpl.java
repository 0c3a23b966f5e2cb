/*
 * Supplies fixed configuration to the ad SDK through QikuAdvProvider: channel ids, a sub-channel
 * id, a spare mid, and app key and id strings. The online register and unregister hooks have empty
 * bodies. The stored context is not read by any method shown.
 */
package com.dalrira.adv.cloneit;

import android.content.Context;

import com.dalrira.adv.QikuAdvProvider;

public class AdvProviderImpl implements QikuAdvProvider{
	
	private Context mContext;
	
	public AdvProviderImpl(Context context){
		this.mContext = context;
	}

	@Override
	public int getCid() {
		return 1001000;
	}

	@Override
	public int getActiveCid() {
		return 1000000;
	}

	@Override
	public String getMagicAppKey() {
		return "YOUR_MAGIC_APP_KEY";			
	}
	
	@Override
	public String getMagicAppId() {
		return "YOUR_MAGIC_APP_ID";
	}

	@Override
	public void registerOnline(Class activity) {
	}

	@Override
	public void unRegisterOnline(Class activity) {
	}

	@Override
	public int getSpareMid() {
		return 102;
	}

	@Override
	public String getSubCid() {
		return "1001001";
	}
}
