/*
 * Navigation bar variant that, after the parent's layout, computes a right-aligned button origin.
 */
package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.util.AttributeSet;

public class XUINavigationBarRightBtn extends XUINavigationBar {
    
    public XUINavigationBarRightBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The right gap is the vertical margin plus 1.2 button widths: width 720, height 96 and a
        // 100x64 button give 720 - 16 - 120 = 584, with top 16.
        int btnLeft = getWidth() - (getHeight() - buttonHeight)/2 - (int)(buttonWidth*1.2);
        int btnTop = (getHeight()-buttonHeight)/2;
    }

}
