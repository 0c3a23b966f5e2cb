package com.qihoo360.mobilesafe.businesscard.media;

import com.qihoo360.mobilesafe.businesscard.model.SelectableItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * An album: the images of one MediaStore bucket. count is the number of images, selectedCount how
 * many of them are checked.
 */
public class BusinessCardItem implements SelectableItem {
	public String name;
	public String bucketName;
	public String bucketId;
	/** The folder the album's images are in, taken from its first image. */
	public String path;
	public int count;
	public int selectedCount;
	private boolean checked;
	private final List<SelectableItem> items = new ArrayList<SelectableItem>();

	public BusinessCardItem(String bucketId, String bucketName) {
		this.bucketId = bucketId;
		this.bucketName = bucketName != null ? bucketName : "";
		this.name = this.bucketName;
	}

	/**
	 * Adds an image and counts it. The album folder comes from the first image added.
	 */
	public void add(ImageFile image) {
		items.add(image);
		count = items.size();
		if (path == null && image.path != null) {
			path = new File(image.path).getParent();
		}
	}

	public List<SelectableItem> getItems() {
		return items;
	}

	public List<SelectableItem> getChildren() {
		return items;
	}

	public String getTitle() {
		return name;
	}

	public int getTotalCount() {
		return items.size();
	}

	/**
	 * 1 for an album of one image, 2 for more, 0 for an empty album.
	 */
	public int getKind() {
		int total = items.size();
		return total == 0 ? 0 : (total == 1 ? 1 : 2);
	}

	public boolean isSelected() {
		return checked;
	}

	@Override
	public void setChecked(boolean b) {
		this.checked = b;
	}

	@Override
	public boolean isChecked() {
		return this.checked;
	}

	/**
	 * The summed size of the album's images.
	 */
	@Override
	public long getSize() {
		long size = 0;
		for (SelectableItem item : items) {
			size += item.getSize();
		}
		return size;
	}

	@Override
	public String getPath() {
		return path;
	}
}
