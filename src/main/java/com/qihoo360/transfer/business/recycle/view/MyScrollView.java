/*
 * A ScrollView that, on each finger lift, records the scroll position and posts a ScrollSettleTask
 * built around this view to run 100 ms later. The position, the delay and the listener are
 * package-private fields, so code in this package can read them.
 */
package com.qihoo360.transfer.business.recycle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {  
	
	/**
	 * Delay in milliseconds before the posted check runs.
	 */
	int scrollCheckDelay = 100;
    Runnable scrollChecker;  
      
    int lastScrollY;  
    ScrollStopListener scrollStoppedListener; 
    
    public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		scrollChecker = new ScrollSettleTask(this);  
	}  
      
  
    public void setOnScrollStoppedListener(ScrollStopListener listener){    
        scrollStoppedListener = listener;    
    }    

    /**
     * When the finger lifts, the checker samples the position until the scroll settles.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // The snapshot is taken before posting, so the check has a starting position to
            // compare against.
            lastScrollY = getScrollY();
            // Each lift posts again, and postDelayed does not cancel earlier posts of the same
            // runnable.
            postDelayed(scrollChecker, scrollCheckDelay);
        }
        return super.onTouchEvent(ev);
    }
}
