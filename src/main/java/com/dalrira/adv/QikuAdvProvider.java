package com.dalrira.adv;

/**
 * What the app tells the ad SDK about itself: channel ids, app keys and which screens are online.
 */
public interface QikuAdvProvider {

	int getCid();

	int getActiveCid();

	String getMagicAppKey();

	String getMagicAppId();

	void registerOnline(Class activity);

	void unRegisterOnline(Class activity);

	int getSpareMid();

	String getSubCid();
}
