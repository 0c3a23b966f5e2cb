/*
 * A TextView that shrinks its font in steps of 1 dip until the text fits the view's width. The
 * size stays between a floor of 2 and a ceiling equal to the initial size in dip, capped at 16. It
 * refits when the width changes and when the text changes. Trial sizes are measured on a separate
 * Paint copied from the view's own, and the chosen size is then applied with setTextSize.
 */
package com.qihoo360.transfer.business.recycle.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class FontFitTextView extends TextView {
	private Paint paint;
	private float maxTextSize;
	private float minTextSize;
	
	public FontFitTextView(Context context, AttributeSet attrs) {
	   super(context, attrs);
	   
	   initPaint();
	}
	
	private void initPaint() {
	   // init these once instead of creating new ones for each fit
	   paint = new Paint();
	   paint.set(this.getPaint());
	   
	   // max size defaults to the initially specified text size, capped at 16
	   
	   maxTextSize = this.getTextSize() / getResources().getDisplayMetrics().density;
	   if(maxTextSize > 16) {
		   maxTextSize = 16;
	   }
	   minTextSize = 2;
	}
	
	// re size the font so the specified text fits in the text box
	// assuming the text box is the specified width
	private void fitTextToWidth(String text, int availableWidth) {
	   if(availableWidth > 0) {
		   int width;
		   // Below 140 px the padding is subtracted once. Otherwise it counts six times per side:
		   // a 300 px width with 5 px padding leaves 300-30-30 = 240.
		   if(availableWidth < 140) {
			   width = availableWidth - this.getPaddingLeft() - this.getPaddingRight();
		   } else {
			   width = availableWidth - this.getPaddingLeft() * 6 - this.getPaddingRight() * 6;
		   }
		   
		   float trySize = maxTextSize;
	
		   paint.setTextSize(trySize * getResources().getDisplayMetrics().density);
		   // Once trySize reaches minTextSize the loop stops and that size is used even if the
		   // text still overflows.
		   while((trySize > minTextSize) && ((int) paint.measureText(text) > width)) {
		      trySize -= 1;
		      if (trySize <= minTextSize) {
		         trySize = minTextSize;
		         break;
		      }
		      paint.setTextSize(trySize * getResources().getDisplayMetrics().density);
		   }
		   
		   this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, trySize);
		   this.invalidate();
	   }
	}
	
	public float getMaxTextSize() {
	   return maxTextSize;
	}

	public float getMinTextSize() {
	   return minTextSize;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	   if (w != oldw) {
	      fitTextToWidth(this.getText().toString(), w);
	   }
	}
	
	@Override
	protected void onTextChanged(final CharSequence text, final int start,
	          final int before, final int after) {
	   // getWidth is 0 before the first layout, so this fit is skipped and onSizeChanged performs
	   // the first real fit.
	   fitTextToWidth(text.toString(), this.getWidth());
	}
	
	/**
	 * The new limit takes effect only at the next refit.
	 */
	public void setMaxTextSize(int maxTextSize) {
	   this.maxTextSize = maxTextSize;
	}

	public void setMinTextSize(int minTextSize) {
	   this.minTextSize = minTextSize;
	}

}
