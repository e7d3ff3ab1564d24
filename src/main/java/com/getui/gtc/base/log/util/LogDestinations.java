/*
 * Null-coalescing helper for destinations; each null input yields a new DefaultLogDestination
 * rather than a shared one.
 */
package com.getui.gtc.base.log.util;

import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.destination.DefaultLogDestination;

public final class LogDestinations {

    /**
     * 未给出去处时用 logcat
     */
    public static ILogDestination wrap(ILogDestination destination) {
        return destination != null ? destination : new DefaultLogDestination();
    }
}
