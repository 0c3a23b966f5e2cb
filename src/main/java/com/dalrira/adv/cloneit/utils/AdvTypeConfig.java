/*
 * Defines ad placement mids and builds one AdvType for each of three placements, each with a
 * support string. The inline comments read those strings as platform lists. MID_SPARE has no
 * AdvType here.
 */
package com.dalrira.adv.cloneit.utils;

import com.dalrira.adv.help.AdvType;

public class AdvTypeConfig {

    public static final int MID_ME      = 120;//平台:1,2,3
    public static final int MID_BOOST   = 30;//平台:1
    public static final int MID_GAME    = 45;//平台:1,3
    public static final int MID_SPARE    = 36;

    public static final AdvType ME;
    public static final AdvType BOOST;
    public static final AdvType GAME;

    static {
        ME = new AdvType(MID_ME);
        // The support string matches the platform list noted on MID_ME.
        ME.setSupport("1,2,3");

        BOOST = new AdvType(MID_BOOST);
        BOOST.setSupport("1");

        GAME = new AdvType(MID_GAME);
        GAME.setSupport("1,3");
    }

}
