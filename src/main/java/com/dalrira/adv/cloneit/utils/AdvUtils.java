/*
 * Logging hooks for ad shows and clicks. Both methods have empty bodies, so calls such as the one
 * in onAdvClick have no effect.
 */
package com.dalrira.adv.cloneit.utils;

import android.content.Context;

import com.dalrira.adv.help.entity.AdvData;

public class AdvUtils {

    public static void doAdvShowDblog(Context context, AdvData advData) {
    }

    public static void doAdvClickDblog(Context context, AdvData advData) {
    }

}
