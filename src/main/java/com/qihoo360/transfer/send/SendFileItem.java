/*
 * A selectable file entry for sending, holding a path, a category tag, a checked flag and an
 * optional extra object. It can be built from a SendRecord and turned into either a JSON map or a
 * SendItemInfo; both reduce the extra to its toString text.
 */
package com.qihoo360.transfer.send;

import com.qihoo360.mobilesafe.businesscard.model.SelectableItem;

import java.io.File;

public class SendFileItem implements SelectableItem {
    private boolean selected = false;
    private String filePath = null;
    private Object obj = null;
    private String category = null;

    public SendFileItem() {
    }

    /**
     * The tag argument is stored as the category that getTag returns.
     */
    public SendFileItem(String filePath, String tag, boolean check, Object exinfo) {
        this.filePath = filePath;
        this.selected = check;
        this.obj = exinfo;
        this.category = tag;
    }

    public static SendFileItem fromRecord(SendRecord record, boolean checked) {
        SendFileItem item = new SendFileItem(record.getFilePath(), record.getTag(), checked, record.getExtra());
        return item;
    }

    public String getTag() {
        return this.category;
    }

    @Override
    public void setChecked(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean isChecked() {
        return this.selected;
    }

    public Object getExtra() {
        return this.obj;
    }

    @Override
    public long getSize() {
        // The size is read from disk on each call; a null path or a missing file gives 0.
        long lenght = 0L;
        if (this.filePath != null) {
            File f = new File(this.filePath);
            if (f.exists()) {
                lenght = f.length();
            }
        }

        return lenght;
    }

    @Override
    public String getPath() {
        return this.filePath;
    }

    public org.json.simple.JSONObject toMap() {
        org.json.simple.JSONObject map = new org.json.simple.JSONObject();
        // A null path and a null tag become empty strings so both keys are always present; the
        // extra key is added only when an extra exists.
        String filePathString = "";
        if (this.filePath != null) {
            filePathString = this.filePath;
        }
        map.put("tag", this.category == null ? "" : this.category);
        map.put("filePath", filePathString);
        if (this.obj != null) {
            map.put("extra", this.obj.toString());
        }
        return map;
    }

    public SendItemInfo toItemInfo() {
        SendItemInfo info = new SendItemInfo();
        info.filePath = this.filePath;
        info.tag = this.category;
        // Unlike toMap, a null tag stays null here, and so does a missing extra.
        info.extra = this.obj != null ? this.obj.toString() : null;
        return info;
    }
}
