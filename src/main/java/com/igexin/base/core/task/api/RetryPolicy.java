/*
 * Policy for a Task: isDue and getDelay both take the current time, and onDue takes nothing.
 */
package com.igexin.base.core.task.api;

public interface RetryPolicy {
    boolean isDue(long now, com.igexin.taskqueue.Task task);

    void onDue();

    long getDelay(long now, com.igexin.taskqueue.Task task);
}
