/*
 * Runs after the erase list's global layout to bind its nine category rows. Each row's title and
 * message are set from string resources, and the row and its count text view are stored in fields
 * on the list view. The listener then unregisters itself and marks the list view as erasing.
 */
package com.qihoo360.transfer.ui.view;

import android.content.res.Resources;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.transfer.R;

class EraseLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	/**
	 * The nine row layouts must already be inside this view when layout fires, or the chained
	 * lookups below throw NullPointerException.
	 */
	final EraseListView listView;
	
	EraseLayoutListener(EraseListView listView) {
		this.listView = listView;
	}

	@Override
	public void onGlobalLayout() {
		// Resources are fetched once and reused for all eighteen string lookups.
		final Resources res = listView.getResources();
		// Every row uses the same child ids (top_text, bottom_text, top_right_text), so each child
		// lookup is scoped to its own row and not to the whole list.
		listView.appRow = (LinearLayout) listView.findViewById(R.id.erase_app_layout);
		((TextView) listView.appRow.findViewById(R.id.top_text)).setText(res.getString(R.string.xtransfer_erase_category_app_title));
		((TextView) listView.appRow.findViewById(R.id.bottom_text)).setText(res.getString(R.string.xtransfer_erase_category_app_message));
		// Each row's top-right text is kept as that category's count view, so a count can be set
		// later without another lookup.
		listView.appCount = (TextView) listView.appRow.findViewById(R.id.top_right_text);
		
		// The remaining eight rows repeat the same three steps in FileCategory order, each with
		// its own layout id and its own title and message strings.
		listView.smsRow = (LinearLayout) listView.findViewById(R.id.erase_sms_layout);
		((TextView) listView.smsRow.findViewById(R.id.top_text)).setText(res.getString(R.string.xtransfer_erase_category_sms_title));
		((TextView) listView.smsRow.findViewById(R.id.bottom_text)).setText(res.getString(R.string.xtransfer_erase_category_sms_message));
		listView.smsCount = (TextView) listView.smsRow.findViewById(R.id.top_right_text);
		
		listView.contactRow = (LinearLayout) listView.findViewById(R.id.erase_contact_layout);
		((TextView) listView.contactRow.findViewById(R.id.top_text)).setText(res.getString(R.string.xtransfer_erase_category_contact_title));
		((TextView) listView.contactRow.findViewById(R.id.bottom_text)).setText(res.getString(R.string.xtransfer_erase_category_contact_message));
		listView.contactCount = (TextView) listView.contactRow.findViewById(R.id.top_right_text);
		
		listView.calllogRow = (LinearLayout) listView.findViewById(R.id.erase_calllog_layout);
		((TextView) listView.calllogRow.findViewById(R.id.top_text)).setText(res.getString(R.string.xtransfer_erase_category_calllog_title));
		((TextView) listView.calllogRow.findViewById(R.id.bottom_text)).setText(res.getString(R.string.xtransfer_erase_category_calllog_message));
		listView.calllogCount = (TextView) listView.calllogRow.findViewById(R.id.top_right_text);
		
		listView.imageRow = (LinearLayout) listView.findViewById(R.id.erase_image_layout);
		((TextView) listView.imageRow.findViewById(R.id.top_text)).setText(res.getString(R.string.xtransfer_erase_category_image_title));
		((TextView) listView.imageRow.findViewById(R.id.bottom_text)).setText(res.getString(R.string.xtransfer_erase_category_image_message));
		listView.imageCount = (TextView) listView.imageRow.findViewById(R.id.top_right_text);
		
		listView.videoRow = (LinearLayout) listView.findViewById(R.id.erase_video_layout);
		((TextView) listView.videoRow.findViewById(R.id.top_text)).setText(res.getString(R.string.xtransfer_erase_category_video_title));
		((TextView) listView.videoRow.findViewById(R.id.bottom_text)).setText(res.getString(R.string.xtransfer_erase_category_video_message));
		listView.videoCount = (TextView) listView.videoRow.findViewById(R.id.top_right_text);
		
		listView.audioRow = (LinearLayout) listView.findViewById(R.id.erase_audio_layout);
		((TextView) listView.audioRow.findViewById(R.id.top_text)).setText(res.getString(R.string.xtransfer_erase_category_audio_title));
		((TextView) listView.audioRow.findViewById(R.id.bottom_text)).setText(res.getString(R.string.xtransfer_erase_category_audio_message));
		listView.audioCount = (TextView) listView.audioRow.findViewById(R.id.top_right_text);
		
		listView.documentRow = (LinearLayout) listView.findViewById(R.id.erase_document_layout);
		((TextView) listView.documentRow.findViewById(R.id.top_text)).setText(res.getString(R.string.xtransfer_erase_category_document_title));
		((TextView) listView.documentRow.findViewById(R.id.bottom_text)).setText(res.getString(R.string.xtransfer_erase_category_document_message));
		listView.documentCount = (TextView) listView.documentRow.findViewById(R.id.top_right_text);
		
		listView.otherRow = (LinearLayout) listView.findViewById(R.id.erase_other_layout);
		((TextView) listView.otherRow.findViewById(R.id.top_text)).setText(res.getString(R.string.xtransfer_erase_category_other_title));
		((TextView) listView.otherRow.findViewById(R.id.bottom_text)).setText(res.getString(R.string.xtransfer_erase_category_other_message));
		listView.otherCount = (TextView) listView.otherRow.findViewById(R.id.top_right_text);
		
		// Unregistering here stops later layout passes from repeating the lookups and resetting
		// the row texts.
		listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		
		// Set last, so erasing becomes true only after every row and count field has been
		// assigned.
		listView.erasing = true;
	}
}
