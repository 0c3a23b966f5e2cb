/*
 * A status panel that inflates view_hint into itself and shows one of several states. LOADING
 * shows a spinning image and a message. The three error and empty states show a failure image, a
 * message and a tips line. HINDDEN hides the panel. setState drives all of it: it stops any
 * rotation, makes the panel clickable, then sets visibility, image and texts for the state, using
 * string resources whenever the given message or tips are empty. The listener from
 * setErrorListener covers the whole panel, and LOADING switches clicking off. A new panel already
 * spins, before any setState call.
 */
package com.qihoo360.transfer.business.recycle.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.cloneit.R;

/**
 * Inform      ： 错误提示
 */
public class HintView extends LinearLayout {
	private Context context = null;
	private TextView errorTextView = null;// 错误提示
	private TextView errorTipsTextView = null;// 错误提示
	private ImageView errorImageView = null;

	public HintView(Context context) {
		super(context, null);
		this.context = context;
		initViews();
	}

	public HintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews() {
		// Attaching to this view makes the inflated widgets children here, so the findViewById
		// lookups below must come after this call.
		LayoutInflater.from(context).inflate(
				R.layout.view_hint,
				this, true);
		errorTextView = (TextView) findViewById(R.id.hint_message); // 错误提示
		errorTipsTextView = (TextView) findViewById(R.id.hint_message2); // 重试
		errorImageView = (ImageView) findViewById(R.id.hint_image);

		// 默认样式
		setBackgroundResource(R.color.constants_color_white);
		startErrorAnimation(R.drawable.animation_error_loading);
	}

	private void startErrorAnimation(int resId) {

		// The drawable is set as the image's background and rotated about its centre, one turn
		// every 2000 ms, repeating forever at constant speed.
		getErrorImageView().setBackgroundResource(resId);
		RotateAnimation anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(2000);
		anim.setRepeatMode(Animation.RESTART);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setInterpolator(new LinearInterpolator());
		getErrorImageView().startAnimation(anim);
	}

	private void stopErrorAnimation() {
		getErrorImageView().clearAnimation();
	}

	public void setState(ViewState state)
	{
		// Empty strings make every state use its default texts.
		setState(state, "", "");
	}
	
	/**
	 * 设置错误状态
	 * 
	 * @param message
	 *            错误消息
	 */
	public void setState(ViewState state, String message, String tips) {
		// Stopping first leaves the failure image static in the error states. Clickable is reset
		// to true for retry, and LOADING turns it back off.
		stopErrorAnimation();
		setClickable(true);
		switch (state) {
		// 加载中
		case LOADING:
			setVisibility(View.VISIBLE);
			setClickable(false);
			startErrorAnimation(R.drawable.animation_error_loading);
			getErrorTipsTextView().setVisibility(View.GONE);
			// message and tips must be non-null, because isEmpty is called on them directly.
			if (!message.isEmpty()) {
				setErrorMessag(message);
			} else {
				setErrorMessag(R.string.error_loading);
			}
			errorTextView.setVisibility(View.VISIBLE);
			break;
		// 网络错误
		case NETWORK_ERROR:
			setVisibility(View.VISIBLE);
			getErrorTipsTextView().setVisibility(View.VISIBLE);
			getErrorImageView().setBackgroundResource(R.drawable.pic_load_failed);
			errorTextView.setVisibility(View.VISIBLE);
			if (!message.isEmpty()) {
				setErrorMessag(message);
			} else {
				setErrorMessag(R.string.error_network);
			}
			if (!tips.isEmpty()) {
				setErrorTipsMsg(tips);
			} else {
				setErrorTipsMsg(R.string.error_refresh);
			}
			break;
		// 数据异常
		case DATA_ERROR:
			setVisibility(View.VISIBLE);
			getErrorTipsTextView().setVisibility(View.VISIBLE);
			getErrorImageView().setBackgroundResource(R.drawable.pic_load_failed);
			errorTextView.setVisibility(View.VISIBLE);
			if (!message.isEmpty()) {
				setErrorMessag(message);
			} else {
				// DATA_ERROR falls back to the same default message as NETWORK_ERROR.
				setErrorMessag(R.string.error_network);
			}
			if (!tips.isEmpty()) {
				setErrorTipsMsg(tips);
			} else {
				setErrorTipsMsg(R.string.error_refresh);
			}
			break;
		// 无数据, 提示
		case NO_DATA:
			setVisibility(View.VISIBLE);
			getErrorTipsTextView().setVisibility(View.VISIBLE);
			getErrorImageView().setBackgroundResource(R.drawable.pic_load_failed);
			if (!tips.isEmpty()) {
				setErrorTipsMsg(tips);
			} else {
				setErrorTipsMsg(R.string.text_retry);
			}
			errorTextView.setVisibility(View.VISIBLE);
			if (!message.isEmpty()) {
				setErrorMessag(message);
			} else {
				setErrorMessag(R.string.no_content_title);
			}
			break;
		// 隐藏
		case HINDDEN:
			// Only hides the panel; the texts and image keep their last values.
			setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	public ImageView getErrorImageView() {
		return errorImageView;
	}

	public TextView getErrorTextView() {
		return errorTextView;
	}

	public TextView getErrorTipsTextView() {
		return errorTipsTextView;
	}

	/**
	 * 设置错误背景
	 */
	public void setErrorBgColor(int color) {
		// Takes a resource id, because it is passed to setBackgroundResource, not a color value.
		setBackgroundResource(color);
	}

	/**
	 * 设置错误背景
	 */
	public void setErrorBgColor(String color) {
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse.
		setBackgroundColor(Color.parseColor(color));
	}

	/**
	 * 设置重试的事件
	 */
	public void setErrorListener(OnClickListener listener) {
		setOnClickListener(listener);
	}

	/**
	 * 设置错误信息资源
	 */
	public void setErrorMessag(int message) {
		// Takes a string resource id; the String overload sets literal text.
		errorTextView.setText(message);
	}

	/**
	 * 设置错误信息
	 */
	public void setErrorMessag(String message) {
		errorTextView.setText(message);
	}

	/**
	 * 设置错误颜色
	 */
	public void setErrorMsgColor(int color) {
		errorTextView.setTextColor(color);
	}

	/**
	 * 设置错误信息资源
	 */
	public void setErrorTipsMsg(int message) {
		errorTipsTextView.setText(message);
	}

	/**
	 * 设置错误信息
	 */
	public void setErrorTipsMsg(String message) {
		errorTipsTextView.setText(message);
	}

}
