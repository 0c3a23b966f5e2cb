package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/**
 * A wedge that turns round the centre like a radar sweep, 18 degrees each time
 * WipeAnimViewNewRefresher redraws it (every 100 ms while the view is attached).
 */
public class WipeAnimViewNew extends View {
    private static final int STEP_DEGREES = 18;

    final Handler handler = new Handler();
    private final Runnable refresher = new WipeAnimViewNewRefresher(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int angle = 0;

    public WipeAnimViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.argb(120, 255, 255, 255));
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
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        bounds.set(left, top, left + size, top + size);
        canvas.drawArc(bounds, angle - 90, 60, true, paint);
        angle = (angle + STEP_DEGREES) % 360;
    }
}
