/*
 * Draws ringCount concentric circles around a centre, one highlighted with a brighter stroke and
 * the rest faint. On every onDraw pass it moves the highlight one ring inward by decrementing
 * currentRing. The sizing fields, the centre and the animating flag are package-visible and are
 * not assigned in this class. A ReceiveRingLayoutListener and a ReceiveRingHandler on the main
 * looper are each given this view at construction. Nothing is drawn until animating is true.
 */
package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.qihoo360.transfer.util.DensityUtil;

import java.lang.reflect.Method;

public class DiffuseReceiveRingView extends View {

    int ringStep = 0;
    int ringCount = 0;
    int centerX = 0;
    int centerY = 0;
    int currentRing = 1; // 当前绘制的圈
    boolean animating = false;
    private boolean paused = false;

    private Paint strokePaint;
    private Paint trailPaint;

    Context context;

    Handler handler = null;

    boolean finished = false;

    public DiffuseReceiveRingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // context must be set before initPaints runs, because initPaints uses it for the dp stroke
        // width and for the main looper.
        this.context = context;
        initPaints();
        try {
            // Requests a software layer (type 1) through reflection where setLayerType exists. If
            // the lookup or the call fails, the request is skipped silently.
            Method setLayerType = View.class.getDeclaredMethod("setLayerType", new Class[] { Integer.TYPE, Paint.class });
            setLayerType.invoke(this, new Object[] { 1, null });
        } catch (Exception e) {
        }
    }

    private void initPaints() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        int color = Color.argb(178, 255, 255, 255);
        strokePaint.setColor(color);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(DensityUtil.dpToPx(context, 2.0F));

        trailPaint = new Paint();
        trailPaint.setAntiAlias(true);
        color = Color.argb(25, 255, 255, 255);
        trailPaint.setColor(color);
        trailPaint.setStyle(Paint.Style.STROKE);
        trailPaint.setStrokeWidth(DensityUtil.dpToPx(context, 2.0F));

        getViewTreeObserver().addOnGlobalLayoutListener(new ReceiveRingLayoutListener(this));
        handler = new ReceiveRingHandler(this, context.getMainLooper());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!animating) {
            return;
        }
        if (paused) return;
        // 高亮圈逐帧向内移动
        for (int i = 1; i <= ringCount; i++) {
            // Radii start at two steps. With ringStep 10 and ringCount 3 the radii are 20, 30 and
            // 40.
            int r = ringStep * (i + 1);// 半径
            RectF f = new RectF();
            f.left = centerX - r;
            f.top = centerY - r;
            f.right = centerX + r;
            f.bottom = centerY + r;
            if (currentRing == i) {
                // A sweep of -360 with useCenter false strokes a full circle outline, drawn
                // counter-clockwise.
                canvas.drawArc(f, 0, -360, false, strokePaint);
            } else {
                canvas.drawArc(f, 0, -360, false, trailPaint);
            }
        }
        // Once currentRing falls below 1, no ring matches and every ring is drawn faint.
        currentRing--;
    }
}
