/*
 * Contract with a single method, clearReferences, which takes and returns nothing.
 */
package com.igexin.base.core.task.api;

public interface Resettable {
    void clearReferences();
}
