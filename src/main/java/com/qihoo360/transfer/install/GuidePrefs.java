/*
 * Reads and writes a few guide and erase markers in the default SharedPreferences. Several flags
 * share keys across methods: the erase counter backs setFlagOne and isFlagTwo, a boolean backs
 * setFlagTwo and isFlagThree, and a timestamp backs setFlagThree and isFlagFour.
 */
package com.qihoo360.transfer.install;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.qihoo360.transfer.model.ToggleSettings;

public class GuidePrefs implements ToggleSettings {

	private Context context = null;
	private SharedPreferences prefs = null;

	public GuidePrefs(Context context) {
		this.context = context;
		initPrefs();
	}

	private void initPrefs() {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Ignores value and adds one to the counter on each call: after one call it is 1 and isFlagTwo
	 * returns true, and after a second call it is 2 and isFlagTwo returns false.
	 */
	@Override
	public void setFlagOne(boolean value) {
		String erase_guide = "need_erase_tips_1.0";
		int i = prefs.getInt(erase_guide, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(erase_guide, i + 1);
		editor.commit();
	}

	/**
	 * Defaults to true while the key is absent.
	 */
	@Override
	public boolean isFlagOne() {
		String common_guide = "need_guide_1.0";
		return prefs.getBoolean(common_guide, true);
	}

	/**
	 * Always stores false, whatever value is passed; isFlagThree reads this key and defaults to
	 * true until it runs once.
	 */
	@Override
	public void setFlagTwo(boolean value) {
		String erase_notice = "need_data_transfer_guide_1.0";
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(erase_notice, false);
		editor.commit();
	}

	@Override
	public boolean isFlagTwo() {
		String erase_guide = "need_erase_tips_1.0";
		int i = prefs.getInt(erase_guide, 0);
		if (i == 1)
			return true;
		else
			return false;
	}

	/**
	 * Ignores value and stores the current wall-clock time in milliseconds, which isFlagFour
	 * measures against.
	 */
	@Override
	public void setFlagThree(boolean value) {
		String erase_last_time = "eraseLastTime";
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(erase_last_time, System.currentTimeMillis());
		editor.commit();
	}

	@Override
	public boolean isFlagThree() {
		String erase_notice = "need_data_transfer_guide_1.0";
		return prefs.getBoolean(erase_notice, true);
	}

	@Override
	public boolean isFlagFour() {
		boolean result = false;
		String erase_last_time = "eraseLastTime";
		long last_time = prefs.getLong(erase_last_time, 0);
		// Zero means no time was ever stored, so the result stays false.
		if (last_time != 0) {
			// true when the last erase happened within the past 24 hours
			long interval = (System.currentTimeMillis() - last_time);
			// A stored time later than now gives a negative interval, which also yields false.
			if (interval <= 86400000 && interval >= 0) {
				result = true;
			}
		}
		return result;
	}
}
