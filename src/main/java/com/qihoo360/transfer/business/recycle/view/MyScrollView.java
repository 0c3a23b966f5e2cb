package com.qihoo360.transfer.business.recycle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {  
	
	int scrollCheckDelay = 100;
    Runnable scrollChecker;  
      
    int lastScrollY;  
    ScrollStopListener scrollStoppedListener; 
    
    public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// One checker per view, created here and bound to it. scrollStoppedListener stays null
		// until it is set.
		scrollChecker = new ScrollSettleTask(this);  
	}  
      
  
    public void setOnScrollStoppedListener(ScrollStopListener listener){    
        scrollStoppedListener = listener;    
    }    
}
