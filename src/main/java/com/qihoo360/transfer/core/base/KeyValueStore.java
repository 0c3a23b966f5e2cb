package com.qihoo360.transfer.core.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small persistent key-value store backed by a private preferences file.
 */
public class KeyValueStore {

	private final SharedPreferences prefs;

	public KeyValueStore(Context context) {
		this.prefs = context.getSharedPreferences("key_value_store", Context.MODE_PRIVATE);
	}
}
