package com.dalrira.adv.help.nativead;

/**
 * Common base of the holders of one network's native ad object.
 */
public abstract class BaseNativeAd {
}
