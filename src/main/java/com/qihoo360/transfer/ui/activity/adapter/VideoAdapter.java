/*
 * Binds video rows: it shows the display name, the formatted size and a thumbnail loaded from the
 * video path, and makes the icon visible. Check taps on the container go to an
 * ItemCheckClickListener. With no getView of its own, the holder passed to bindView must already
 * carry the thumbnail, icon and checkContainer views.
 */
package com.qihoo360.transfer.ui.activity.adapter;

import android.content.Context;
import android.view.View;

import com.qihoo360.mobilesafe.businesscard.media.VideoItem;
import com.qihoo360.mobilesafe.businesscard.model.SelectableItem;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.ui.activity.fragment.VideoFragment;
import com.qihoo360.transfer.util.FileCategory;
import com.qihoo360.transfer.util.FileIoUtils;

/**
 * 视频适配器
 */
public class VideoAdapter extends SelectableItemAdapter {

	private int thumbWidth = 0;
	private int thumbHeight = 0;
	private VideoFragment fragment;


	public VideoAdapter(Context context, VideoFragment fragment) {
		super(context);
		this.fragment = fragment;
		thumbWidth = (int) this.context.getResources().getDimension(R.dimen.photo_thumbnail_size);
		// Both dimensions come from the same resource, so video thumbnails are requested square.
		thumbHeight = (int) this.context.getResources().getDimension(R.dimen.photo_thumbnail_size);
	}

	@Override
	public void bindView(int position, AdapterViewHolder holder) {
		SelectableItem object = getItemAt(position);
		// A row whose item is not a VideoItem is left unbound.
		if (object instanceof VideoItem) {
			VideoItem item = (VideoItem) object;
			holder.title.setText(item.displayName);
			String sizeString = FileIoUtils.formatSize(item.size);
			holder.subtitle.setText(sizeString);
			String path = item.path;
			// Unlike the gallery, this uses loadImage with the VIDEO category rather than the
			// cached variant.
			holder.thumbnail.loadImage(path, fragment.getActivity(), FileCategory.VIDEO,
					thumbWidth, thumbHeight, R.drawable.really_loading_icon);
			holder.checkBox.setImageResource(object.isChecked() ? R.drawable.album_item_checked
					: R.drawable.album_item_uncheck);
			holder.checkBox.setTag(object);
			holder.icon.setVisibility(View.VISIBLE);
			// The item is tagged on the container as well, because that is the view whose click
			// listener reads the tag.
			holder.checkContainer.setTag(object);
			holder.checkContainer.setOnClickListener(new ItemCheckClickListener(this));
		}
	}
}
