package com.igexin.push.schedule.periodic;

/** Work done again once its period has passed: the owner calls {@link #clear()} when {@link #isExpired()}. */
public interface PeriodicTask {
    void clear();

    void setTimestamp(long timestamp);

    boolean isExpired();
}
