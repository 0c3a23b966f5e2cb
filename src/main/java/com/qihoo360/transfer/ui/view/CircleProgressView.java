/*
 * Draws a filled pie wedge over the ImageView's own content, starting at twelve o'clock and
 * sweeping clockwise in proportion to progress/max. The wedge appears only while both padding and
 * progress are above zero. Calling setPadding(0) resets progress and redraws, which hides the
 * wedge. The centre is fixed from the view size at the first draw.
 */
package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleProgressView extends ImageView {

    private Paint progressPaint;

    private Paint backgroundPaint;

    /**
     * Inset of the wedge from the view's horizontal edge. Zero turns drawing off.
     */
    private int padding = 0;

    private int max = 100;

    private int progress;

    /**
     * The centre is captured only once, so a later size change keeps the old centre.
     */
    private boolean firstDraw = true;

    private int centerX;

    private int centerY;

    private float arcRadius;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        int color = Color.rgb(0, 152, 84);
        progressPaint.setColor(color);
        progressPaint.setStyle(Paint.Style.FILL);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.GRAY);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (firstDraw) {
            centerX = getWidth() / 2;
            centerY = getHeight() / 2;
            firstDraw = false;
        }

        if (padding > 0) {
            // 绘制扇形
            arcRadius = centerX - padding + 3;
            if (progress > 0) {
                float r = arcRadius;
                RectF f = new RectF();
                f.left = centerX - r;
                f.top = centerY - r;
                f.right = centerX - r + 2 * r;
                f.bottom = centerY - r + 2 * r;
                // Sweep example: progress 25 of 100 gives 90 degrees. Passing true joins the arc
                // ends to the centre, which makes a filled sector.
                canvas.drawArc(f, -90, 360 * ((float) progress / max), true, progressPaint);
            }
        }
    }

    public void setMax(int max) {
        this.max = max;
    }

    /**
     * This overloads View.setPadding rather than overriding it and never calls it, so the view's
     * real padding stays untouched.
     */
    public void setPadding(int padding) {
        if (padding == 0) {
            progress = 0;
            postInvalidate();
        }
        this.padding = padding;
    }

    public void setProgress(int progress) {
        // Values above max are clamped. Negative values are stored but never drawn, because onDraw
        // requires progress > 0.
        this.progress = progress > max ? max : progress;
        postInvalidate();
    }
}
