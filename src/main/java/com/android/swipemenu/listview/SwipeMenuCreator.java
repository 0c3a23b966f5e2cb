package com.android.swipemenu.listview;

/**
 * Fills the swipe menu of a row.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
