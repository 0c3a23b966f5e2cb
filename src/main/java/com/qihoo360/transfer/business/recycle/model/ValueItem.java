/*
 * Text value with an enabled state for Toggleable. Index and count start at -1 and enabled at
 * true; only the text is set, through the constructor.
 */
package com.qihoo360.transfer.business.recycle.model;

public class ValueItem implements Toggleable {

    private int index = -1;
    private int count = -1;
    private String text;
    private String tag;
    private boolean enabled = true;

    public ValueItem(String text) {
        this.text = text;
    }

    public int getIndex() {
        return index;
    }

    public String getText() {
        return text;
    }

    public String getTag() {
        return tag;
    }

    public int getCount() {
        return count;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }
}
