/*
 * Container that fills its whole area with a ViewPager and overlays a horizontal LinearLayout
 * indicator near the bottom. Both children are created at construction and are sized and placed by
 * hand.
 */
package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qihoo360.transfer.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class XUIViewPager extends ViewGroup {
    
    private Context context = null;
    
    private List pages = null;
    private ViewPager viewPager = null;
    private LinearLayout indicator = null;
    
    private int pageIndex = 0;
    private int pageCount = 0;
    
    public XUIViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }
    
    private void initViews() {
        pages = new ArrayList();
        viewPager = new ViewPager(context);
        this.addView(viewPager);

        indicator = new LinearLayout(context);
        // These are ViewGroup LayoutParams with wrap-content on both axes; measurement below uses
        // a zero spec instead.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        indicator.setLayoutParams(params);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        // Added after the pager, so it is drawn on top of the pager.
        this.addView(indicator);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // viewpager
        int left = 0;
        int top = 0;
        int right = left + viewPager.getMeasuredWidth();
        int bottom = top + viewPager.getMeasuredHeight();
        viewPager.layout(left, top, right, bottom);
        
        // indicator
        int indicatorL = (getWidth()-indicator.getMeasuredWidth())/2;
        // The indicator is centered horizontally with its bottom 40 dp above the view's bottom: a
        // height of 1200, an indicator 20 px tall and density 2 give a top of 1200 - 20 - 80 =
        // 1100.
        int indicatorT = getHeight() - indicator.getMeasuredHeight() - DensityUtil.dpToPx(context, 40);
        int indicatorR = indicatorL + indicator.getMeasuredWidth();
        int indicatorB = indicatorT + indicator.getMeasuredHeight();
        
        indicator.layout(indicatorL, indicatorT, indicatorR, indicatorB);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        
        // pager
        int pageW = MeasureSpec.makeMeasureSpec(widthSize, android.view.View.MeasureSpec.EXACTLY);
        // The pager takes exactly the parent's spec sizes whatever their mode, and so does this
        // view.
        int pageH = MeasureSpec.makeMeasureSpec(heightSize, android.view.View.MeasureSpec.EXACTLY);
        viewPager.measure(pageW, pageH);
        // A zero spec means UNSPECIFIED, so the indicator takes the natural size of its children.
        indicator.measure(0, 0);
        
        setMeasuredDimension(widthSize, heightSize);
    }
}
