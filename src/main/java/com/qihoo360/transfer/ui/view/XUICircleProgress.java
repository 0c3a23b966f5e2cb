package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.view.View;

/**
 * A thin ring with an arc turning round it, 3 degrees a frame, redrawn every 10 ms by
 * CircleProgressHandler while running is set.
 */
public class XUICircleProgress extends View {

    Handler handler = null;
    boolean running = false;
    private int frame = 0;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public XUICircleProgress(Context context) {
        super(context);
        float stroke = 3 * context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.argb(60, 255, 255, 255));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(Color.WHITE);
        // Bound to the main looper, so its messages run on the UI thread.
        handler = new CircleProgressHandler(this, context.getMainLooper());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = ringPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        bounds.set(left, top, left + size, top + size);
        canvas.drawOval(bounds, ringPaint);
        // The arc stays still while not running; frame advances only when a draw happens.
        canvas.drawArc(bounds, frame * 3 - 90, 60, false, arcPaint);
        if (running) {
            frame = (frame + 1) % 120;
        }
    }
}
