/*
 * Drives list flings and the elastic overscroll around them as one Runnable that reposts itself to
 * the list each frame, choosing its work from the list's touch mode. startFling runs a scroller
 * fling that run() turns into item scrolling through trackMotionScroll in touch mode 3 or 4.
 * Hitting an edge hands off to startFlingToOverFling, which moves the view's own scrollY in touch
 * mode 6. In that mode run() copies the scroller's Y into scrollY, springs back to zero when the
 * animation ends, and turns a fast spring-back that crosses zero into a fling again. phase,
 * targetY and the scroller are shared across these steps, and stopFling resets them.
 */
package com.cloud.android.netdisk.view;

import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.OverScroller;

class FlingRunner implements Runnable {
	final BaseListView listView;
	final OverScroller scroller;
	// 0: plain fling, 1: fling running into overscroll, 2: spring back from overscroll
	private int phase;
	/**
	 * Scroller Y seen on the previous frame in touch mode 3 or 4; run() scrolls the list by
	 * targetY minus the new Y, then stores the new Y here.
	 */
	private int targetY;
	/**
	 * Friction restored after each bounded overfling calculation; 0.97 of the system value makes
	 * flings slow down slightly less.
	 */
	private final float friction;
	/**
	 * Posted by scheduleVelocityCheck after 40 ms and cancelled by stopFling.
	 */
	private final Runnable velocityCheck;

	FlingRunner(BaseListView listView) {
		this.listView = listView;
		this.phase = 0;
		this.friction = ViewConfiguration.getScrollFriction() * 0.97F;
		this.velocityCheck = new VelocityTrackerRunner(this);

		this.scroller = new OverScroller(listView.getContext());
		this.scroller.setFriction(friction);
	}

	void startFlingToOverFling() {
		if (this.listView.getTouchMode() == 4) {
			this.scroller.abortAnimation();
			this.listView.removeCallbacks(FlingRunner.this);
			// Overfling is bounded to 45% of the view height each way, e.g. 450 px for a 1000 px
			// tall list.
			int maxY = (int) (this.listView.getHeight() * 0.45F);
			int curVelocity = (int) this.scroller.getCurrVelocity();
			// A scroller that reports no speed gets a push of flingMaxDuration instead, so the
			// overfling still moves; the velocity is then capped at overFlingVelocity and pointed
			// the same way scrollY already leans.
			if (Math.abs(curVelocity) == 0) {
				curVelocity = curVelocity < 0 ? -listView.flingMaxDuration : listView.flingMaxDuration;
			}
			Log.i(listView.TAG, "atEnd startAtFlingToOverFling start v:" + curVelocity);
			curVelocity = curVelocity < 0 ? Math.max(curVelocity, -listView.overFlingVelocity) : Math.min(curVelocity, listView.overFlingVelocity);
			curVelocity = this.listView.getScrollY() < 0 ? (0 - Math.abs(curVelocity)) : Math.abs(curVelocity);
			Log.i(listView.TAG, "atEnd startAtFlingToOverFling startY:" + listView.getScrollY() + ",v:" + curVelocity + ",maxY:" + maxY);
			this.listView.setScrollerInterpolator(this.scroller, null);
			this.scroller.setFriction(1.0F);

			// This fling under friction 1.0 only yields a final Y clamped to plus or minus maxY;
			// the startScroll below replaces it with a 160 ms decelerating move to that same Y.
			this.scroller.fling(0,
					this.listView.getScrollY(),
					0,
					curVelocity,
					0,
					0,
					-Math.abs(maxY),
					Math.abs(maxY));

			this.scroller.setFriction(this.friction);
			int delt = scroller.getFinalY() - listView.getScrollY();
			this.listView.setScrollerInterpolator(this.scroller, new DecelerateInterpolator(1.0F));
			this.scroller.startScroll(0, this.listView.getScrollY(), 0, delt, 160);
			Log.i(listView.TAG, "atEnd startAtFlingToOverFling calulate v:" + curVelocity + ",getScrollY:" + listView.getScrollY() + ",getFinalY:" + scroller.getFinalY() + ",delt:" + (scroller.getFinalY() - listView.getScrollY()));
			Log.i(listView.TAG, "atEnd startAtFlingToOverFling afterset finay:" + scroller.getFinalY());
			// Phase 1 makes run() spring back when this move finishes, even if it ends exactly at
			// scrollY 0.
			this.phase = 1;

			this.listView.setTouchMode(6);
			this.listView.postCompat(FlingRunner.this);
			return;
		}
	}

	/**
	 * Acts only in touch mode 5; flings scrollY opposite to v, after capping v at
	 * overFlingVelocity.
	 */
	void startOverScrollToFling(int v) {
		if (this.listView.getTouchMode() == 5) {
			Log.i(this.listView.TAG, "atEnd startAtOverScrollToFling first springback v:" + v + ",getScrollY:" + listView.getScrollY());
			this.scroller.abortAnimation();
			this.listView.removeCallbacks(FlingRunner.this);
			int keepV = v < 0 ? Math.max(v, -listView.overFlingVelocity) : Math.min(v, listView.overFlingVelocity);
			this.listView.setScrollerInterpolator(this.scroller, null);
			this.scroller.setFriction(this.friction);
			this.scroller.fling(0,
					this.listView.getScrollY(),
					0,
					-keepV,
					0,
					0,
					Integer.MIN_VALUE,
					Integer.MAX_VALUE);

			Log.i(this.listView.TAG, "atEnd startAtOverScrollToFling after calcutate finalY:" + this.scroller.getFinalY() + ",before getScrollY:" + listView.getScrollY());
			// Equal signs mean the fling ends on the same side of zero it started on, so it
			// springs straight back; otherwise phase 2 lets run() hand over to a list fling when
			// scrollY crosses zero.
			boolean crossDown = Math.signum(this.scroller.getFinalY()) == Math.signum(this.listView.getScrollY());
			if (crossDown) {
				startSpringbackAtOverFling();
			} else {
				this.phase = 2;
				this.listView.setTouchMode(6);
				this.listView.postCompat(FlingRunner.this);
			}
			return;
		}
	}

	void startFling(int velocity) {
		Log.i(this.listView.TAG, "atEnd start v:" + velocity);

		// Velocity is capped at maximumFlingVelocity; a negative fling starts at Integer.MAX_VALUE
		// and a positive one at 0, so the Y range 0 to Integer.MAX_VALUE leaves room to move
		// either way.
		int keepV = velocity < 0 ? Math.max(velocity, -listView.maximumFlingVelocity) : Math.min(velocity, listView.maximumFlingVelocity);
		this.listView.setScrollerInterpolator(this.scroller, null);

		int initialY = keepV < 0 ? Integer.MAX_VALUE : 0;
		this.targetY = initialY;
		this.scroller.setFriction(this.friction);
		this.scroller.fling(0, initialY, 0, keepV, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
		// The touch mode is left unchanged; callers set it, as run() does with mode 4 after
		// calling this.
		this.phase = 0;
		this.listView.postCompat(FlingRunner.this);
	}

	/**
	 * Returns false and does nothing unless touch mode is 5 or 6; otherwise it animates scrollY
	 * back to 0 with an overshoot, e.g. from 300 to 0 over getScrollDuration(300) ms.
	 */
	boolean startSpringbackAtOverFling() {
		int tm = this.listView.getTouchMode();

		if ((tm != 6) && (tm != 5)) {
			return false;
		}
		this.scroller.abortAnimation();
		this.listView.removeCallbacks(FlingRunner.this);
		int oldScrollY = this.listView.getScrollY();

		Log.i(this.listView.TAG, "atEnd startSpringbackAtOverFling kkkk oldScroll:" + this.listView.getScrollY());
		this.scroller.fling(0, oldScrollY, 0, 0, 0, 0, 1, 1);
		this.listView.setScrollerInterpolator(this.scroller, new OvershootInterpolator(2.0F));
		Log.i(this.listView.TAG, "atEnd startSpringbackAtOverFling scrolly:" + this.listView.getScrollY());
		this.scroller.startScroll(0, oldScrollY, 0, -oldScrollY, listView.getScrollDuration(this.listView.getScrollY()));
		Log.i(this.listView.TAG, "atEnd startSpringbackAtOverFling afterset finay:" + this.scroller.getFinalY());
		this.phase = 2;
		this.listView.setTouchMode(6);
		this.listView.postCompat(FlingRunner.this);
		return true;
	}

	/**
	 * Ends every kind of motion: touch mode -1, phase 0, both posted runnables removed, scroll
	 * state 0 dispatched, scrolling cache released and the scroller aborted.
	 */
	void stopFling() {
		this.listView.setTouchMode(-1);
		this.phase = 0;
		this.listView.removeCallbacks(FlingRunner.this);
		this.listView.removeCallbacks(this.velocityCheck);
		this.listView.dispatchScrollStateChange(0);
		this.listView.releaseScrollingCache();
		this.scroller.abortAnimation();
	}

	void scheduleVelocityCheck() {
		this.listView.postDelayed(this.velocityCheck, 40L);
	}

	@Override
	public void run() {
		int touchMode = this.listView.getTouchMode();
		// Each pass does one frame of work for the current touch mode; any mode other than 3, 4 or
		// 6 stops everything.
		switch (touchMode) {
			default:
				stopFling();
				return;
			// In touch mode 3 a finished scroller ends the pass without stopping; an unfinished
			// one falls through to the fling handling of mode 4.
			case 3:
				if (this.scroller.isFinished()) {
					return;
				}
			case 4:
				boolean more, overfling;
				int delta;
				// Pending adapter changes are laid out first so the child views read below match
				// the data.
				if (this.listView.isDataChanged()) {
					this.listView.layoutChildren();
				}

				// No items or no children leaves nothing to scroll, so the fling stops.
				if ((this.listView.getCount() == 0) || (this.listView.getChildCount() == 0)) {
					stopFling();
				} else {
					more = this.scroller.computeScrollOffset();
					int y = this.scroller.getCurrY();

					// delta is the scroller's movement since the last frame with its sign flipped,
					// e.g. targetY 0 and y 120 give -120. A positive delta anchors on the first
					// visible child, otherwise on the last.
					delta = this.targetY - y;
					if (delta > 0) {
						this.listView.motionPosition = listView.getFirstVisiblePosition();
						View motionView = this.listView.getChildAt(0);
						this.listView.motionViewTop = motionView.getTop();
					} else {
						int offsetToLast = listView.getChildCount() - 1;
						this.listView.motionPosition =  (listView.getFirstVisiblePosition() + offsetToLast);
						View motionView = this.listView.getChildAt(offsetToLast);
						this.listView.motionViewTop = motionView.getTop();
					}
					int motionPosition = this.listView.motionPosition;
					View motionView = this.listView.getChildAt(motionPosition - listView.getFirstVisiblePosition());
					int oldTop = motionView != null ? motionView.getTop() : 0;

					// One frame's scroll is clamped to 80% of the inner height, e.g. plus or minus
					// 799 px for a 1000 px list without padding.
					int height = listView.getHeight() - listView.getPaddingBottom() - listView.getPaddingTop() - 1;
					int overscrollMax = (int) (height * 0.8F);
					int overscroll = Math.max(-overscrollMax, delta);
					overscroll = Math.min(overscrollMax, overscroll);

					boolean atEdge = this.listView.trackMotionScroll(overscroll, overscroll);

					// trackMotionScroll returning true with a nonzero step means the list reached
					// an edge mid-fling.
					overfling = (atEdge) && (overscroll != 0) ? true : false;
					if (overfling) {
						if (more) {
							// The remaining motion becomes an elastic offset on scrollY, then the
							// overfling animation takes over in touch mode 6.
							this.scroller.notifyVerticalEdgeReached(this.listView.getScrollY(), 0, listView.getHeight());

							int dOver = -listView.computeElasticOverscroll(overscroll);
							if (dOver != 0) {
								this.listView.setScrollYSafely(dOver + listView.getScrollY());
							}
							startFlingToOverFling();
							Log.i(this.listView.TAG, "atEnd fling to overfling");
						}
					} else if (more) {
						if (atEdge) {
							this.listView.invalidate();
						}
						// This frame's Y is stored so the next frame's delta is measured from
						// here.
						this.targetY = y;
						this.listView.postCompat(FlingRunner.this);
					} else {
						stopFling();
					}

				}
				break;
			// Touch mode 6 moves the view's scrollY itself instead of the list items.
			case 6:
				OverScroller overfling2 = this.scroller;
				boolean more2 = overfling2.computeScrollOffset();
				int currY;
				if (more2) {
					currY = this.listView.getScrollY();
					int newY = overfling2.getCurrY();

					Log.i(this.listView.TAG, "atEnd  in run overfling scrollY:" + currY + ",currY:" + newY + ",deltaY:" + (newY - currY));

					// At or beyond 1.1 times the height the frame is skipped without updating
					// scrollY, but the runnable is still reposted.
					int height = (int) (this.listView.getHeight() * 1.1F);
					if (listView.getScrollY() >= height) {
						Log.i(this.listView.TAG, "atEnd  in run overfling getScrollY is too large,we ingnore it:" + listView.getScrollY());
						this.listView.postCompat(FlingRunner.this);
						return;
					}

					// crossDown and crossUp report scrollY passing through zero during this frame.
					boolean crossDown = (currY <= 0) && (newY > 0) ? true : false;
					boolean crossUp = (currY >= 0) && (newY < 0) ? true : false;
					Log.i(listView.TAG, "atEnd in run overfling crossDown:" + crossDown + ",crossUp:" + crossUp);
					if (this.phase == 2) {
						if ((crossDown) || (crossUp)) {
							// While springing back in phase 2, a crossing faster than
							// minimumFlingVelocity resets scrollY to 0 and continues as a list
							// fling at the scroller's speed, negative when crossing upward; touch
							// mode 4 is set after startFling because startFling leaves the mode
							// unchanged.
							int curV = crossUp ? -(int) overfling2.getCurrVelocity() : (int) overfling2.getCurrVelocity();
							Log.i(this.listView.TAG, "atEnd 减小overfling的过程中crossDown或crossUp为真, current v:" + curV + ",newScroll:" + newY);
							if ((Math.abs(curV) > this.listView.minimumFlingVelocity)) {
								this.scroller.abortAnimation();
								this.listView.setScrollYSafely(0);
								startFling(curV);
								this.listView.setTouchMode(4);
								listView.invalidate();
								return;
							}
						}
					}
					Log.i(listView.TAG, "atEnd newScroll:" + newY);
					if ((this.phase == 1) && (Math.abs(newY) > 2)) {
					}
					this.listView.setScrollYSafely(newY);
					listView.invalidate();
					this.listView.postCompat(FlingRunner.this);
				} else {
					// When the animation ends, phase 1 or any leftover offset starts a
					// spring-back, which succeeds in mode 6 and returns; otherwise the overfling
					// stops.
					currY = this.listView.getScrollY();
					if (((this.phase == 1) || (currY != 0)) && (startSpringbackAtOverFling())) {
						return;
					}
					stopFling();
					Log.i(listView.TAG, "atEnd this overfling end");
					listView.invalidate();
				}
				break;
		}
	}


}
