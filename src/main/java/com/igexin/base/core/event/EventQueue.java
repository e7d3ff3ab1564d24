/*
 * Concurrent queue with two helpers. reset empties it. removeType removes items whose class equals
 * the given class exactly, so instances of subclasses stay.
 */
package com.igexin.base.core.event;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class EventQueue<E> extends ConcurrentLinkedQueue<E> {

    public final void reset() {
        clear();
    }

    public final boolean removeType(Class clazz) {
        if (clazz == null) {
            return false;
        }
        // Matches are collected during the pass and removed afterwards with one removeAll.
        List<E> found = new ArrayList<E>();
        for (E item : this) {
            if (item.getClass() == clazz) {
                found.add(item);
            }
        }
        return removeAll(found);
    }
}
