/*
 * Text view that, when clicked with an AdvData tag, wraps that ad in a one-element list for
 * QikuAdv.reportAdvClick and logs it through AdvUtils.doAdvClickDblog. It then still runs
 * TextView's normal click handling, so listeners fire.
 */
package com.dalrira.adv.example.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dalrira.adv.QikuAdv;
import com.dalrira.adv.cloneit.utils.AdvUtils;
import com.dalrira.adv.help.entity.AdvData;

import java.util.ArrayList;
import java.util.List;

public class GoogleTextView extends TextView{
	
	
	public GoogleTextView(Context context) {
		super(context);
	}
	
	public GoogleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean performClick() {
		Object object = this.getTag();
		if (object!=null && object instanceof AdvData) {
			AdvData advData = (AdvData) object;
			List<AdvData> list = new ArrayList();
			list.add(advData);
			QikuAdv.getInstance().reportAdvClick(this.getContext(), list);
			AdvUtils.doAdvClickDblog(this.getContext(),advData);
		}
		return super.performClick();
	}

}
