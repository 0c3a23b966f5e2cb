/*
 * Grid adapter over the recommend activity's apps list. The count and the items come straight from
 * activity.apps, and the position doubles as the item id. Each cell shows the item's versionName
 * as its title, the controller's loaded icon when one is available, and a check image chosen by
 * whether the item's state is 1.
 */
package com.qihoo360.transfer.change;

import com.qihoo360.cloneit.R;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 推荐界面的Adapter
 * 
 */
public class RecommendAdapter extends BaseAdapter {

	final ChangeRecommendActivity activity;

	private Context context;
	private LayoutInflater inflater;

	public RecommendAdapter(ChangeRecommendActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return activity.apps.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecommendItemViewHolder holder;
		// Recycled cells reuse the holder stored in their tag, so the findViewById lookups run
		// only when a cell is first inflated.
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.change_gridview_item, null);
			holder = new RecommendItemViewHolder(this);
			holder.image = (ImageView) convertView
					.findViewById(R.id.recommend_thumb);
			holder.checkIcon = (ImageView) convertView
					.findViewById(R.id.img_check);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (RecommendItemViewHolder) convertView.getTag();
		}

		DownloadItem item = (DownloadItem) getItem(position);
		holder.title.setText(item.versionName);
        Drawable drawable = activity.controller.loadImage(item);
        // A null drawable leaves whatever image the recycled cell already shows, which may belong
        // to an earlier item.
        if(drawable!=null){
        	holder.image.setImageDrawable(drawable);
        }

		if (item.state == 1) {
			holder.checkIcon.setImageResource(R.drawable.recomm_selector1);
		} else {
			holder.checkIcon.setImageResource(R.drawable.recommend_selector);
		}

		return convertView;

	}
}
