/*
 * Contract with a long key and a boolean accept check on a TaskBase packet.
 */
package com.igexin.base.core.task.api;

import com.igexin.taskqueue.TaskBase;

public interface Consumer {
    long getKey();

    boolean accept(TaskBase packet);
}
