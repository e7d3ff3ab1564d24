/*
 * Holds only the nested Constants class, whose VALUE is 0.
 */
package com.igexin.base.core.task.api;

public interface Callback {

    final class Constants {
        public static final int VALUE = 0;

        private Constants() {
        }
    }
}
