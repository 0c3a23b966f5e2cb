/*
 * Handles the recommend activity's load results and dismisses loadingDialog for every message
 * first. Code 1 reports an icon load: arg1 1 means success with arg2 as an itemId, and 0 means
 * failure with arg2 as a position in apps. Code 10 reports the app list, which either replaces
 * apps and rebuilds the grid or shows emptyLayout.
 */
package com.qihoo360.transfer.change;

import com.qihoo360.cloneit.R;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.qihoo360.transfer.android.common.log.Log;

/**
 * 处理推荐界面下载结果。
 * 
 */
class RecommendHandler extends Handler {
	final ChangeRecommendActivity activity;

	RecommendHandler(ChangeRecommendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.loadingDialog.dismiss();
		switch (msg.what) {
		case 1:
			switch (msg.arg1) {
			case 1:// 成功
				Log.d("tuijian", "receive DOWNLOADIMAGE_SUCCESS");
				int first = activity.gridView.getFirstVisiblePosition();
				int last = activity.gridView.getLastVisiblePosition();
				int position = 0;
				// Only visible grid positions are scanned. getChildAt takes position minus first
				// because child views are indexed from the first visible cell, so position 7 with
				// first 5 is child 2. A position past the end of apps, or a null drawable, ends
				// the handling at once.
				for (position = first; position <= last; position++) {
					if (position >= activity.apps.size()) {
						return;
					}
					DownloadItem item = activity.apps.get(position);
					if (item.itemId == msg.arg2) {
						Drawable drawable = activity.controller.loadImage(item);
						if (drawable == null) {
							return;
						}
						View mView = activity.gridView.getChildAt(position
								- first);
						ImageView imageView = (ImageView) mView
								.findViewById(R.id.recommend_thumb);
						imageView.setImageDrawable(drawable);
						item.versionCode++;
					}
				}
				break;
			case 0:// 失败
				Log.d("tuijian", "receive DOWNLOADIMAGE_FALSE");
				if (msg.arg2 < activity.apps.size()) {
					activity.apps.get(msg.arg2).versionCode++;
					break;
				}
				return;
			}
			super.handleMessage(msg);
			break;
		case 10:
			if (msg.arg1 == 1) {
				Log.d("tuijian", "receive DOWNLOADAPPLIST_SUCCESS");
				activity.apps = activity.controller.getPageApps("tuijian");
				activity.initGridView();
			} else if (msg.arg1 == 0) {
				Log.d("tuijian", "receive DOWNLOADAPPLIST_FALSE");
				activity.emptyLayout.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
}
