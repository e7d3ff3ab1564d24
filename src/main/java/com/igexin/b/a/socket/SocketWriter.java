/*
 * Wraps the socket stream in a buffer, so bytes reach the socket only when the buffer fills or is
 * flushed.
 */
package com.igexin.b.a.socket;

import java.io.BufferedOutputStream;
import java.io.OutputStream;

/** Buffered output of the push socket. */
public final class SocketWriter {
    public final BufferedOutputStream output;

    public SocketWriter(OutputStream stream) {
        this.output = new BufferedOutputStream(stream);
    }
}
