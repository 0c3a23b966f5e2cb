/*
 * Composite progress view that stacks a water wave, a water drop overlapping the wave's lower
 * edge, and a circle progress below them, all centered horizontally. Measure hands each child a
 * share of the available size, and layout places the children from the sizes they actually report.
 * setPos forwards progress only to the wave.
 */
package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class XUITransport extends ViewGroup {
    
    private Context context = null;
    
    private XUIWaterWaveProgress waveProgress = null;
    private XUIWaterDropProgress dropProgress = null;
    private XUICircleProgress circleProgress = null;

    public XUITransport(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initChildren();
    }
    
    /**
     * Because of the add order, the wave draws over the drop and the circle draws over both.
     */
    private void initChildren() {
        dropProgress = new XUIWaterDropProgress(context);
        this.addView(dropProgress);
        
        waveProgress = new XUIWaterWaveProgress(context);
        this.addView(waveProgress);
        
        circleProgress = new XUICircleProgress(context);
        this.addView(circleProgress);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = (getWidth()-waveProgress.getMeasuredWidth())/2;
        int top = 0;
        int right = left + waveProgress.getMeasuredWidth();
        int bottom = top + waveProgress.getMeasuredHeight();
        waveProgress.layout(left, top, right, bottom);
        
        int dropLeft = (getWidth()-dropProgress.getMeasuredWidth())/2;
        // The drop's top half overlaps the wave: a 1080-wide view with a 360x200 wave and a
        // 180x100 drop puts the wave at x 360 to 720, y 0 to 200, puts the drop at x 450 to 630, y
        // 150 to 250, and starts the circle at y 250.
        int dropTop = bottom- dropProgress.getMeasuredHeight()/2;
        int dropRight = dropLeft + dropProgress.getMeasuredWidth();
        int dropBottom = dropTop + dropProgress.getMeasuredHeight();
        dropProgress.layout(dropLeft, dropTop, dropRight, dropBottom);
        
        int circleLeft = (getWidth()-circleProgress.getMeasuredWidth())/2;
        int circleRight = circleLeft + circleProgress.getMeasuredWidth();
        int circleBottom = dropBottom + circleProgress.getMeasuredHeight();
        circleProgress.layout(circleLeft, dropBottom, circleRight, circleBottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        
        // water wave progress
        int childWidthSpec = MeasureSpec.makeMeasureSpec(widthSize/3, android.view.View.MeasureSpec.EXACTLY);
        // The wave gets width/3 by height/9*2, the drop width/6 by height/9, and the circle full
        // width by height/3*2; for 1080x900 that is 360x200, 180x100 and 1080x600. Integer
        // division runs first, so remainders are dropped.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(heightSize/9*2, android.view.View.MeasureSpec.EXACTLY);
        // The wave and drop set their own size from their bitmaps in onMeasure, so these specs do
        // not fix their final size.
        waveProgress.measure(childWidthSpec, childHeightSpec);
        
        // water drop progress
        int dropWidthSpec = MeasureSpec.makeMeasureSpec(widthSize/6, android.view.View.MeasureSpec.EXACTLY);
        int dropHeightSpec = MeasureSpec.makeMeasureSpec(heightSize/9, android.view.View.MeasureSpec.EXACTLY);
        dropProgress.measure(dropWidthSpec, dropHeightSpec);
        
        // circle progress
        int circleWidthSpec = MeasureSpec.makeMeasureSpec(widthSize, android.view.View.MeasureSpec.EXACTLY);
        int circleHeightSpec = MeasureSpec.makeMeasureSpec(heightSize/3*2, android.view.View.MeasureSpec.EXACTLY);
        circleProgress.measure(circleWidthSpec, circleHeightSpec);
        
        setMeasuredDimension(widthSize, heightSize);
    }
    
    public void setPos(int pos) {
        waveProgress.setPos(pos);
    }
    
}
