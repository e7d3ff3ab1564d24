package com.igexin.base.core.taskqueue.api;

import com.igexin.taskqueue.Task;

/** Creates the task for an address and tells its kind. */
public interface TaskFactory {
    Task create(Object address, Object data);

    byte kindOf(Task task);

    boolean accepts(Task task);
}
