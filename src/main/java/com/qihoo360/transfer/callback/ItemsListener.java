/*
 * Callbacks for when a batch of items of any type is added, or all are cleared.
 */
package com.qihoo360.transfer.callback;

import java.util.Collection;

public interface ItemsListener {
    void onItemsAdded(Collection<?> items);

    void onClear();
}
