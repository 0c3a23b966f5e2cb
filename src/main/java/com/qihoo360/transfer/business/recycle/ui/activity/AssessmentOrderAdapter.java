/*
 * Backs the payment-channel list on the order screen: each CategoryItem row shows its icon and
 * name, and a check mark appears only on the row whose position equals the activity's
 * selectedPayIndex. AssessmentOrderItemClickListener changes that index and calls
 * notifyDataSetChanged, which makes getView redraw the marks.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.business.recycle.model.CategoryItem;

import java.util.List;

class AssessmentOrderAdapter extends BaseAdapter {
	private Context context;
	private List items;
	final AssessmentOrderActivity activity;

	public AssessmentOrderAdapter(AssessmentOrderActivity activity, Context context, List items) {
		this.activity = activity;
		this.items = items;
		this.context = context;
	}

	public String getItemName(int position) {
		// Negative positions such as -1 give an empty name instead of indexing the list.
		return position < 0 ? "" : ((CategoryItem) getItem(position)).getName();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? "" : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AssessmentOrderViewHolder holder = null;
		if (convertView == null) {
			// Each row view is inflated once and its child views are cached in a holder stored as
			// the tag, so recycled rows reuse the holder and only rebind the content below.
			convertView = LayoutInflater.from(context).inflate(R.layout.qihoo_transfer_recycle_layout_pay_list_item, null);
			holder = new AssessmentOrderViewHolder(this);
			holder.icon = (ImageView)convertView.findViewById(R.id.icon);
			holder.selectedMark = (ImageView)convertView.findViewById(R.id.selected_mark);
			holder.name = (TextView)convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (AssessmentOrderViewHolder)convertView.getTag();
		}
		holder.icon.setBackgroundResource(((CategoryItem)items.get(position)).getResId());
		holder.name.setText(getItemName(position));
		// The mark is set on every bind because a recycled view may still show the mark of a
		// previously selected row.
		if (activity.selectedPayIndex == position) {
			holder.selectedMark.setVisibility(View.VISIBLE);
		} else {
			holder.selectedMark.setVisibility(View.GONE);
		}
		return convertView;
	}

}
