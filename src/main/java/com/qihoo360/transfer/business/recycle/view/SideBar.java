/*
 * Draws a vertical strip of 28 index characters. On touch, it maps the finger's y position to one
 * of them, shows that character in a separate TextView and scrolls the bound ListView to its
 * section. Row height comes from the tallest height measured so far, and touches use the value
 * from the last draw. bind and setTextView must be called before the first touch.
 */
package com.qihoo360.transfer.business.recycle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.qihoo360.transfer.R;

public class SideBar extends View {
	public static char[] indexChars = { '*', '#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
		'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };
	private ListView listView;
	private TextView textView;
	private SectionIndexer sectionIndexer = null;
	private BaseAdapter adapter;
	private Paint paint;
	private int textColor;
	private int itemHeight = 20;
	private int textSize = 16;
	private int maxHeight =0;;
	public SideBar(Context context) {
		super(context);
		initPaint();
	}
	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}
	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}
	/**
	 * 初始化画笔
	 */
	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		textColor = 0x4c000000;
	}
	public void bind(ListView listView, BaseAdapter adapter) {
		this.listView = listView;
		this.adapter = adapter;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(textColor);
		float xPos = getMeasuredWidth() / 2;
		maxHeight = maxHeight > getMeasuredHeight() ? maxHeight :getMeasuredHeight();
		// With a measured height of 570, itemHeight = (570-10)/28 = 20 and textSize = 10;
		// character i is drawn with its baseline at (i+1)*20.
		itemHeight = (maxHeight-10) / indexChars.length;
		textSize = itemHeight-5-5;
		
		paint.setTextSize(textSize);
		for (int i = 0; i < indexChars.length; i++) {
			String tag = String.valueOf(indexChars[i]);
			canvas.drawText(tag, xPos, (i + 1) * itemHeight, paint);
		}
		super.onDraw(canvas);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		
		int y = (int) event.getY();
		// y = 65 with itemHeight 20 gives (65-5)/20 = 3, which is 'B'; positions past either end
		// clamp to '*' or 'Z'.
		int index = (y-5) / itemHeight;
		if (index >= indexChars.length) {
			index = indexChars.length - 1;
		} else if (index < 0) {
			index = 0;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
			textView.setVisibility(View.VISIBLE);
			setBackgroundResource(R.drawable.personal_cl_lattice);
			textColor = 0xcc000000;
			textView.setText("" + indexChars[index]);
			if (sectionIndexer == null) {
				// The adapter is cast once and cached, so it must implement SectionIndexer.
				sectionIndexer = (SectionIndexer) adapter;
			}
			int position = sectionIndexer.getPositionForSection(indexChars[index]);
			// -1 means no matching section: the character is still shown, but the list doesn't
			// move.
			if (position == -1) {
				return true;
			}
			listView.setSelection(position);
		} else {
			textView.setVisibility(View.INVISIBLE);
			setBackgroundDrawable(null);
			textColor = 0x4c000000;
		}
		return true;
	}
	
	public void setTextView(TextView textView) {
		this.textView = textView;
	}
}
