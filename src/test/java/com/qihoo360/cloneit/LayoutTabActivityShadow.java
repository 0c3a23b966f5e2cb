package com.qihoo360.cloneit;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/**
 * Robolectric's own TabActivity shadow hands out a detached tab host of its own. This empty shadow
 * replaces it, so getTabHost() is the one in the activity's layout, as on a phone.
 */
@Implements(TabActivity.class)
public class LayoutTabActivityShadow extends ShadowActivityGroup {
}
