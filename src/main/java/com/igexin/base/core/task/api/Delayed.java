/*
 * Reports a delay in the TimeUnit the caller passes.
 */
package com.igexin.base.core.task.api;

import java.util.concurrent.TimeUnit;

public interface Delayed {
    long getDelay(TimeUnit unit);
}
