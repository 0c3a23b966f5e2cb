/*
 * Draws an animated checkbox glyph as a circle plus a check bitmap, either as a stroked ring or as
 * a filled disc. A change in the checked state reaches onStateChange, which flips the checked flag
 * and calls start. start stamps the start time and schedules the shared tick runnable, and
 * scheduleSelf marks the drawable running. Each tick then calls advanceAnimation, which recomputes
 * progress from the elapsed time, reschedules itself about every 16 ms and invalidates. draw picks
 * a style, and the style picks an animation for the current checked flag, reading progress,
 * running, the colors and the bounds set by onBoundsChange. All draw steps share one Paint, so
 * each step sets its color, style and stroke before it draws.
 */
package com.garronia.animator.widget.button.util;

import android.animation.TimeInterpolator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.view.animation.OvershootInterpolator;

public class CheckBoxDrawable extends Drawable implements Animatable {
    private int ringWidth;
    /**
     * onStateChange queries this for the color that matches the current state set; the builder
     * supplies a black single-color list when no tint was given.
     */
    private ColorStateList colorStates;
    private Context context;
    private Bitmap checkIcon;
    /**
     * Every drawing step uses this one Paint, and setAlpha and setColorFilter change it, so they
     * affect all later frames.
     */
    private Paint paint;
    private int checkColor;
    /**
     * The interpolator, that will be used by the animations.
     */
    private TimeInterpolator interpolator;
    private int uncheckedColor;
    private int checkedColor;
    /**
     * fromColor and toColor are the two ends of the current color blend. Each draw style
     * overwrites both from the checked and unchecked colors on every frame, so the values that
     * onStateChange stores last only until the next draw.
     */
    private int fromColor;
    private int toColor;
    private int drawStyle;
    private int dimColor;
    private int lightDimColor;
    /**
     * Pivot for the fill-style scale; onBoundsChange sets it to the center of the bounds.
     */
    private float centerX;
    private float centerY;
    private int circleRadius;
    private int innerRadius;
    /**
     * Animation fraction; advanceAnimation sets it to elapsed time divided by duration, clamped at
     * 1, and resetStartTime sets it back to 0.
     */
    private float progress;
    private float startProgress = -1;
    private int intrinsicWidth;
    private int intrinsicHeight;
    private boolean checked = false;
    private boolean suppressAnimation = false;
    private boolean animateOnChange = true;
    private int size;
    private long startTime;
    /**
     * Becomes true on any scheduleSelf call and false when advanceAnimation reaches progress 1 or
     * stop runs; every draw path checks it to choose between the animated frame and the resting
     * frame.
     */
    private boolean running = false;

    private static final float[] keyframeValues = {
            0.0f,
            0.473f,
            0.367f,
            0.839f,
            1.0f,
            0.207f
    };
    /**
     * 1 dp in pixels; in the unchecked fill style it widens the checkedColor disc, which leaves a
     * rim around the inner circle.
     */
    private float padding;
    private int strokeWidth;

    private RectF circleBounds;
    private RectF iconBounds;
    private int duration;

    /**
     * Rebuilt on each ring frame from circleBounds shrunk by the computed inset; its center and
     * half-width place the thick stroke.
     */
    RectF ringRect;
    private Path path;
    /**
     * A single instance, so stop can unschedule exactly the runnable that start and
     * advanceAnimation posted.
     */
    private final Runnable tickRunnable = new AnimationTicker(this);

    CheckBoxDrawable(Context context,
                     int intrinsicWidth,
                     int intrinsicHeight,
                     int drawStyle,
                     int size,
                     int ringWidth,
                     int strokeWidth,
                     ColorStateList colorStates,
                     int checkColor,
                     int duration,
                     int uncheckedColor,
                     int checkedColor) {
        this.context = context;
        padding = DimenUtils.dpToPx(context, 1);
        this.drawStyle = drawStyle;

        this.intrinsicWidth = intrinsicWidth;
        this.intrinsicHeight = intrinsicHeight;
        this.size = size;
        this.ringWidth = ringWidth;
        this.strokeWidth = strokeWidth;
        this.colorStates = colorStates;
        this.checkColor = checkColor;
        this.duration = duration;

        paint = new Paint();
        paint.setAntiAlias(true);
        this.uncheckedColor = uncheckedColor;
        this.checkedColor = checkedColor;

        circleBounds = new RectF();
        iconBounds = new RectF();

        path = new Path();
        // check mark bitmap resource
        checkIcon = BitmapFactory.decodeResource(context.getResources(), 2130837693);

        // OvershootInterpolator returns values above 1 before it settles at 1, so scales taken
        // from it briefly enlarge the shape past full size.
        interpolator = new OvershootInterpolator();
        // Black at alpha (int)(255 * .4) = 102; the resting inner color of the unchecked fill
        // style and one end of the fill blends.
        dimColor = Color.argb((int) (255 * .4), 0, 0, 0);
        lightDimColor = Color.argb((int) (255 * .4), 219, 219, 219);
    }

    /**
     * Reads the same uptime clock as advanceAnimation, so the difference between the two readings
     * is the elapsed animation time.
     */
    private void resetStartTime() {
        startTime = SystemClock.uptimeMillis();
        progress = 0;
    }

    /**
     * draw calls this for any drawStyle other than 0. The checked state grows the disc together
     * with the check, and the unchecked state draws the rimmed dim circle.
     */
    private void drawFillStyle(Canvas canvas) {
        if (checked) {
            fromColor = checkedColor;
            toColor = uncheckedColor;
            drawFillCircleCompat(canvas);
        } else {
            fromColor = uncheckedColor;
            toColor = checkedColor;
            drawFillCircle(canvas);
        }
    }

    /**
     * AnimationTicker runs this on each tick. With duration 400, at 100 ms after start progress is
     * 0.25 and the next tick is queued 16 ms later. At 400 ms or later the clamp gives exactly 1,
     * running becomes false, nothing is rescheduled, and the final invalidate draws the resting
     * frame.
     */
    final void advanceAnimation() {
        progress = Math.min(1f, (float) (SystemClock.uptimeMillis() - startTime) / duration);

        if (progress == 1.0f) {
            running = false;
        }

        if (isRunning()) {
            scheduleSelf(tickRunnable, SystemClock.uptimeMillis() + 16);
        }
        invalidateSelf();
    }

    /**
     * Used when drawStyle is 0. Checking fills the ring and then grows the check; unchecking
     * shrinks the check and then thins the fill back to an outline.
     */
    private void drawStrokeStyle(Canvas canvas) {
        if (checked) {
            fromColor = checkedColor;
            toColor = uncheckedColor;
            drawRingTransition(canvas);
        } else {
            fromColor = uncheckedColor;
            toColor = checkedColor;
            drawRingCollapse(canvas);
        }
    }

    /**
     * Checked fill frame. On API levels above 10, the canvas is scaled around the center by the
     * interpolated progress, so the disc and the check pop in and overshoot; older levels draw at
     * full size. While running, the paint blends from dimColor toward toColor, and at rest it is
     * toColor. save and restore keep the scale from affecting later drawing.
     */
    @TargetApi(11)
    private void drawFillCircleCompat(Canvas canvas) {
        canvas.save();
        float scale;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            scale = interpolator.getInterpolation(progress);
            if (isRunning()) {
                paint.setColor(ColorBlender.blend(dimColor, toColor, progress));
                progress = interpolator.getInterpolation(progress);
                canvas.scale(scale, scale, centerX, centerY);
                if (progress < 0.4f) {
                    canvas.drawCircle(circleBounds.centerX(), circleBounds.centerY(), circleRadius, paint);
                } else {
                    canvas.drawCircle(circleBounds.centerX(), circleBounds.centerY(), circleRadius, paint);
                }
                canvas.drawBitmap(checkIcon, null, iconBounds, paint);
            } else {
                paint.setColor(toColor);
                canvas.drawCircle(circleBounds.centerX(), circleBounds.centerY(), circleRadius, paint);
                canvas.drawBitmap(checkIcon, null, iconBounds, paint);
            }
        } else {
            if (isRunning()) {
                paint.setColor(ColorBlender.blend(dimColor, toColor, progress));
                if (progress < 0.4f) {
                    canvas.drawCircle(circleBounds.centerX(), circleBounds.centerY(), circleRadius, paint);
                } else {
                    canvas.drawCircle(circleBounds.centerX(), circleBounds.centerY(), circleRadius, paint);
                }
                canvas.drawBitmap(checkIcon, null, iconBounds, paint);
            } else {
                paint.setColor(toColor);
                canvas.drawCircle(circleBounds.centerX(), circleBounds.centerY(), circleRadius, paint);
                canvas.drawBitmap(checkIcon, null, iconBounds, paint);
            }
        }
        canvas.restore();
    }

    /**
     * Unchecked fill frame. It draws a checkedColor disc of radius width/2 + padding, then the
     * inner circle of circleRadius over it, which leaves a rim as wide as the padding, then the
     * check bitmap. While running on API 11 or later, the whole group scales by the interpolated
     * progress, and the inner color blends from fromColor to dimColor; at rest the inner color is
     * dimColor.
     */
    @TargetApi(11)
    private void drawFillCircle(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        canvas.save();
        if (isRunning()) {
            float scale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                scale = interpolator.getInterpolation(progress);
                canvas.scale(scale, scale, centerX, centerY);
            }
            paint.setColor(checkedColor);
            canvas.drawCircle(circleBounds.centerX(), circleBounds.centerY(), circleBounds.width() / 2 + padding, paint);
            paint.setColor(ColorBlender.blend(fromColor, dimColor, progress));
            canvas.drawCircle(circleBounds.centerX(), circleBounds.centerY(), circleRadius, paint);
        } else {
            paint.setColor(checkedColor);
            canvas.drawCircle(circleBounds.centerX(), circleBounds.centerY(), circleBounds.width() / 2 + padding, paint);
            paint.setColor(dimColor);
            canvas.drawCircle(circleBounds.centerX(), circleBounds.centerY(), circleRadius, paint);
        }
        canvas.drawBitmap(checkIcon, null, iconBounds, paint);

        canvas.restore();
    }

    /**
     * Checked stroke animation in two phases. During the first 40% of progress, a ring thickens
     * inward while the color blends from fromColor to toColor. For the rest, a solid toColor disc
     * is drawn and the check scales from 0 up to full size around the icon center.
     */
    private void drawRingTransition(Canvas canvas) {
        if (isRunning()) {

            if (progress < 0.4f) {
                float colorFrac, radius, inset;
                // Example with size 36, strokeWidth 4 and progress 0.2: colorFrac is 0.5, radius 8
                // and inset 5.5, so the stroke is centered 12.5 px from the middle and covers 8.5
                // to 16.5 px. At colorFrac 1 it covers 0.5 to 16.5 px, nearly the whole disc.
                colorFrac = progress / .40f;
                radius = (size - strokeWidth) / 2.0f * colorFrac;
                inset = radius / 2.0f + strokeWidth / 2.0f - 0.5f;


                paint.setColor(ColorBlender.blend(fromColor, toColor, colorFrac));
                paint.setStrokeWidth(radius);
                paint.setStyle(Paint.Style.STROKE);

                ringRect = new RectF(circleBounds.left + inset,
                        circleBounds.top + inset,
                        circleBounds.right - inset,
                        circleBounds.bottom - inset);
                canvas.drawCircle(ringRect.centerX(), ringRect.centerY(), ringRect.width() / 2, paint);
                // Restores the normal stroke width to draw the outer outline over the growing
                // fill.
                paint.setStrokeWidth(strokeWidth);
                canvas.drawCircle(circleBounds.centerX(), circleBounds.centerY(), circleBounds.width() / 2, paint);
            } else {
                // Maps progress 0.4 to 1 onto 0 to 1; progress 0.7 gives 0.5, a half-size check.
                float checkFrac = (progress - .40f) / 0.60f;

                paint.setColor(toColor);
                paint.setStrokeWidth(strokeWidth);
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawCircle(circleBounds.centerX(), circleBounds.centerY(), circleBounds.width() / 2, paint);

                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeJoin(Paint.Join.MITER);
                paint.setStrokeCap(Paint.Cap.BUTT);
                paint.setColor(checkColor);

                canvas.save();
                canvas.scale(checkFrac, checkFrac, iconBounds.centerX(), iconBounds.centerY());
                canvas.drawBitmap(checkIcon, null, iconBounds, paint);
                canvas.restore();
            }
        } else {
            // Resting checked frame: the same as the end of the animation, with the check at full
            // scale.
            paint.setColor(toColor);
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            canvas.drawCircle(circleBounds.centerX(), circleBounds.centerY(), circleBounds.width() / 2, paint);

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.MITER);
            paint.setStrokeCap(Paint.Cap.BUTT);
            paint.setColor(checkColor);

            canvas.save();
            canvas.scale(1.0f, 1.0f, iconBounds.centerX(), iconBounds.centerY());
            canvas.drawBitmap(checkIcon, null, iconBounds, paint);
            canvas.restore();
        }
    }

    /**
     * Unchecked stroke animation, split at 60% of progress. First the check shrinks on a fromColor
     * disc; then the fill ring thins back toward the outline while the color blends to toColor.
     */
    private void drawRingCollapse(Canvas c) {
        if (isRunning()) {
            if (progress < 0.6f) {
                float iconScale, left, top, colorFrac;

                iconScale = size - strokeWidth * 2;
                left = circleBounds.left + strokeWidth;
                top = circleBounds.top + strokeWidth;
                // Progress 0.3 gives colorFrac 0.5, so the check is drawn at half size; at 0.6 it
                // reaches zero.
                colorFrac = progress / .60f;

                paint.setColor(fromColor);
                paint.setStrokeWidth(strokeWidth);
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                c.drawCircle(circleBounds.centerX(), circleBounds.centerY(), circleBounds.width() / 2, paint);

                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeJoin(Paint.Join.MITER);
                paint.setStrokeCap(Paint.Cap.BUTT);
                paint.setColor(checkColor);

                c.save();
                c.scale(1-colorFrac, 1-colorFrac, iconBounds.centerX(), iconBounds.centerY());
                c.drawBitmap(checkIcon, null, iconBounds, paint);
                c.restore();
            } else {
                float colorFrac, radius, inset;

                // Equal to (progress - 0.6) / 0.4. Progress 0.8 gives 0.5, so the ring is half its
                // full thickness, radius 8 for size 36 and strokeWidth 4.
                colorFrac = (progress + .40f - 1) / .40f;

                radius = (size - strokeWidth) / 2.0f * (1 - colorFrac);
                inset = radius / 2.0f + strokeWidth / 2.0f - 0.5f;

                paint.setColor(ColorBlender.blend(fromColor, toColor, colorFrac));
                paint.setStrokeWidth(radius);
                paint.setStyle(Paint.Style.STROKE);

                ringRect = new RectF(circleBounds.left + inset,
                        circleBounds.top + inset,
                        circleBounds.right - inset,
                        circleBounds.bottom - inset);

                c.drawCircle(ringRect.centerX(), ringRect.centerY(), ringRect.width() / 2, paint);

                paint.setStrokeWidth(strokeWidth);

                c.drawCircle(circleBounds.centerX(), circleBounds.centerY(), circleBounds.width() / 2, paint);
            }
        } else {
            // Resting unchecked frame: only the toColor outline.
            paint.setColor(toColor);
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            c.drawCircle(circleBounds.centerX(), circleBounds.centerY(), circleBounds.width() / 2, paint);
        }
    }

    public void setSuppressAnimation(boolean state) {
        suppressAnimation = state;
    }

    public void setAnimateOnChange(boolean state) {
        animateOnChange = state;
    }

    @Override
    public void draw(Canvas c) {

        // 0 selects the ring style; any other value selects the filled style.
        if (drawStyle == 0) {
            drawStrokeStyle(c);
        } else {
            drawFillStyle(c);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        return intrinsicHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return intrinsicWidth;
    }

    @Override
    public int getMinimumHeight() {
        return intrinsicHeight;
    }

    @Override
    public int getMinimumWidth() {
        return intrinsicWidth;
    }

    /**
     * Translucent because only circles and a bitmap are drawn, which leaves the corners of the
     * bounds uncovered.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    /**
     * Returning true makes the framework pass state changes to onStateChange, which is what starts
     * the check animation.
     */
    @Override
    public boolean isStateful() {
        return true;
    }

    /**
     * Centers a 32 dp icon square and a size-pixel circle square on the bounds. The halves use
     * integer division, so size 37 gives a 36 px circle square and circleRadius 18. The drawing
     * methods read these fields, so drawing before the first bounds change uses empty rectangles.
     */
    @Override
    protected void onBoundsChange(Rect bounds) {
        int icon = DimenUtils.dpToPx(context, 32);
        iconBounds.set(bounds.exactCenterX() - icon / 2, bounds.exactCenterY() - icon / 2, bounds.exactCenterX() + icon / 2, bounds.exactCenterY() + icon / 2);
        circleBounds.set(bounds.exactCenterX() - size / 2, bounds.exactCenterY() - size / 2, bounds.exactCenterX() + size / 2, bounds.exactCenterY() + size / 2);
        circleRadius = size / 2;
        innerRadius = (int) (circleRadius * 0.6f);
        centerX = iconBounds.centerX();
        centerY = iconBounds.centerY();
    }

    /**
     * The checked flag comes from state_checked in the set, and the color comes from colorStates
     * with the current toColor as fallback. A flip of the checked flag starts the animation only
     * if suppressAnimation is not set and animateOnChange is not cleared. When the color is new
     * and the animation is running, the old toColor becomes fromColor, so the blend continues from
     * the color being approached; at rest both ends jump to the new color. Returning true asks the
     * framework to redraw.
     */
    @Override
    protected boolean onStateChange(int[] stateSet) {
        boolean changed = false;
        boolean state = StateUtils.hasState(stateSet, android.R.attr.state_checked);
        int c = colorStates.getColorForState(stateSet, toColor);
        if (checked != state) {
            checked = state;
            if (!suppressAnimation && animateOnChange) start();
            changed = true;
        }

        if (toColor != c) {
            fromColor = isRunning() ? toColor : c;
            toColor = c;
            changed = true;
        } else if (!isRunning()) {
            fromColor = c;
        }

        return changed;
    }

    /**
     * Every scheduling marks the drawable running before posting, so start and advanceAnimation do
     * not set the flag themselves.
     */
    @Override
    public void scheduleSelf(Runnable what, long when) {
        running = true;

        super.scheduleSelf(what, when);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    /**
     * Restarts from progress 0 even in the middle of an animation, posts the first tick 16 ms
     * ahead and draws frame zero at once.
     */
    @Override
    public void start() {
        resetStartTime();
        scheduleSelf(tickRunnable, SystemClock.uptimeMillis() + 16);
        invalidateSelf();
    }

    /**
     * Leaves progress where it is; because running is false, the next draw shows the resting
     * frame.
     */
    @Override
    public void stop() {
        running = false;
        unscheduleSelf(tickRunnable);
        invalidateSelf();
    }
}
