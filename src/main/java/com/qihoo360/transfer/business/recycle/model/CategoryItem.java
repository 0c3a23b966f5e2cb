/*
 * Holds one category's name and resource id, plus a reference back to the CategoryList that built
 * it.
 */
package com.qihoo360.transfer.business.recycle.model;

public class CategoryItem {
    private String name;
    private int resId;
    final CategoryList owner;

    public CategoryItem(CategoryList owner, String name, int resId) {
        this.owner = owner;
        this.name = name;
        this.resId = resId;
    }

    public String getName() {
        return name;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
