package com.qihoo360.cloneit;

import android.content.ContentResolver;
import android.provider.Settings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

/**
 * The phone under Robolectric has no ANDROID_ID; a real phone always has one. This gives the
 * test phone a fixed one, as its system settings would.
 */
@Implements(Settings.Secure.class)
public class PhoneSettingsShadow extends ShadowSettings.ShadowSecure {

	@Implementation
	protected static String getString(ContentResolver resolver, String name) {
		if (Settings.Secure.ANDROID_ID.equals(name)) {
			return "3f2a9c41d07be658";
		}
		return ShadowSettings.ShadowSecure.getString(resolver, name);
	}
}
