/*
 * Backs a list whose look depends on the owning fragment's mode. In gallery mode each row is an
 * album (BusinessCardItem) with a first-child cover, a selected/total count and a check box whose
 * clicks go to GalleryItemClickListener; otherwise each cell is a square ImageFile thumbnail sized
 * by imageSize. In gallery mode, selectAll and deselectAll set each album's checked flag and
 * selectedCount and keep the adapter's selectedCount as their sum, which the click listener then
 * adjusts per album. onPositionChanged must run before thumbnail cells are drawn, since imageSize
 * starts at 0.
 */
package com.qihoo360.transfer.ui.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.mobilesafe.businesscard.media.BusinessCardItem;
import com.qihoo360.mobilesafe.businesscard.media.ImageFile;
import com.qihoo360.mobilesafe.businesscard.model.SelectableItem;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.ui.activity.fragment.GalleryFragment;
import com.qihoo360.transfer.ui.activity.fragment.MediaViewType;
import com.qihoo360.transfer.ui.settings.BitmapCache;
import com.qihoo360.transfer.ui.view.AsynLoadImageView;
import com.qihoo360.transfer.util.FileCategory;

import java.util.ArrayList;
import java.util.List;

/** 
 * @Description: 图片适配器
 */
public class GalleryAdapter extends SelectableItemAdapter {

	/**
	 * Album cover size in pixels, read once from dimension resources in the constructor and used
	 * only by getGalleryView.
	 */
	private int thumbWidth = 0;
	private int thumbHeight = 0;
	/**
	 * Width in pixels of a thumbnail-mode cell; set only through onPositionChanged, so it is 0
	 * until that call.
	 */
	private int imageSize = 0;
	/**
	 * Unit words appended to the album subtitle for kind 1 and kind 2; package-private so
	 * GalleryItemClickListener can rebuild the same text.
	 */
	String itemUnitSingle = null;
	String itemUnitPlural = null;
	private final GalleryFragment fragment;

	public GalleryAdapter(Context context,GalleryFragment fragment) {
		super(context);
		this.fragment = fragment;
		thumbWidth = (int) this.context.getResources().getDimension(
				R.dimen.photo_thumbnail_size);
		thumbHeight = (int) this.context.getResources().getDimension(
				R.dimen.photo_thumbnail_size_origin);
		itemUnitSingle = context.getString(R.string.image_gallery_unit);
		itemUnitPlural = context.getString(R.string.image_gallery_unit2);
	}

	/**
	 * Builds one album row: a new row stores its views in an AdapterViewHolder tag, and a recycled
	 * row reuses that holder.
	 */
	private View getGalleryView(int position, View convertView, ViewGroup parent) {
		AdapterViewHolder holder = new AdapterViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.album_list_item_view, null);
			holder.thumbnail = (AsynLoadImageView) convertView
					.findViewById(R.id.thumbnail);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.subtitle = (TextView) convertView.findViewById(R.id.size);
			holder.checkBox = (ImageView) convertView
					.findViewById(R.id.album_check);
			holder.checkContainer = (FrameLayout) convertView
					.findViewById(R.id.album_check_layout);
			convertView.setTag(holder);
		} else {
			holder = (AdapterViewHolder) convertView.getTag();
		}
		SelectableItem object = getItemAt(position);
		// A row whose item is not a BusinessCardItem is returned unbound and keeps whatever a
		// recycled view last showed.
		if (object instanceof BusinessCardItem) {
			BusinessCardItem item = (BusinessCardItem) object;
			holder.title.setText(((BusinessCardItem) object).getTitle());
			// Subtitle example: selectedCount 3, total 10, kind 1 gives "3/10 " followed by the
			// singular unit; kinds other than 1 and 2 get no unit.
			if (item.getKind() == 1) {
				holder.subtitle.setText(item.selectedCount + "/" + item.getTotalCount() + " " + itemUnitSingle);
			} else if (item.getKind() == 2) {
				holder.subtitle.setText(item.selectedCount + "/" + item.getTotalCount() + " " + itemUnitPlural);
			} else {
				holder.subtitle.setText(item.selectedCount + "/" + item.getTotalCount());
			}

			// The cover path stays empty when the album has no children or its first child is not
			// an ImageFile, since the ClassCastException is swallowed.
			String thumbnailPath = "";
			List<SelectableItem> children = item.getChildren();
			if (children != null && children.size() > 0) {
				try {
					SelectableItem selectableItem = children.get(0);
					ImageFile mediaItem = (ImageFile) selectableItem;
					thumbnailPath = mediaItem.path;
				} catch (ClassCastException e) {

				}

			}
			holder.thumbnail.loadImageWithCache(thumbnailPath,
					fragment.getActivity(), FileCategory.IMAGE, thumbWidth, thumbHeight,
					true, R.drawable.really_loading_icon);

			holder.checkBox
					.setImageResource(object.isChecked() ? R.drawable.album_item_checked
							: R.drawable.album_item_uncheck);
			// The album is tagged on both views; the listener reads it from the container it is
			// attached to.
			holder.checkBox.setTag(object);
			holder.checkContainer.setTag(object);
			holder.checkContainer.setOnClickListener(new GalleryItemClickListener(
					this));
		}
		return convertView;
	}

	/**
	 * 按 imageSize 调整缩略图大小
	 * 
	 * @param thumbnail
	 */
	private void resizeThumbnail(ImageView thumbnail) {
		// The cast requires the thumbnail's parent to be a RelativeLayout; example: imageSize 200
		// gives a 200x160 cell.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) thumbnail
				.getLayoutParams();
		if (params.height != imageSize) {
			params.width = imageSize;
			params.height = (int) (imageSize * 0.8);
			thumbnail.setLayoutParams(params);
		}
	}

	@Override
	public void bindView(int position, AdapterViewHolder holder) {
	}

	/**
	 * 更新数据，并按选择模式刷新选中状态
	 * 
	 * @param data
	 * @param selectMode
	 */
	public void updateItems(List<SelectableItem> data, SelectMode selectMode) {
		// Swaps in the new list, then All checks everything, None unchecks everything, and Part
		// keeps each item's existing flag and only refreshes the views.
		this.items = (List<SelectableItem>) data;
		switch (selectMode) {
		case All:
			setAllSelected(true);
			break;
		case Part:
			notifyDataSetChanged();
			break;
		case None:
			setAllSelected(false);
			break;
		}
	}

	@Override
	public void onPositionChanged(int position) {
		imageSize = position;
	}

	@Override
	public void selectAll() {
		// In gallery mode every album is fully selected; example: albums with 4 and 6 children
		// give selectedCount 10.
		if (fragment.mode == MediaViewType.Gallery_Type) {
			allSelected = true;
			selectedCount = 0;
			for (SelectableItem item : (List<SelectableItem>) items) {
				BusinessCardItem temp = (BusinessCardItem) item;
				temp.setChecked(true);
				temp.selectedCount = temp.getChildren().size();
				selectedCount = selectedCount + temp.selectedCount;
			}
			notifyDataSetChanged();
		} else {
			super.selectAll();
		}
	}

	@Override
	public void deselectAll() {
		// Clears each album's flag and count; outside gallery mode the base adapter's behaviour is
		// used.
		if (fragment.mode == MediaViewType.Gallery_Type) {
			allSelected = false;
			for (SelectableItem item : (List<SelectableItem>) items) {
				BusinessCardItem temp = (BusinessCardItem) item;
				temp.setChecked(false);
				temp.selectedCount = 0;
				selectedCount = 0;
			}
			notifyDataSetChanged();
		} else {
			super.deselectAll();
		}
	}

	@Override
	public ArrayList<SelectableItem> getSelectedItems() {
		// Outside gallery mode this returns null, so callers must check before using the list.
		return fragment.mode == MediaViewType.Gallery_Type ? super
				.getSelectedItems() : null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (fragment.mode == MediaViewType.Gallery_Type) {
			convertView = getGalleryView(position, convertView, parent);
		} else {
			AdapterViewHolder holder = new AdapterViewHolder();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.album_thumbnail_view, null);
				holder.thumbnail = (AsynLoadImageView) (convertView
						.findViewById(R.id.thumbnail));
				holder.checkBox = (ImageView) convertView
						.findViewById(R.id.album_check);
				convertView.setTag(holder);
			} else {
				holder = (AdapterViewHolder) convertView.getTag();
			}
			// Resizing happens before the load, which asks for an imageSize by imageSize bitmap.
			resizeThumbnail(holder.thumbnail);
			holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.checkBox.setVisibility(View.VISIBLE);

			final SelectableItem item = getItemAt(position);
			holder.checkBox
					.setImageResource(item.isChecked() ? R.drawable.album_item_checked
							: 2130837805);
			// An item that is not an ImageFile loads an empty path, leaving the loading drawable.
			String path = item instanceof ImageFile ? ((ImageFile) item).path : "";
			holder.thumbnail.loadImageWithCache(path,
					fragment.getActivity(), FileCategory.IMAGE, imageSize, imageSize, true,
					R.drawable.really_loading_icon);
		}
		return convertView;
	}

	public void refreshSelection() {
		// Only clears the shared bitmap cache; it does not redraw the list.
		BitmapCache.clear();
	}
}
