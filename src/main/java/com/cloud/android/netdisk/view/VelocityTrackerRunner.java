/*
 * Runs 40 ms after scheduleVelocityCheck and reposts itself while the finger keeps moving in the
 * scroller's direction at least at minimumFlingVelocity. Otherwise it stops the fling, sets touch
 * mode 3 and dispatches scroll state 1.
 */
package com.cloud.android.netdisk.view;

import android.view.VelocityTracker;
import android.widget.OverScroller;

class VelocityTrackerRunner implements Runnable {
  final FlingRunner flingRunner;

  VelocityTrackerRunner(FlingRunner flingRunner) {
    this.flingRunner = flingRunner;
  }

  @Override
  public void run() {
    int activePointerId = this.flingRunner.listView.activePointerId;
    VelocityTracker vt = this.flingRunner.listView.velocityTracker;
    OverScroller scroller = this.flingRunner.scroller;
    // Without a tracker, or with pointer id -1, it ends without reposting.
    if ((vt == null) || (activePointerId == -1)) {
      return;
    }
    vt.computeCurrentVelocity(1000, this.flingRunner.listView.maximumFlingVelocity);
    // The Y velocity is negated before the direction check against the scroller.
    float yVel = -vt.getYVelocity(activePointerId);

    if ((Math.abs(yVel) >= this.flingRunner.listView.minimumFlingVelocity) && (this.flingRunner.listView.isScrollerInDirection(scroller, 0.0F, yVel)))
    {
      this.flingRunner.listView.postDelayed(this, 40L);
    }
    else {
      this.flingRunner.stopFling();
      this.flingRunner.listView.setTouchMode(3);
      this.flingRunner.listView.dispatchScrollStateChange(1);
    }
  }
}
