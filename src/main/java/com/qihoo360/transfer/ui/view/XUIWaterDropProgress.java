/*
 * Animated water drop: while running, each draw stretches the drop bitmap over the view and
 * overlays a wave bitmap that slides downward over a 20-frame cycle. Each draw advances one frame,
 * so the speed follows how often the view is invalidated.
 */
package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class XUIWaterDropProgress extends View {
    
    private Context context = null;
    
    Handler handler = null;
    boolean running = false;
    private int frame = 0;
    
    private Bitmap dropBitmap = null;
    private Bitmap waveBitmap = null;

    public XUIWaterDropProgress(Context context) {
        super(context);
        this.context = context;
        initHandler();
    }
    
    public XUIWaterDropProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initHandler();
    }
    
    private void initHandler() {
        handler = new WaterDropHandler(this, context.getMainLooper());
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        if(running) {
            // frame cycles from 0 to 19; the reset happens before drawing, so 20 is never used as
            // an offset.
            if (frame == 20) frame = 0;
            canvas.drawBitmap(dropBitmap, 
                    new Rect(0, 0, dropBitmap.getWidth(), dropBitmap.getHeight()), 
                    new Rect(0, 0, getWidth(), getHeight()), 
                    null);
            
            // draw wave
            int yMargin = getHeight();
            float factor = (float)getHeight() / (float)2;
            // The offset moves from 0 toward half the height: with height 100, frame 10 gives 10 /
            // 20 * 50 = 25, so the wave fills y 25 to 125, and frame 19 gives 47.
            float yOffset = (float)frame / (float)20 * factor;
            canvas.drawBitmap(waveBitmap, 
                    new Rect(0, 0, waveBitmap.getWidth(), waveBitmap.getHeight()), 
                    new Rect(0, (int)yOffset, getWidth(), (int)yOffset+getHeight()),
                    null);
            
            // frame counter
            frame++;
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size comes from dropBitmap alone; the measure specs are ignored.
        setMeasuredDimension(dropBitmap.getWidth(), dropBitmap.getHeight());
    }

}
