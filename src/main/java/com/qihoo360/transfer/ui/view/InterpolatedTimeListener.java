/*
 * Receives each frame's interpolated time from FlipAnimation.
 */
package com.qihoo360.transfer.ui.view;

public interface InterpolatedTimeListener {

    void interpolatedTime(float interpolatedTime);
}
