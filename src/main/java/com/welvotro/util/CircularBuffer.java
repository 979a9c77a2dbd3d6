/*
 * Keeps elements between head (the oldest) and tail (the next free slot) in an array whose indices
 * wrap through the mask length-1. offer writes at tail and poll takes from head. The array doubles
 * as soon as the two indices meet, so the slot at tail is always empty. removeAt closes a gap
 * inside the ring by shifting whichever side is shorter.
 */
package com.welvotro.util;

import java.util.AbstractQueue;
import java.util.Iterator;

/**
 * A FIFO queue on a ring array whose length is a power of two. Null elements are rejected, since
 * CircularBufferIterator reads a null slot as a concurrent change. Not thread-safe.
 */
public final class CircularBuffer<E> extends AbstractQueue<E> {
    /**
     * Package-private, like head and tail, so other code in the package can walk the ring. The
     * length starts at 16 and stays a power of two, which is what lets "& (length-1)" wrap an
     * index.
     */
    Object[] elements = new Object[16];
    int head;
    int tail;

    public CircularBuffer() {
    }

    /**
     * Removes the element at idx, moving the shorter side of the ring. Returns true when the
     * elements after idx moved back by one, so an iterator must step back.
     */
    static boolean removeAt(CircularBuffer buffer, int idx) {
        Object[] elements = buffer.elements;
        int mask = elements.length - 1;
        int h = buffer.head;
        int t = buffer.tail;
        // These are the distances from head to idx and from idx to tail. Example: length 16, head
        // 14, idx 1, tail 4 gives front = (1-14)&15 = 3 and back = 3, so the tail side is shifted.
        int front = (idx - h) & mask;
        int back = (t - idx) & mask;
        if (front < back) {
            if (h <= idx) {
                System.arraycopy(elements, h, elements, h + 1, front);
            } else {
                // idx has wrapped below head. Slots 0..idx-1 shift up by one, the last slot is
                // carried into slot 0, and head..mask-1 then shift up, which moves the gap to
                // head.
                System.arraycopy(elements, 0, elements, 1, idx);
                elements[0] = elements[mask];
                System.arraycopy(elements, h, elements, h + 1, mask - h);
            }
            elements[h] = null;
            buffer.head = (h + 1) & mask;
            return false;
        }
        if (idx < t) {
            // The copy of back elements includes the empty slot at tail, so slot tail-1 ends up
            // null without an explicit write.
            System.arraycopy(elements, idx + 1, elements, idx, back);
            buffer.tail = t - 1;
        } else {
            System.arraycopy(elements, idx + 1, elements, idx, mask - idx);
            elements[mask] = elements[0];
            System.arraycopy(elements, 1, elements, 0, t);
            buffer.tail = (t - 1) & mask;
        }
        return true;
    }

    private void doubleCapacity() {
        int n = elements.length;
        int r = n - head;
        // Unrolls the full ring into an array twice as long, oldest element first. Example: n 16,
        // head 5 sends slots 5..15 to 0..10 and slots 0..4 to 11..15; head then becomes 0 and tail
        // 16.
        Object[] grown = new Object[n << 1];
        System.arraycopy(elements, head, grown, 0, r);
        System.arraycopy(elements, 0, grown, r, head);
        elements = grown;
        head = 0;
        tail = n;
    }

    @Override
    public boolean offer(E e) {
        if (e == null) {
            throw new NullPointerException();
        }
        elements[tail] = e;
        tail = (tail + 1) & (elements.length - 1);
        // A full ring is detected only after the write, when tail reaches head. Growing at once
        // keeps the slot at tail empty, which lets poll and peek return null on an empty queue.
        if (tail == head) {
            doubleCapacity();
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public E poll() {
        E result = (E) elements[head];
        if (result != null) {
            elements[head] = null;
            head = (head + 1) & (elements.length - 1);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public E peek() {
        return (E) elements[head];
    }

    @Override
    public boolean isEmpty() {
        return head == tail;
    }

    @Override
    public int size() {
        // Masked difference of the indices; with length 16, head 14 and tail 2 this is -12 & 15 =
        // 4 elements.
        return (tail - head) & (elements.length - 1);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Iterator<E> iterator() {
        return new CircularBufferIterator(this);
    }
}
