/*
 * Base iterator over an EntryMap whose subclasses supply advance to step nextNode and nextValue
 * forward. next returns the value fetched beforehand and records its node so that remove can
 * delete it through the owner's removeNode.
 */
package com.qihoo360.transfer.ui.settings;

import java.util.Iterator;
import java.util.NoSuchElementException;

abstract class NodeIterator implements Iterator {
    EntryNode nextNode;
    Object nextValue;
    private EntryNode lastNode;
    final EntryMap owner;

    /**
     * Fetches the first entry in advance so that hasNext holds at once; advance runs before the
     * subclass's own field initializers.
     */
    NodeIterator(EntryMap map) {
        owner = map;
        advance();
    }

    // Moves nextNode and nextValue on to the following entry; nextNode is null once the end is reached.
    abstract void advance();

    @Override
    public boolean hasNext() {
        return this.nextNode != null;
    }

    @Override
    public Object next() {
        if (nextNode == null) {
            throw new NoSuchElementException();
        }
        lastNode = nextNode;
        Object tmp = nextValue;
        advance();
        return tmp;
    }

    @Override
    public void remove() {
        EntryNode tmp = lastNode;
        if (tmp == null) {
            throw new IllegalStateException();
        }
        // Cleared first, so a second remove without a fresh next throws IllegalStateException.
        lastNode = null;
        owner.removeNode(tmp);
    }
}
