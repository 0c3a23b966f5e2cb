/*
 * Polls a scroll view's vertical offset. If the offset equals the one from the previous check, the
 * stop listener is notified when set; otherwise the offset is saved and scrollChecker is posted
 * again after scrollCheckDelay.
 */
package com.qihoo360.transfer.business.recycle.view;

class ScrollSettleTask implements Runnable {
	
	final MyScrollView scrollView;
	
	ScrollSettleTask(MyScrollView myScrollView) {
		scrollView = myScrollView;
	}
	
	public void run() {
		int scrollY = scrollView.getScrollY();
		if (scrollView.lastScrollY - scrollY == 0) {
			if (scrollView.scrollStoppedListener != null) {
				scrollView.scrollStoppedListener.onScrollStop();
			}
		} else {
			scrollView.lastScrollY = scrollView.getScrollY();
			scrollView.postDelayed(scrollView.scrollChecker, scrollView.scrollCheckDelay);
		}
	}
}
