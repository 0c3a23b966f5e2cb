/*
 * Navigation bar handler for the upload selection screen. The left button switches between
 * select-all and deselect-all and updates the confirm button; the right button navigates back.
 */
package com.qihoo360.transfer.ui.activity;

import android.widget.Toast;

import com.cloud.android.netdisk.model.FileItem;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.ui.view.NavigationBarListener;

class UploadSelectActionCallback implements NavigationBarListener {
	
	final NetDiskUploadSelectListActivity activity;
	
	UploadSelectActionCallback(NetDiskUploadSelectListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLeftClick() {
		if (activity.items == null || activity.items.isEmpty()) {
			return;
		}

		// When itemCount is 0, only a toast is shown.
		if (activity.itemCount == 0) {
			Toast.makeText(activity.getApplicationContext(), 
					R.string.no_file_selected, 
					Toast.LENGTH_SHORT).show();
			return;
		}

		if(activity.selectedPaths != null) {
			activity.selectedPaths.clear();
			activity.selectedItems.clear();
		}
		
		// The mode is chosen by matching the navigation bar's right text against the select_all
		// and deselect_all strings; if neither matches, only the button text below is updated.
		if(activity.getResources().getString(R.string.select_all).equals(activity.navigationBar.getRightTextview().toString())) {
			activity.selectAll();
			activity.navigationBar.setRightTitle(R.string.deselect_all);
		}else if(activity.getResources().getString(R.string.deselect_all).equals(activity.navigationBar.getRightTextview().toString())) {
			int size = activity.items.size();
			
			for(int i = 0; i < size; i++) {
				FileItem item = activity.items.get(i);
				// Only type 0 items are unchecked, keyed by their path; items of other types keep
				// their state.
				if (item != null && 0 == item.getType()) {
					activity.checkedStates.put(item.getPath(), false);
				}
			}
			activity.refreshViews();
			activity.navigationBar.setRightTitle(R.string.select_all);
		}
		
		// After deselect-all, selectedPaths has just been cleared, so the button shows the
		// no-selection text; after select-all, it shows the count that selectAll left.
		if(activity.selectedPaths.size() == 0) {
			activity.uploadButton.setText(activity.getResources().getString(R.string.confirm_no_file_selected));
		} else {
			activity.uploadButton.setText(activity.getResources().getString(
					R.string.confirm_files_selected, activity.selectedPaths.size()));
		}
	}

	@Override
	public void onRightClick() {
		activity.onBackNavigate();
	}

}
