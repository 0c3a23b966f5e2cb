/*
 * Places children in lines along one axis and starts a new line when a child asks for one or when
 * the line would exceed a constrained size. onMeasure does all the placement work: it measures
 * each visible child, decides the line breaks, and stores the child's top-left corner in its
 * LayoutParams. onLayout only applies those stored positions, so it relies on a measure pass
 * having run first. Spacing comes from a child's own margins when they are set and from the
 * layout-wide defaults otherwise. An optional debug mode draws spacing arrows and line-break ticks
 * over the children.
 */
package com.qihoo360.transfer.business.recycle.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo360.cloneit.R;

// 此控件只支持横向排列和纵向排列, 不支持交叉排列
public class FlowLayout extends ViewGroup {
    /**
     * Default horizontal gap in pixels for children without their own horizontal margin.
     */
    private int horizontalSpacing = 0;
    /**
     * Default vertical gap in pixels for children without their own vertical margin.
     */
    private int verticalSpacing = 0;
    /**
     * 0 lays children out left to right in rows; any other value stacks them top to bottom in
     * columns.
     */
    private int orientation = 0;
    /**
     * When true, drawChild overlays spacing arrows and line-break markers on each child.
     */
    private boolean debugDraw = false;

    public FlowLayout(Context context) {
        super(context);
        // With null attrs only theme defaults apply, so the spacing values and orientation fall
        // back to the defaults in readAttributes.
        readAttributes(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	readAttributes(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    /**
     * A child's own vertical margin wins whenever it differs from the -1 sentinel.
     */
    private int getItemVerticalSpacing(LayoutParams params) {
        if (params.hasVerticalMargin()) {
            return params.verticalMargin;
        } else {
            return verticalSpacing;
        }
    }

    protected LayoutParams newDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public LayoutParams createLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Only width and height are copied from the foreign params, so the margins stay unset and
     * newLine stays false.
     */
    protected LayoutParams convertLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return newDefaultLayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return convertLayoutParams(p);
    }
    
    /**
     * Returning false for foreign params makes the framework convert them through
     * generateLayoutParams, which is what lets onLayout and onMeasure cast to LayoutParams.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            // posX and posY are relative to this view and already include padding, set during
            // onMeasure.
            child.layout(params.posX, params.posY, params.posX + child.getMeasuredWidth(), params.posY + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Content space inside the padding. Under UNSPECIFIED the spec size carries no limit, and
        // only the wrap test below ignores it.
        int selfWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        int selfHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        // 横向排列时, 使用 selfWidth 和宽度模式来判断是否换行
        // 纵向排列时, 使用 selfHeight 和高度模式来判断是否换行

        int selfWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int selfHeightMode = MeasureSpec.getMode(heightMeasureSpec);

        int selfMode;
        int selfSize;
        // selfMode and selfSize describe the axis that lines run along, and they decide when to
        // wrap.
        if (orientation == 0) {
            selfMode = selfWidthMode;
            selfSize = selfWidth;
        } else {
            selfMode = selfHeightMode;
            selfSize = selfHeight;
        }

        // 当前行已占用的长度(含间距)
        int size = 0;
        // 当前行的厚度, 以及加上间距后的厚度
        int lineThickness = 0;
        int lineThicknessWithSpacing = 0;
        // 当前行的起始位置
        int prevLinePosition = 0;

        // width: 最长一行的长度, height: 所有行的总厚度
        int width = 0;
        int height = 0;

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            // 1. 为了获取 child 的实际宽高, measure 一次
            int childWidthSpec = 0;
            int childHeightSpec = 0;
            // EXACTLY is relaxed to AT_MOST so a child can take its natural size up to the
            // available space instead of being given the whole width. The child's own width and
            // height params are not consulted.
            if (selfWidthMode == MeasureSpec.EXACTLY) {
                childWidthSpec = MeasureSpec.makeMeasureSpec(selfWidth, MeasureSpec.AT_MOST);
            } else {
                childWidthSpec = MeasureSpec.makeMeasureSpec(selfWidth, selfWidthMode);
            }
            if (selfHeightMode == MeasureSpec.EXACTLY) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(selfHeight, MeasureSpec.AT_MOST);
            } else {
                childHeightSpec = MeasureSpec.makeMeasureSpec(selfHeight, selfHeightMode);
            }
            child.measure(childWidthSpec, childHeightSpec);

            // 2. 计算整个 FlowLayout 的宽高
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            int horizontalSpace = getItemHorizontalSpacing(params);
            int verticalSpace = getItemVerticalSpacing(params);

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // 横向/纵向排列兼容: childLength 沿排列方向, childThickness 垂直于排列方向
            int childLength;
            int childThickness;
            // In column mode the axes swap: the vertical gap separates items within a column and
            // the horizontal gap separates columns.
            if (orientation == 0) {
                childLength = childWidth;
                childThickness = childHeight;
            } else {
                childLength = childHeight;
                childThickness = childWidth;
                int temp = verticalSpace;
                verticalSpace = horizontalSpace;
                horizontalSpace = temp;
            }
            // lineLength is where this child ends on the current line. size adds the trailing gap
            // where the next child would start. Example with a gap of 10, a limit of 100 and
            // widths 50 then 60: the first child gives lineLength 50 and size 60; the second gives
            // lineLength 120, which exceeds 100, so it wraps.
            int lineLength = size + childLength;
            size = lineLength + horizontalSpace;

            // 决定是否另起一行
            // 1. newLine == true
            // 2. 父布局尺寸受限, 且当前行超出父布局的长度
            boolean shouldStartNewLine = false;
            if (params.newLine) {
                shouldStartNewLine = true;
            } else if (selfMode != MeasureSpec.UNSPECIFIED && lineLength > selfSize) {
                shouldStartNewLine = true;
            }
            // 如果需要另起一行, 则起始位置移过上一行的厚度和间距
            if (shouldStartNewLine) {
                // Moves past the previous line's thickness plus its gap, then restarts the line
                // with this child alone. In the example the second child restarts with size 70 and
                // lineLength 60.
                prevLinePosition += lineThicknessWithSpacing;
                lineThickness = childThickness;
                lineThicknessWithSpacing = childThickness + verticalSpace;
                size = childLength + horizontalSpace;
                lineLength = childLength;
            }
            // Grows the current line to its thickest child. On a new line these values already
            // equal this child's.
            lineThicknessWithSpacing = Math.max(lineThicknessWithSpacing, childThickness + verticalSpace);
            lineThickness = Math.max(lineThickness, childThickness);

            int offsetX;
            int offsetY;
            if (orientation == 0) {
                // The child's start on the line is lineLength minus its own length, shifted by the
                // padding.
                offsetX = getPaddingLeft() + lineLength - childLength;
                offsetY = getPaddingTop() + prevLinePosition;
            } else {
                offsetX = getPaddingLeft() + prevLinePosition;
                // In column mode childHeight equals childLength, so this is the child's start
                // within the column.
                offsetY = getPaddingTop() + lineLength - childHeight;
            }
            params.setPosition(offsetX, offsetY);

            // width is the longest line without its trailing gap. height is the current line's
            // start plus its thickness, so the last line adds no trailing gap.
            width = Math.max(width, lineLength);// 最长一行的长度
            height = prevLinePosition + lineThickness;// 所有行的总厚度
        }

        // 横向排列时, 宽度取最长一行, 高度取所有行的厚度之和
        // 纵向排列时, 高度取最长一列, 宽度取所有列的厚度之和
        if (orientation == 0) {
            // In row mode the longest line sets the width and the stacked lines set the height.
            // resolveSize then fits each value to its spec.
            setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec), resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        } else {
            // In column mode the totals swap axes: stacked columns give the width and the longest
            // column gives the height.
            setMeasuredDimension(resolveSize(height + getPaddingLeft() + getPaddingRight(), widthMeasureSpec), resolveSize(width + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        }
    }

    /**
     * A child's own horizontal margin wins whenever it differs from the -1 sentinel.
     */
    private int getItemHorizontalSpacing(LayoutParams params) {
        if (params.hasHorizontalMargin()) {
            return params.horizontalMargin;
        } else {
            return horizontalSpacing;
        }
    }

    private Paint createPaint(int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(2.0f);
        return paint;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // The indices follow the order of the FlowLayout styleable entries. The array is recycled
        // in finally so a failed read still releases it.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        try {
            horizontalSpacing = array.getDimensionPixelSize(0, 0);
            verticalSpacing = array.getDimensionPixelSize(1, 0);
            orientation = array.getInteger(2, 0);
            debugDraw = array.getBoolean(3, false);
        } finally {
            array.recycle();
        }
    }

    private void drawDebugMarkers(Canvas canvas, View child) {
        // Paints are created on each call, but only when debug drawing is on.
        if (!debugDraw) return;
        Paint lightYellowPaint = createPaint(0xFFFFFF00);
        Paint lightGreenPaint = createPaint(0xFF00FF00);
        Paint lightRedPaint = createPaint(0xFFFF0000);

        float distance = 4.0f;
        LayoutParams params = (LayoutParams) child.getLayoutParams();
        // Yellow arrows show a child's own margin and green arrows show the layout default. A
        // margin of 0 counts as not drawn here, so a green default arrow appears instead.
        if (params.horizontalMargin > 0) {
            float x = child.getRight();
            float y = child.getTop() + child.getHeight() / 2.0f;
            canvas.drawLine(x, y, x + params.horizontalMargin, y, lightYellowPaint);
            canvas.drawLine(x + params.horizontalMargin - distance, y - distance, x + params.horizontalMargin, y, lightYellowPaint);
            canvas.drawLine(x + params.horizontalMargin - distance, y + distance, x + params.horizontalMargin, y, lightYellowPaint);
        } else if (horizontalSpacing > 0) {
            float x = child.getRight();
            float y = child.getTop() + child.getHeight() / 2.0f;
            canvas.drawLine(x, y, x + horizontalSpacing, y, lightGreenPaint);
            canvas.drawLine(x + horizontalSpacing - distance, y - distance, x + horizontalSpacing, y, lightGreenPaint);
            canvas.drawLine(x + horizontalSpacing - distance, y + distance, x + horizontalSpacing, y, lightGreenPaint);
        }

        if (params.verticalMargin > 0) {
            float x = child.getLeft() + child.getWidth() / 2.0f;
            float y = child.getBottom();
            canvas.drawLine(x, y, x, y + params.verticalMargin, lightYellowPaint);
            canvas.drawLine(x - distance, y + params.verticalMargin - distance, x, y + params.verticalMargin, lightYellowPaint);
            canvas.drawLine(x + distance, y + params.verticalMargin - distance, x, y + params.verticalMargin, lightYellowPaint);
        } else if (verticalSpacing > 0) {
            float x = child.getLeft() + child.getWidth() / 2.0f;
            float y = child.getBottom();
            canvas.drawLine(x, y, x, y + verticalSpacing, lightGreenPaint);
            canvas.drawLine(x - distance, y + verticalSpacing - distance, x, y + verticalSpacing, lightGreenPaint);
            canvas.drawLine(x + distance, y + verticalSpacing - distance, x, y + verticalSpacing, lightGreenPaint);
        }

        // A red tick marks the leading edge of any child that forces a new line.
        if (params.newLine) {
            if (orientation == 0) {
                float x = child.getLeft();
                float y = child.getTop() + child.getHeight() / 2.0f;
                canvas.drawLine(x, y - 6.0f, x, y + 6.0f, lightRedPaint);
            } else {
                float x = child.getLeft() + child.getWidth() / 2.0f;
                float y = child.getTop();
                canvas.drawLine(x - 6.0f, y, x + 6.0f, y, lightRedPaint);
            }
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Markers are drawn after the child so they appear on top of it.
        boolean more = super.drawChild(canvas, child, drawingTime);
        drawDebugMarkers(canvas, child);
        return more;
    }

    /**
     * Per-child settings: optional spacing overrides, a forced line break, and the position that
     * onMeasure computes for onLayout.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        /**
         * -1 means not set. It is also the fallback passed to getDimensionPixelSize, so a missing
         * attribute reads as unset.
         */
        private static int unsetValue = -1;
        int horizontalMargin = unsetValue;
        int verticalMargin = unsetValue;
        boolean newLine = false;
        int posX;
        int posY;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            readAttributes(context, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        private void readAttributes(Context context, AttributeSet attrs) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout_LayoutParams);
            try {
                horizontalMargin = array.getDimensionPixelSize(1, unsetValue);
                verticalMargin = array.getDimensionPixelSize(2, unsetValue);
                newLine = array.getBoolean(0, false);
            } finally {
                array.recycle();
            }
        }

        /**
         * Called only from onMeasure; onLayout reads these values back.
         */
        public void setPosition(int x, int y) {
            posX =x;posY=y;
        }

        public boolean hasHorizontalMargin() {
            return horizontalMargin != unsetValue;
        }

        public boolean hasVerticalMargin() {
            return verticalMargin != unsetValue;
        }
    }
}
