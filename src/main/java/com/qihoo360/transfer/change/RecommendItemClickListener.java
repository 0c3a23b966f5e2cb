/*
 * Toggles an app's selection when its grid cell is tapped. State 1 becomes 3 with the unchecked
 * image, and the item is saved and indexed under the "tuijian" page. States 2 and 3 become 1 with
 * the checked image and a status update, and after any tap confirmButton is made clickable.
 */
package com.qihoo360.transfer.change;

import com.qihoo360.cloneit.R;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.qihoo360.transfer.android.common.log.Log;

/**
 * 方块单击监听器，单击时更改checked状态。
 * 
 */
class RecommendItemClickListener implements AdapterView.OnItemClickListener {
	final ChangeRecommendActivity activity;

	RecommendItemClickListener(ChangeRecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes activity.apps directly, matching the order RecommendAdapter uses.
		DownloadItem item = (DownloadItem) activity.apps.get(position);
		ImageView checkIcon = (ImageView) view.findViewById(R.id.img_check);
		if (item.state == 1) {
			item.state = 3;
			Log.e("tuijian", item.versionName + " user cancal ");
			checkIcon.setImageResource(R.drawable.recommend_selector);
			activity.controller.saveApp(item);
			activity.controller.setPageIndex("tuijian", item.itemId);
		}else if(item.state==3||item.state==2||item.state==3){
			Log.e("tuijian", item.versionName + " user downLoad ");
			item.state = 1;
			checkIcon.setImageResource(R.drawable.recomm_selector1);
			activity.controller.setPageStatus("tuijian", item.itemId);
		}
		activity.confirmButton.setClickable(true);

	}	
}
