/*
 * Draws a circular progress ring over the ImageView's content. It draws a gray full circle, then a
 * green arc on top that starts at twelve o'clock and sweeps clockwise by progress/max. Both
 * strokes are padding pixels wide, so setPadding(int) rebuilds the paints and also applies that
 * padding on all four sides through super. While padding is zero nothing is drawn and progress
 * stays zero. The four-argument setPadding is overridden to do nothing.
 */
package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ProgressImageView extends ImageView {

    private int progress;
    private int max = 100;
    private int padding = 0;

    private Paint progressPaint;

    private Paint backgroundPaint;

    private boolean firstDraw = true;

    private int centerX;
    private int centerY;

    private float radius;

    /**
     * This constructor does not call initPaints. The paints stay null until setPadding(int) is
     * called with a value different from the current one.
     */
    public ProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        int color = Color.rgb(0, 152, 84);
        progressPaint.setColor(color);
        progressPaint.setStyle(Paint.Style.STROKE);
        // The stroke width is read from padding at the time of the call, so the paints must be
        // rebuilt whenever padding changes.
        progressPaint.setStrokeWidth(padding);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(Color.GRAY);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(padding);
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
            radius = 0;
            // Uses the smaller half-dimension. For example, 200 by 160 with padding 12 gives 80 -
            // 6 - 10 = 64. padding/2 is integer division, so padding 5 subtracts only 2.
            if (centerX < centerY) {
                radius = centerX - padding/2 - 10;
            } else {
                radius = centerY - padding/2 - 10;
            }
            // 底圆
            canvas.drawCircle(centerX, centerY, radius, backgroundPaint);

            if (progress > 0) {
                RectF f = new RectF();
                f.left = centerX - radius;
                f.top = centerY - radius;
                f.right = centerX - radius + 2 * radius;
                f.bottom = centerY - radius + 2 * radius;

                // useCenter false strokes an open arc over the base circle. Progress 50 of 100
                // sweeps 180 degrees.
                canvas.drawArc(f, -90, 360 * ((float) progress / max), false, progressPaint);
            } 
        }
    }

    public void setMax(int max) {
        this.max = max;
    }

    /**
     * Padding set through the standard four-value call is dropped. Only setPadding(int) changes
     * this view's padding.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {   
    }
    
    public void setPadding(int padding) {
        if(this.padding != padding) {
            this.padding = padding;
            // The super call reaches ImageView's four-argument implementation directly and
            // bypasses the empty override above.
            super.setPadding(padding, padding, padding, padding);
            initPaints();
            if(this.padding == 0)
                progress = 0;
            postInvalidate();
        }
    }

    public void setProgress(int progress) {
        // Progress set while padding is zero is dropped rather than stored.
        if(padding == 0) return;
        this.progress = progress > max ? max : progress;
        postInvalidate();
    }
}
