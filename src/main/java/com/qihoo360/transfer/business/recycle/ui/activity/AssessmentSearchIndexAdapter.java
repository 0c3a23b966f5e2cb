/*
 * Builds the browse list of the search screen. Each character in the activity's indexLetters gets
 * one row, with a header and a FlowLayout of vendor buttons for the RecycleApi.categories entries
 * whose brand falls under that character. Rows with no matching category are hidden. Tapping a
 * vendor button opens that entry's model numbers through AssessmentSearchIndexClickListener.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.business.recycle.RecycleApi;
import com.qihoo360.transfer.business.recycle.model.ModelEntry;
import com.qihoo360.transfer.business.recycle.view.FlowLayout;

class AssessmentSearchIndexAdapter extends BaseAdapter implements SectionIndexer {
	private Context context;
	final AssessmentSearchActivity activity;
	
	public AssessmentSearchIndexAdapter(AssessmentSearchActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return activity.indexLetters.length;
	}
	@Override
	public Object getItem(int position) {
		return activity.indexLetters[position];
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < activity.indexLetters.length; i++) {
			if (activity.indexLetters[i] == section) {
				return i;
			}
		}
		return -1;
	}
	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}
	@Override
	public Object[] getSections() {
		return null;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AssessmentSearchIndexHolder holder;
		if (convertView == null) {
			holder = new AssessmentSearchIndexHolder(activity);
			convertView = LayoutInflater.from(context).inflate(R.layout.qihoo_transfer_recycle_layout_search_index_list_item, null);
			holder.labelLayout = (LinearLayout)convertView.findViewById(R.id.title);
			holder.itemsLayout = (FlowLayout)convertView.findViewById(R.id.items);
			convertView.setTag(holder);
		} else {
			holder = (AssessmentSearchIndexHolder)convertView.getTag();
		}
		
		// Row 0 is titled with the hot-brand label and has no divider, but its buttons are still
		// chosen by indexLetters[0], as in every other row.
		if (position == 0) {
			((TextView)holder.labelLayout.findViewById(R.id.text)).setText(context.getString(R.string.qihoo_transfer_recycle_title_brand_hot));
			holder.labelLayout.findViewById(R.id.divider).setVisibility(View.GONE);
		} else {
			((TextView)holder.labelLayout.findViewById(R.id.text)).setText(activity.indexLetters[position] + "");
			holder.labelLayout.findViewById(R.id.divider).setVisibility(View.VISIBLE);
		}
		// A recycled row still holds the buttons of the row it showed before, so they are cleared
		// before the row is filled.
		holder.itemsLayout.removeAllViews();
		
		int itemCount = 0;
		for (int i = 0; i < RecycleApi.categories.size(); i++) {
			ModelEntry item = ((ModelEntry)RecycleApi.categories.get(i));
			
			char s = item.brand.toUpperCase().charAt(0);
			// A brand made only of digits goes under '#', the brand "_" goes under '*', and any
			// other brand goes under its upper-cased first character. For example, "apple" lands
			// in the 'A' row and "360" in the '#' row.
			if ((TextUtils.isDigitsOnly(item.brand) && activity.indexLetters[position] == '#') 
					|| (item.brand.equalsIgnoreCase("_") && activity.indexLetters[position] == '*') 
					|| s == activity.indexLetters[position]) {
				itemCount++;
				TextView tv = new TextView(context);
				tv.setText(item.vendor);
				tv.setTag(item);
				// An alpha of 0xCC is 204 of 255, about 80 percent opaque black. The text size is
				// in dip, while setPadding below takes pixels.
				tv.setTextColor(0xCC000000);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				tv.setBackgroundResource(R.drawable.qihoo_transfer_recycle_selector_brand);
				tv.setPadding(8, 8, 8, 8);
				holder.itemsLayout.addView(tv);
				tv.setOnClickListener(new AssessmentSearchIndexClickListener(this, item));
			}
			
			// Visibility is reset after each category, so with a non-empty category list the row
			// ends up shown only if at least one category matched.
			if (itemCount == 0) {
				holder.labelLayout.setVisibility(View.GONE);
				holder.itemsLayout.setVisibility(View.GONE);
			} else {
				holder.labelLayout.setVisibility(View.VISIBLE);
				holder.itemsLayout.setVisibility(View.VISIBLE);
			}
		}
		
		return convertView;
	}
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
}
