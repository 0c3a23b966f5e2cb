/*
 * Lists ringtones as rows with a title and a formatted size, with the thumbnail hidden. getView
 * inflates or reuses a row and then delegates to bindView. Check box taps go to an
 * ItemCheckClickListener.
 */
package com.qihoo360.transfer.ui.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.mobilesafe.businesscard.media.MediaItem;
import com.qihoo360.mobilesafe.businesscard.model.SelectableItem;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.ui.activity.fragment.RingtoneFragment;
import com.qihoo360.transfer.ui.view.AsynLoadImageView;
import com.qihoo360.transfer.util.FileIoUtils;

/**
 * 铃声适配器
 */
public class RingtoneAdapter extends SelectableItemAdapter {

	private int thumbWidth = 0;
	private int thumbHeight = 0;
	private RingtoneFragment fragment;


	public RingtoneAdapter(Context context, RingtoneFragment fragment) {
		super(context);
		this.fragment = fragment;
		thumbWidth = (int) this.context.getResources().getDimension(R.dimen.photo_thumbnail_size);
		thumbHeight = (int) this.context.getResources().getDimension(R.dimen.photo_thumbnail_size_origin);
	}

	@Override
	public void bindView(int position, AdapterViewHolder holder) {
		SelectableItem object = getItemAt(position);
		// A row whose item is not a MediaItem is left as the recycled view showed it.
		if (object instanceof MediaItem) {
			MediaItem item = (MediaItem) object;
			holder.title.setText(item.getTitle());
			String sizeString = FileIoUtils.formatSize(item.getSize());
			holder.subtitle.setText(sizeString);
			holder.thumbnail.setVisibility(View.GONE);
			holder.checkBox.setImageResource(object.isChecked() ? R.drawable.album_item_checked
					: R.drawable.album_item_uncheck);
			holder.checkBox.setTag(object);
			// Here the listener sits on the check box itself, so the item is tagged on that same
			// view.
			holder.checkBox.setOnClickListener(new ItemCheckClickListener(this));
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdapterViewHolder holder = new AdapterViewHolder();
		// A new row stores its looked-up views in the tag; icon and checkContainer are not set
		// because bindView does not use them.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.local_music_item_view, null);
			holder.thumbnail = (AsynLoadImageView) (convertView.findViewById(R.id.thumbnail));
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.subtitle = (TextView) convertView.findViewById(R.id.size);
			holder.checkBox = (ImageView) convertView.findViewById(R.id.album_check);
			convertView.setTag(holder);
		} else {
			holder = (AdapterViewHolder) convertView.getTag();
		}
		bindView(position, holder);
		return convertView;
	}
}
