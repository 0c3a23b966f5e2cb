package com.qihoo360.transfer.ui.settings;

import java.util.HashMap;

/**
 * A map that keeps its entries in use order: get and put move an entry to the newest end, and
 * trimTo drops the eldest entries until the total size fits.
 */
class EntryMap {
    private final HashMap<Object, EntryNode> nodes = new HashMap<Object, EntryNode>();
    EntryNode eldest;
    EntryNode newest;
    int totalSize;

    synchronized Object get(Object key) {
        EntryNode node = nodes.get(key);
        if (node == null) {
            return null;
        }
        unlink(node);
        link(node);
        return node.value;
    }

    synchronized void put(Object key, Object value, int size) {
        EntryNode old = nodes.remove(key);
        if (old != null) {
            unlink(old);
            totalSize -= old.size;
        }
        EntryNode node = new EntryNode(key, value, size);
        nodes.put(key, node);
        link(node);
        totalSize += size;
    }

    synchronized void removeNode(EntryNode node) {
        if (nodes.get(node.key) == node) {
            nodes.remove(node.key);
            unlink(node);
            totalSize -= node.size;
        }
    }

    synchronized void trimTo(int maxSize) {
        while (totalSize > maxSize && eldest != null) {
            removeNode(eldest);
        }
    }

    synchronized void clear() {
        nodes.clear();
        eldest = null;
        newest = null;
        totalSize = 0;
    }

    private void link(EntryNode node) {
        node.before = newest;
        node.after = null;
        if (newest != null) {
            newest.after = node;
        } else {
            eldest = node;
        }
        newest = node;
    }

    private void unlink(EntryNode node) {
        if (node.before != null) {
            node.before.after = node.after;
        } else {
            eldest = node.after;
        }
        if (node.after != null) {
            node.after.before = node.before;
        } else {
            newest = node.before;
        }
        node.before = null;
        node.after = null;
    }
}
