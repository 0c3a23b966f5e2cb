/*
 * Directory path from StorageUtils, fixed once when the class initializes.
 */
package com.cloud.android.netdisk.d;

import com.cloud.android.netdisk.util.StorageUtils;

public class CacheConstants {
	
	public static final String cacheDir = StorageUtils
			.getDefaultDirectory();

}
