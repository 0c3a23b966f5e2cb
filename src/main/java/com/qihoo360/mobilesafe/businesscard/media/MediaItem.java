/*
 * A media record that callers fill through public fields or setters and turn into a flat JSON
 * object. Its checked flag and its size and path getters let it be handled through SelectableItem
 * alongside other item types.
 */
package com.qihoo360.mobilesafe.businesscard.media;

import org.json.simple.JSONObject;

import com.qihoo360.mobilesafe.businesscard.model.BaseItem;
import com.qihoo360.mobilesafe.businesscard.model.SelectableItem;

public class MediaItem extends BaseItem implements SelectableItem {
	public long id;
	public String type;
	public String data;
	public String path;
	public String title;
	public long size;
	public String location;
	public String duration;
	public String displayName;
	public String addedDate;
	public boolean checked;

	@Override
    public String toJSONString() {
        // Each null string is written as an empty string, so every key is present with a string
        // value. The id and size are written as numbers, and the checked flag is not serialized.
        JSONObject result = new JSONObject();
        result.put("id", id);
        result.put("title", title != null ? title : "");
        result.put("size", size);
        result.put("path", path != null ? path : "");
        result.put("type", type != null ? type : "");
        result.put("location", location != null ? location : "");
        result.put("data", data != null ? data : "");
        result.put("duration", duration != null ? duration : "");
        result.put("displayName", displayName != null ? displayName : "");
        result.put("addedDate", addedDate != null ? addedDate : "");
        // The title is written a second time under the key name, so readers keyed on either name
        // get the same value; a null title gives both keys an empty string.
        result.put("name", title != null ? title : "");

        return result.toJSONString();
    }

	public void setId(long id) {
		this.id = id;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	@Override
	public void setChecked(boolean val) {
		this.checked = val;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setData(String data) {
		this.data = data;
	}

	@Override
	public boolean isChecked() {
		return this.checked;
	}

	public String getData() {
		return this.data;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	@Override
	public long getSize() {
		return this.size;
	}

	@Override
	public String getPath() {
		return this.path;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setAddedDate(String addedDate) {
		this.addedDate = addedDate;
	}

	public long getId() {
		return this.id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return this.title;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setType(String type) {
		this.type = type;
	}
}
