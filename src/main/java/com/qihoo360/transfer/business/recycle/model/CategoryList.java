/*
 * Builds the category list from two parallel resource arrays: names come from a string array, and
 * resource ids from a typed array at the same index.
 */
package com.qihoo360.transfer.business.recycle.model;

import android.content.Context;
import android.content.res.TypedArray;

import java.util.ArrayList;
import java.util.List;

public class CategoryList {
    private List items;

    public CategoryList(Context context) {
        items = new ArrayList();
        String[] text = context.getResources().getStringArray(
                2131361795);
        for (int i = 0; i < text.length; i++) {
            items.add(new CategoryItem(this, text[i], 0));
        }
        TypedArray icons = context.getResources().obtainTypedArray(
                2131361794);
        // The typed array must be no longer than the name array, because each of its indexes is
        // looked up in items; extra names keep resource id 0.
        for (int i = 0; i < icons.length(); i++) {
            ((CategoryItem) items.get(i)).setResId(icons.getResourceId(i, 0));
        }
    }

    public List getItems() {
        return items;
    }
}
