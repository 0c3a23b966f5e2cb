/*
 * Filters RecycleApi.models by the typed keywords for the search list. filterItems rebuilds the
 * activity's shared results list and points shownItems at it, or at its first 20 entries. getView
 * then draws each match with highlighted positions, or a red placeholder row when nothing matched.
 * Tapping a row hands its ModelItem to AssessmentSearchItemClickListener.
 */
package com.qihoo360.transfer.business.recycle.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qihoo360.transfer.R;
import com.qihoo360.transfer.business.recycle.RecycleApi;
import com.qihoo360.transfer.business.recycle.model.ModelItem;
import com.qihoo360.transfer.business.recycle.util.RecycleItemComparator;
import com.qihoo360.transfer.business.recycle.util.TextHelper;

import java.util.Collections;
import java.util.List;

class AssessmentSearchResultAdapter extends BaseAdapter {
	final AssessmentSearchActivity activity;
	private LayoutInflater inflater;
	/**
	 * This stays null until filterItems first runs, so the list reports no rows before any text is
	 * typed.
	 */
	private List shownItems = null;
	 
	public AssessmentSearchResultAdapter(AssessmentSearchActivity activity, Context context) {
		this.activity = activity;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void filterItems(String keywords) {
		activity.results.clear();
		
		// Keywords are lower-cased and stripped of all spaces, so " Mi 5 " becomes "mi5", and
		// input made only of spaces ends up empty.
		keywords = keywords.toLowerCase();
		keywords = keywords.trim();
		keywords = keywords.replace(" ", "");

		// Empty input yields a single placeholder row that carries the no-result text and weight
		// -1.
		if (TextUtils.isEmpty(keywords)) {
			ModelItem item = new ModelItem();
			item.aliasKey = activity.getResources().getString(R.string.qihoo_transfer_recycle_title_no_result);
			item.weight = -1;
			activity.results.add(item);
			shownItems = activity.results;
		} else {
			// The keywords and their pinyin initials both go to computeMatch. A model counts as a
			// match only when the returned item has sub-items.
			String keyFp = TextHelper.toPinyinInitials(keywords);
			for (ModelItem mi : (List<ModelItem>) RecycleApi.models) {
				ModelItem item = TextHelper.computeMatch(mi, keywords, keyFp);
				if (item.subItems.size() > 0) {
					boolean found = false;
					// A match whose aliasKey equals an earlier one, ignoring case, is skipped, so
					// each alias appears once.
					for (Object m : activity.results) {
						if (((ModelItem) m).aliasKey.toLowerCase().equalsIgnoreCase(item.aliasKey.toLowerCase())) {
							found = true;
							break;
						}
					}
					if (found == false) {
						activity.results.add(item);
					}
				}
			}
			
			// If nothing matched, the placeholder row is added instead; otherwise the matches are
			// ordered by RecycleItemComparator before the cap below.
			if (activity.results.size() == 0) {
				ModelItem m = new ModelItem();
				m.aliasKey = activity.getResources().getString(R.string.qihoo_transfer_recycle_title_no_result);
				m.weight = -1;
				activity.results.add(m);
			} else {
				RecycleItemComparator compare = new RecycleItemComparator();
				Collections.sort(activity.results, compare);
			}
			
			// At most 20 rows are shown. With 35 matches, shownItems becomes a subList view of the
			// first 20 sorted entries, still backed by results.
			if (activity.results.size() > 0 && activity.results.size() <= 20) {
				shownItems = activity.results;
			} else if (activity.results.size() > 20) {
				shownItems = activity.results.subList(0, 20);
			} else {
				ModelItem m = new ModelItem();
				m.aliasKey = activity.getResources().getString(R.string.qihoo_transfer_recycle_title_no_result);
				m.weight = -1;
				activity.results.add(m);
				shownItems = activity.results;
			}
		}
	}
	
	@Override
	public int getCount() {
		return shownItems == null ? 0 : shownItems.size();
	}
	@Override
	public Object getItem(int position) {
		return shownItems == null ? null : shownItems.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AssessmentSearchResultHolder holder;
		if (convertView == null) {
			holder = new AssessmentSearchResultHolder(this);
			convertView = inflater.inflate(R.layout.qihoo_transfer_recycle_layout_search_list_item, parent, false);
			holder.nameView = (TextView)convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (AssessmentSearchResultHolder)convertView.getTag();
		}
		
		ModelItem item = (ModelItem)shownItems.get(position);
		SpannableStringBuilder title = null;
		// Matched items show their aliasKey with the positions from subItems highlighted. Items
		// without sub-items, such as the placeholder, are drawn all red and their view is
		// disabled.
		if (item.subItems.size() > 0) {
			title = TextHelper.highlightPositions(item.aliasKey, item.subItems);
			convertView.setEnabled(true);
		} else {
			title = new SpannableStringBuilder(item.aliasKey);
			title.setSpan(new ForegroundColorSpan(Color.RED), 0, item.aliasKey.length(), 
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			convertView.setEnabled(false);
		}
		holder.nameView.setText(title);
		
		// The listener is replaced on every bind because a recycled view would otherwise open the
		// item it showed before.
		convertView.setOnClickListener(new AssessmentSearchItemClickListener(this, item));
		return convertView;
	}
}
