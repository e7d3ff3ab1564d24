package com.igexin.b.a.socket;

/** State of a socket loop (connect, read or write). */
public enum TaskState {
    RUNNING, SUCCESS, FAILED, CANCELLED
}
