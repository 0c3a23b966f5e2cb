package com.cloud.android.netdisk.model;

/**
 * One row of the file browser: a file (type 0) or a folder (type 1). The icon code set with
 * setIconRes is the file-type code that getFileType reports (see FileIconHelper.getFileIcon);
 * folders get 0.
 */
public class FileItem {

    private String name = "";
    private String path = "";
    private String parentPath = "";
    private String key;
    private long id;
    private int type;
    private int iconRes;
    private String iconName = "";
    private long size;
    private long date;
    private int level;
    private int owner;
    private int viewType;
    private boolean cached;
    private FileItem2 thumbnail;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getParentPath() {
        return parentPath;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public String getKey() {
        return key;
    }

    public long getId() {
        return id;
    }

    /** 0 file, 1 folder. */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getFileType() {
        return iconRes;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDate() {
        return date;
    }

    /** 1 when a thumbnail can be shown for the item: a picture or a video file. */
    public int getState() {
        return type == 0 && (iconRes == 1 || iconRes == 3) ? 1 : 0;
    }

    /** 0 for items directly in the listed folder. */
    public int getLevel() {
        return level;
    }

    /** 0 for items of the phone's owner, the only ones that can be picked. */
    public int getOwner() {
        return owner;
    }

    /** 0 for a file or folder row, 1 for a section header. */
    public int getViewType() {
        return viewType;
    }

    public boolean isCached() {
        return cached;
    }

    public FileItem2 getThumbnail() {
        return thumbnail;
    }
}
