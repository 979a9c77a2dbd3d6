/*
 * Walks a CircularBuffer from a copied head to a copied tail, stepping with a bit mask that wraps
 * correctly only when the element array length is a power of two.
 */
package com.welvotro.util;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

final class CircularBufferIterator implements Iterator {
    private CircularBuffer buffer;
    private int head;
    private int tail;
    private int lastIndex;

    CircularBufferIterator(CircularBuffer buffer) {
        this.buffer = buffer;
        this.head = buffer.head;
        this.tail = buffer.tail;

        lastIndex = -1;
    }

    public final boolean hasNext() {
        return head != tail;
    }
  
    public final Object next() {
        if (head == tail) {
            throw new NoSuchElementException();
        }
        
        Object element = buffer.elements[head];
        if (buffer.tail != tail || element == null) {
            throw new ConcurrentModificationException();
        }
        
        lastIndex = head;
        // Wraps by masking: with length 8, head 7 becomes 8 & 7 = 0.
        head = (head + 1) & (buffer.elements.length - 1);
        return element;
    }

    public final void remove() {
        // lastIndex is -1 before any next and after each remove, so two removes in a row throw.
        if (lastIndex < 0) {
            throw new IllegalStateException();
        }
        if (CircularBuffer.removeAt(buffer, lastIndex)) {
            // When removeAt returns true, head steps back one slot (0 becomes 7 with length 8) and
            // tail is copied again.
            head = (head - 1) & (buffer.elements.length - 1);
            tail = buffer.tail;
        }
        lastIndex = -1;
    }
}
