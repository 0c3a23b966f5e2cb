/*
 * A plain data copy of a send item: its path, tag, extra text, and a selected flag that defaults
 * to false.
 */
package com.qihoo360.transfer.send;

public class SendItemInfo {
    public String extra;
    public String filePath;
    public boolean selected = false;
    public String tag;

    public SendItemInfo() {
    }
}
