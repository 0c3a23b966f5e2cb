/*
 * Flips a view about its X axis around a fixed pivot over 1.5 seconds and reports each frame's
 * time to an optional listener. initialize creates the Camera that every frame uses, so it must
 * run first.
 */
package com.qihoo360.transfer.ui.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Rotates a view around the X axis, pushing it back in depth halfway through.
 */
public class FlipAnimation extends Animation {

    private final float pivotY, pivotX;
    private final boolean reverse;
    private Camera camera;
    private InterpolatedTimeListener interpolatedTimeListener;

    /**
     * @param pivotX pivot point x
     * @param pivotY pivot point y
     * @param reverse rotate from 0 to 180 degrees instead of from 360 to 180
     */
    public FlipAnimation(float pivotX, float pivotY, boolean reverse) {
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.reverse = reverse;
        setDuration(1500L);
    }

    public void setInterpolatedTimeListener(InterpolatedTimeListener listener) {
        interpolatedTimeListener = listener;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        if (interpolatedTimeListener != null) {
            interpolatedTimeListener.interpolatedTime(interpolatedTime);
        }
        float from = 0, to = 0;
        // After the halfway point the angle is shifted back by 180, so the flip ends at 0.
        // Non-reverse goes from 360 to 270, then from 90 to 0. Reverse goes from 0 to 90, then
        // from -90 to 0.
        boolean centerFlipped = interpolatedTime > 0.5f;

        if (reverse) {
            from = 180;
            to = 0;
        } else if (!reverse) {
            from = 180;
            to = 360;
        }

        float degrees = (from - to) * interpolatedTime + to;
        if (centerFlipped) {
            degrees -= 180;
        }

        // Depth peaks at 155 when t = 0.5 and is 0 at both ends; for example, t = 0.25 gives 0.25
        // × 310 = 77.5.
        float depth = (0.5f - Math.abs(interpolatedTime - 0.5f)) * 310;
        Matrix matrix = transformation.getMatrix();
        camera.save();
        camera.translate(0, 0, depth);
        camera.rotateX(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // Translating by the pivot before and after the rotation makes it turn around (pivotX,
        // pivotY) and not around the view's origin.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }

    @Override
    public void initialize(int viewWidth, int viewHeight, int parentWidth, int parentHeight) {
        super.initialize(viewWidth, viewHeight, parentWidth, parentHeight);
        camera = new Camera();
    }

}
