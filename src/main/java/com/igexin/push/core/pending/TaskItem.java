package com.igexin.push.core.pending;

/** An item waiting in {@link PendingActivityCache} until the push activity takes it. */
public class TaskItem {
    private final Long id;
    private final String key;
    private final Runnable work;

    public TaskItem(Long id, String key, Runnable work) {
        this.id = id;
        this.key = key;
        this.work = work;
    }

    public Long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public void run() {
        if (work != null) {
            work.run();
        }
    }
}
