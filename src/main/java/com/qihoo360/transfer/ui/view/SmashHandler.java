/*
 * Handler holding its owner view, bound to the constructing thread's looper.
 */
package com.qihoo360.transfer.ui.view;

import android.os.Handler;

class SmashHandler extends Handler {
    final SmashProgresView owner;

    SmashHandler(SmashProgresView paramSmashProgresView) {
        owner = paramSmashProgresView;
    }
}
