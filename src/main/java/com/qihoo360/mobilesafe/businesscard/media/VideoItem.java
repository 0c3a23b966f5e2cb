/*
 * Builds a video record from one row of a MediaStore video cursor, optionally with a Base64 PNG
 * thumbnail. It renders the record either as a JSON object or as a line-based VIDEO block.
 * fromCursor produces the item, and toJSONString and toVCard are two separate outputs of the same
 * fields; toString returns the vCard form. The thumbnail is carried only in the vCard text, and
 * the checked flag appears in neither output.
 */
package com.qihoo360.mobilesafe.businesscard.media;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.commons.codec.binary.Base64;

import org.json.simple.JSONObject;

import com.qihoo360.mobilesafe.businesscard.media.BitmapDecoder;
import com.qihoo360.mobilesafe.businesscard.model.BaseItem;
import com.qihoo360.mobilesafe.businesscard.model.SelectableItem;

public class VideoItem extends BaseItem implements SelectableItem{
	public int id;
	public String path;
	public String displayName;
	public long size;
	public String mimeType;
	public long dateAdded;
	public long dateModified;
	public String title;
	public long duration;
	public String artist;
	public String album;
	public String resolution;
	public String description;
	public String isPrivate;
	public String tags;
	public String category;
	public String language;
	public String bookmark;
	public String thumbnail;
	private boolean checked;

	/**
	 * Each column is looked up by name and copied only when getColumnIndex finds it (index >= 0),
	 * so a projection without a column leaves that field at 0 or null instead of throwing. The
	 * cursor must already be on a row; it is read but not moved or closed, and cr is used only
	 * when isNeedCover is true.
	 */
	public static VideoItem fromCursor(Cursor cur, ContentResolver cr, boolean isNeedCover) {
		VideoItem item = new VideoItem();
		int index = -1;

		index = cur.getColumnIndex(MediaStore.Video.Media._ID);
		if (index >= 0) {
			item.id = cur.getInt(index);
		}

		index = cur.getColumnIndex(MediaStore.Video.Media.DATA);
		if (index >= 0) {
			item.path = cur.getString(index);
		}

		index = cur.getColumnIndex(MediaStore.Video.VideoColumns.DISPLAY_NAME);
		if (index >= 0) {
			item.displayName = cur.getString(index);
		}

		index = cur.getColumnIndex(MediaStore.Video.Media.SIZE);
		if (index >= 0) {
			item.size = cur.getLong(index);
		}

		index = cur.getColumnIndex(MediaStore.Video.VideoColumns.MIME_TYPE);
		if (index >= 0) {
			item.mimeType = cur.getString(index);
		}

		index = cur.getColumnIndex(MediaStore.Video.VideoColumns.DATE_ADDED);
		if (index >= 0) {
			item.dateAdded = cur.getLong(index);
		}

		index = cur.getColumnIndex(MediaStore.Video.VideoColumns.DATE_MODIFIED);
		if (index >= 0) {
			item.dateModified = cur.getLong(index);
		}

		index = cur.getColumnIndex(MediaStore.Video.VideoColumns.TITLE);
		if (index >= 0) {
			item.title = cur.getString(index);
		}

		index = cur.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);
		if (index >= 0) {
			item.duration = cur.getLong(index);
		}

		index = cur.getColumnIndex(MediaStore.Video.VideoColumns.ARTIST);
		if (index >= 0) {
			item.artist = cur.getString(index);
		}

		index = cur.getColumnIndex(MediaStore.Video.VideoColumns.ALBUM);
		if (index >= 0) {
			item.album = cur.getString(index);
		}

		index = cur.getColumnIndex(MediaStore.Video.VideoColumns.RESOLUTION);
		if (index >= 0) {
			item.resolution = cur.getString(index);
		}

		index = cur.getColumnIndex(MediaStore.Video.VideoColumns.DESCRIPTION);
		if (index >= 0) {
			item.description = cur.getString(index);
		}

		index = cur.getColumnIndex(MediaStore.Video.VideoColumns.IS_PRIVATE);
		if (index >= 0) {
			item.isPrivate = cur.getString(index);
		}

		index = cur.getColumnIndex(MediaStore.Video.VideoColumns.TAGS);
		if (index >= 0) {
			item.tags = cur.getString(index);
		}

		index = cur.getColumnIndex(MediaStore.Video.VideoColumns.CATEGORY);
		if (index >= 0) {
			item.category = cur.getString(index);
		}

		index = cur.getColumnIndex(MediaStore.Video.VideoColumns.LANGUAGE);
		if (index >= 0) {
			item.language = cur.getString(index);
		}

		index = cur.getColumnIndex(MediaStore.Video.VideoColumns.BOOKMARK);
		if (index >= 0) {
			item.bookmark = cur.getString(index);
		}

		if (isNeedCover) {
			Bitmap bitmap = null;
			ByteArrayOutputStream bos = null;

			try {
				// The thumbnail is requested at 120 by 90 for the row's id, so without _ID in the
				// projection the request uses id 0.
				bitmap = BitmapDecoder.loadVideoThumbnail(cr, item.id, 120, 90);
				bos = new ByteArrayOutputStream();

				// A null or already recycled bitmap leaves thumbnail null, and toVCard then omits
				// that line.
				if (bitmap != null && bitmap.isRecycled() == false) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);

					// PNG is lossless, so the quality value of 100 does not change the output.
					// encodeBase64 does not chunk its output, so the thumbnail stays on a single
					// vCard line.
					item.thumbnail = new String(Base64.encodeBase64(bos.toByteArray()));

				}
			} finally {

				// This cleanup runs even when decoding or compressing throws, and the exception
				// then reaches the caller. Only the encoded string in thumbnail outlives this
				// method, so the bitmap is recycled here.
				if (bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (bitmap != null) {
					bitmap.recycle();
				}

			}
		}

		return item;
	}

	@Override
    public String toJSONString() {
        JSONObject result = new JSONObject();
        result.put("id", id);
        result.put("path", path != null ? path : "");
        result.put("displayName", displayName != null ? displayName : "");
        result.put("size", size);
        result.put("mimeType", mimeType != null ? mimeType : "");
        result.put("dateAdded", dateAdded);
        result.put("dateModified", dateModified);
        result.put("title", title != null ? title : "");
        result.put("duration", duration);
        result.put("artist", artist != null ? artist : "");
        result.put("album", album != null ? album : "");
        result.put("resolution", resolution != null ? resolution : "");
        result.put("description", description != null ? description : "");
        // This key is all lowercase, unlike its camelCase neighbours, so readers must match it
        // exactly.
        result.put("isprivate", isPrivate != null ? isPrivate : "");
        result.put("tags", tags != null ? tags : "");
        result.put("category", category != null ? category : "");
        result.put("language", language != null ? language : "");
        result.put("bookmark", bookmark != null ? bookmark : "");
        return result.toJSONString();
    }

	@Override
	public void setChecked(boolean val) {
		this.checked = val;
	}

	@Override
	public boolean isChecked() {
		return this.checked;
	}

	/**
	 * Each field goes on its own CRLF-terminated KEY:value line between BEGIN:VIDEO and END:VIDEO.
	 * Unlike the JSON output, null fields are appended as the text null; for example, a missing
	 * artist gives ARTIST:null.
	 */
	public String toVCard() {
		StringBuilder sb = new StringBuilder();

		sb.append("BEGIN:VIDEO\r\n");
		sb.append("ID:").append(id).append("\r\n");
		sb.append("PATH:").append(path).append("\r\n");
		sb.append("DISPLAYNAME:").append(displayName).append("\r\n");
		sb.append("SIZE:").append(size).append("\r\n");
		sb.append("MIMETYPE:").append(mimeType).append("\r\n");
		sb.append("DATEADDED:").append(dateAdded).append("\r\n");
		sb.append("DATEMODIFIED:").append(dateModified).append("\r\n");
		sb.append("TITLE:").append(title).append("\r\n");
		sb.append("DURATION:").append(duration).append("\r\n");
		sb.append("ARTIST:").append(artist).append("\r\n");
		sb.append("ALBUM:").append(album).append("\r\n");
		sb.append("RESOLUTION:").append(resolution).append("\r\n");
		sb.append("DESCRIPTION:").append(description).append("\r\n");
		sb.append("ISPRIVATE:").append(isPrivate).append("\r\n");
		sb.append("TAGS:").append(tags).append("\r\n");
		sb.append("CATEGORY:").append(category).append("\r\n");
		sb.append("LAGUAGE:").append(language).append("\r\n");
		sb.append("BOOKMARK:").append(bookmark).append("\r\n");

		// The THUMBNAIL line appears only when fromCursor stored a non-empty encoding, so a block
		// built without a cover has no such key.
		if (!TextUtils.isEmpty(thumbnail)) {
			sb.append("THUMBNAIL:").append(thumbnail).append("\r\n");
		}

		sb.append("END:VIDEO\r\n");
		return sb.toString();
	}

	@Override
	public long getSize() {
		return size;
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public String toString() {
		return toVCard();
	}

}
