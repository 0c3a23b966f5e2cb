/*
 * Modal loading dialog that shows a spinning icon above a message. The constructor inflates the
 * layout and starts the rotation at once, so the icon is already spinning when the dialog is
 * shown. dismiss stops the animation before closing the dialog. The back key closes the dialog and
 * finishes the host only when the host is a SendMainActivity.
 */
package com.qihoo360.transfer.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.ui.activity.SendMainActivity;

/**
 * <b>功能描述：</b>自定义loading Dialog
 *
 */
public class LoadingDialog extends Dialog {
	
    /**
     * Kept only so the back key can finish the hosting activity.
     */
    private Context context=null;
	private ImageView iconView=null;
	private TextView messageView=null;
	
	public LoadingDialog(Context context) {
		super(context, R.style.dialog);
		this.context=context;
		initView();
	}

	private void initView() {
		setContentView(R.layout.custom_progress);
		iconView=(ImageView) findViewById(R.id.loadingImageView);
		messageView=(TextView) findViewById(R.id.loadingMessageTextView);
		startRotation();
	}
	
	public void startRotation(){
		iconView.setBackgroundResource(R.drawable.progress_icon);
		// Turns the icon one full circle per second around its own centre (pivot 0.5, 0.5 of its
		// size), at linear speed and without end until the animation is cleared.
		Animation rotation = new RotateAnimation(0, 360, 
				Animation.RELATIVE_TO_SELF, 0.5f, 
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotation.setDuration(1000);
		rotation.setRepeatMode(Animation.RESTART);
		rotation.setRepeatCount(Animation.INFINITE);
		rotation.setInterpolator(new LinearInterpolator());
		iconView.startAnimation(rotation);
	}

	public void setMessage(String message){
		messageView.setText(message);
	}
	
	public void stopRotation(){
		iconView.clearAnimation();
	}
	
	@Override
	public void dismiss() {
		stopRotation();
		super.dismiss();
	}
	
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	  // The back key is always reported as handled. When the host is not a SendMainActivity, the
	  // press is consumed and the dialog stays open.
	  boolean result = true;
	  switch (keyCode) {
	  case KeyEvent.KEYCODE_BACK:
	   if(context!=null&&context instanceof SendMainActivity){
		   dismiss();
		   ((SendMainActivity) context).finish();
	   }
	   break;
	  default:
	   result = super.onKeyDown(keyCode, event);
	   break;
	  }
	  return result;
	 }

}
