package com.qihoo360.transfer.send;

/**
 * One file a transfer task reported: its path, the task's category tag and the task's extra value.
 */
class SendRecord {
    private final String filePath;
    private final String tag;
    private final Object extra;

    SendRecord(String filePath, String tag, Object extra) {
        this.filePath = filePath;
        this.tag = tag;
        this.extra = extra;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getTag() {
        return tag;
    }

    public Object getExtra() {
        return extra;
    }
}
