/*
 * List adapter that builds each transfer status row with SimpleAdapter's binding and then restyles
 * it from the bound status text. A done status turns green and an error status turns red-orange.
 * Any other status that contains the speed label is split into two colored spans.
 */
package com.qihoo360.transfer.ui.activity;

import com.qihoo360.cloneit.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

class SendingStatusAdapter extends SimpleAdapter
{
	final ForegroundColorSpan prefixSpan;
	final ForegroundColorSpan suffixSpan;
	final TransferActivity activity;

	/**
	 * The two spans are shared by every row this adapter styles: prefixSpan colors the text before
	 * the speed label, and suffixSpan colors from the label to the end.
	 */
	SendingStatusAdapter(final TransferActivity activity__, Context context, List<? extends Map<String, ?>> data, int resource, String from[], int to[], ForegroundColorSpan prefixSpan, ForegroundColorSpan suffixSpan)
	{
		super(context, data, resource, from, to);
		this.activity = activity__;
		this.prefixSpan = prefixSpan;
		this.suffixSpan = suffixSpan;

	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = super.getView(position, convertView, parent);
		TextView textView1 = (TextView) view.findViewById(R.id.name);
		TextView textView2 = (TextView) view.findViewById(R.id.status);
		// setBackground needs API level 16, so older devices keep the layout's own background.
		if (Build.VERSION.SDK_INT >= 16)
		{
			view.setBackground(this.activity.getResources().getDrawable(R.drawable.selector_item_bg));
		}
		textView1.getText().toString();
		String flag = textView2.getText().toString();
		// The whole status text is compared against localized strings, so changing those resources
		// changes which rows get colored.
		if (flag.equals(this.activity.getString(R.string.transfer_done)))
		{
			textView2.setTextColor(Color.rgb(72, 187, 49));
		} else if (flag.equals(this.activity.getString(R.string.transfer_error)))
		{
			textView2.setTextColor(Color.rgb(247, 89, 58));
		} else
		{
			int length = flag.length();
			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(flag);
			int position1 = flag.indexOf(this.activity.getString(R.string.transfer_file_speed));
			// If the label starts at index 6 in a 20-character status, characters 0..6 get
			// prefixSpan and 6..20 get suffixSpan. Without the label, the row keeps its plain
			// bound text.
			if (position1 != -1)
			{
				spannableStringBuilder.setSpan(this.prefixSpan, 0, position1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableStringBuilder.setSpan(this.suffixSpan, position1, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				textView2.setText(spannableStringBuilder);
			}
		}
		return view;
	}
}
