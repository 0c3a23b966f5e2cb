/*
 * Orders ModelItem objects for sorting. Items with more subItems come first. Among items of equal
 * size holding one or two Integer entries, the smaller first entry comes first, and with equal
 * first entries the smaller gap between the second and first entries comes first.
 */
package com.qihoo360.transfer.business.recycle.util;

import com.qihoo360.transfer.business.recycle.model.ModelItem;

import java.util.Comparator;

/**
 * Inform      ： 元素多的排在前面; 元素个数相同时按第一个位置从小到大排序, 第一个位置相同时按两个位置的间距从小到大排序
 */
public class RecycleItemComparator implements Comparator {
    @Override
    public int compare(Object lhs, Object rhs) {

        ModelItem lItem = (ModelItem)lhs;
        ModelItem rItem = (ModelItem)rhs;
        // Equal sizes other than 1 or 2 fall through to the final return, which then yields 0, so
        // those items count as equal.
        if(lItem.subItems.size() == rItem.subItems.size()) {
            if (rItem.subItems.size() == 1) {
                return ((Integer) lItem.subItems.get(0)) - ((Integer) rItem.subItems.get(0));//从小到大
            } else if (rItem.subItems.size() == 2) {//比较两个,先比较第一个，相同时比较第一个与第二个的差
                if (((Integer) lItem.subItems.get(0)).intValue() == ((Integer) rItem.subItems.get(0)).intValue()) {
                    // Example: [3,5] against [3,9] gives (5-3)-(9-3) = -4, so [3,5] sorts first.
                    return ((Integer) lItem.subItems.get(1)) - ((Integer) lItem.subItems.get(0)) - (((Integer) rItem.subItems.get(1)) - ((Integer) rItem.subItems.get(0)));//按间距从小到大
                } else {
                    return ((Integer) lItem.subItems.get(0)) - ((Integer) rItem.subItems.get(0));//从小到大
                }
            }
        }
        // Example: a left size of 3 and a right size of 1 gives 1-3 = -2, so the larger item sorts
        // first.
        return rItem.subItems.size() - lItem.subItems.size();//元素多的在前
    }

}
