/*
 * Handles a tap on an album's check area. It flips the album's checked flag, sets the album count
 * to all of its children or to zero, and moves the adapter's selectedCount by the same amount. It
 * then redraws the check icon and subtitle in place and tells the adapter that the count changed.
 */
package com.qihoo360.transfer.ui.activity.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.mobilesafe.businesscard.media.BusinessCardItem;
import com.qihoo360.transfer.R;

class GalleryItemClickListener implements View.OnClickListener {

	/**
	 * Adapter whose selectedCount and unit strings are read and updated on each click.
	 */
	final GalleryAdapter owner;

	GalleryItemClickListener(GalleryAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(final View v) {
		Object tag = v.getTag();
		// The tag is the album that getGalleryView stored on the check container; other views are
		// ignored.
		if (tag != null && tag instanceof BusinessCardItem) {
			BusinessCardItem item = (BusinessCardItem) tag;
			item.setChecked(!item.isChecked());
			if (item.isChecked()) {
				// On uncheck, the album's current count is subtracted before it is zeroed;
				// example: an album counting 5 lowers the total by 5 and then shows 0.
				item.selectedCount = item.getChildren().size();
				owner.selectedCount = owner.selectedCount + item.selectedCount;
			} else {
				owner.selectedCount = owner.selectedCount - item.selectedCount;
				item.selectedCount = 0;
			}
			ImageView tagBox = ((ImageView) v
					.findViewById(R.id.album_check));
			tagBox.setImageResource(item.isChecked() ? R.drawable.album_item_checked
					: 2130837805);
			// The size text is a sibling of the check container, so it is looked up from the
			// parent.
			View parent = (View) v.getParent();
			TextView subtitle = ((TextView) parent
					.findViewById(R.id.size));
			if (item.getKind() == 1) {
				subtitle.setText(item.selectedCount + "/" + item.getTotalCount() + " " + owner.itemUnitSingle);
			} else if (item.getKind() == 2) {
				subtitle.setText(item.selectedCount + "/" + item.getTotalCount() + " " + owner.itemUnitPlural);
			} else {
				subtitle.setText(item.selectedCount + "/" + item.getTotalCount());
			}
			owner.notifyCountChanged(false);
		}
	}
}
