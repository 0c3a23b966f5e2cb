/*
 * Media controller for in-stream ads that builds a transparent RelativeLayout and installs it as
 * its only child whenever an anchor view is set. The layout size comes from width and height,
 * which stay 0 unless setSize runs before setAnchorView. Touch events show or hide the controls,
 * and both show methods forward to the base class only once this view is attached to a window. The
 * lifecycle hooks that VideoPlayer calls are all empty here.
 */
package com.flurry.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * Media controller for in-stream advertisements
 */
public class InStreamController extends BaseMediaController {

	private static final String tag = InStreamController.class.getSimpleName();
	private RelativeLayout layout;
	private Context context;
	private ControllerListener listener;
	private List items;

	private int width = 0;
	private int height = 0;

	public InStreamController(Context context, ControllerListener callback, List items, int parid) {
		super(context);
		this.context = context;
		this.listener = callback;
		this.items = items;
	}

	/**
	 * Prepare layout
	 */
	private void initLayout(Context ctx, ControllerListener listener) {
		// A null context returns without building, so layout keeps whatever value it had before.
		if (ctx == null) return;
		this.listener = listener;
		layout = new RelativeLayout(ctx);
		// The size is read at call time; with the defaults this gives a 0 by 0 layout.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		layout.setBackgroundColor(Color.TRANSPARENT);
		layout.setLayoutParams(params);
	}

	private View createView() {
		initLayout(this.context, this.listener);
		return layout;
	}

	/**
	 * Listen for touch events and show or hide the controls
	 */
	@Override
	public boolean onTouchEvent(MotionEvent m) {
		switch (m.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Each timeout goes through show(int) below, so it is dropped when the view is not
				// attached.
				show(0);
				break;
			case MotionEvent.ACTION_UP:
				show(50000);
				break;
			case MotionEvent.ACTION_CANCEL:
				hide();
				break;
		}
		// Returning true consumes every event, including actions the switch ignores.
		return true;
	}

	@Override
	public final void setAnchorView(View view) {
		super.setAnchorView(view);
		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(width, height);
		// Clearing first makes repeated anchor calls replace the layout rather than stack copies.
		removeAllViews();
		addView(createView(), frameParams);
	}

	@Override
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public void show() {
		// getWindowToken is null until the view is attached, so earlier show calls do nothing.
		if (getWindowToken() != null) {
			super.show(0);
		}
	}

	@Override
	public void show(int timeout) {
		if (getWindowToken() != null) {
			super.show(timeout);
		}
	}
	
	/**
	 * These hooks are empty, so VideoPlayer's calls such as onDestroy, onPause and onSkip have no
	 * effect on this controller.
	 */
	@Override
	public void onStart() {
		
	}
	
	@Override
	public void onStop() {
		
	}
	
	@Override
	public void onLayout(int changed, int milliseconds) {
		
	}
	
	@Override
	public void onPause() {
		
	}
	
	@Override
	public void onReset() {
		
	}
	
	@Override
	public void onDestroy() {
		
	}

	@Override
	public void onScroll(float percentX, float percentY) {
		
	}

	@Override
	public void onClose() {
		
	}

	@Override
	public void onSeek(int milliseconds) {
		
	}

    @Override
    public void onResume() {

	}

    @Override
    public void onSkip() {

    }

	@Override
	public void onHide() {

	}
}
