package com.dalrira.adv.help.nativead;

import com.my.target.nativeads.NativeAd;

/**
 * Holds the VK native ad. The public field stays null until something assigns it.
 */
public class VkNativeAd extends BaseNativeAd {

    public NativeAd nativeAd;
}
