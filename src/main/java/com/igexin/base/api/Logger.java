/*
 * Appends text lines to a single file, but only when logging is enabled and a path is set. Builder
 * sets both values; enableLog can switch logging later. Each call creates missing parent
 * directories, opens the file in append mode, writes the line and a newline, then closes the file.
 */
package com.igexin.base.api;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Appends log lines to a file.
 */
public final class Logger {

    private final String path;
    /**
     * Volatile, so a change made by enableLog on one thread is seen by log on another.
     */
    private volatile boolean enabled;

    private Logger(Builder builder) {
        this.path = builder.path;
        this.enabled = builder.enabled;
    }

    public void enableLog(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Synchronized, so lines written by one Logger never interleave.
     */
    public synchronized void log(String line) {
        // A null path leaves logging off even when it is enabled.
        if (!enabled || path == null) {
            return;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, true);
            writer.write(line);
            writer.write('\n');
        } catch (IOException e) {
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static final class Builder {
        private String path;
        private boolean enabled;

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder enableLog(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Logger build() {
            return new Logger(this);
        }
    }
}
