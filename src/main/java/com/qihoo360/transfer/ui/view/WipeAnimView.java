package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar that sweeps down the view and starts again at the top, one step each time
 * WipeAnimRefresher redraws it (every 100 ms while the view is attached).
 */
public class WipeAnimView extends View {
    private static final int STEPS = 20;

    final Handler handler = new Handler();
    private final Runnable refresher = new WipeAnimRefresher(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int step = 0;

    public WipeAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.argb(160, 255, 255, 255));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.post(refresher);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(refresher);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float barHeight = getHeight() / (float) STEPS * 2;
        float top = getHeight() * step / (float) STEPS - barHeight / 2;
        canvas.drawRect(0, top, getWidth(), top + barHeight, paint);
        step = (step + 1) % STEPS;
    }
}
