package com.qihoo360.transfer.ui.settings;

/**
 * One entry of an EntryMap, linked to its neighbours in use order (eldest first).
 */
class EntryNode {
    final Object key;
    Object value;
    int size;
    EntryNode before;
    EntryNode after;

    EntryNode(Object key, Object value, int size) {
        this.key = key;
        this.value = value;
        this.size = size;
    }
}
