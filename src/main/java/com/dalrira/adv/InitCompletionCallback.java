package com.dalrira.adv;

/**
 * Passed through QikuAdv.init to the implementation loaded at runtime, which tells it when its own
 * start-up is done.
 */
public interface InitCompletionCallback {
}
