package com.igexin.base64;

/**
 * Queue which holds a chain of {@link ChainNode}s.
 */
public class ChainQueue {
}
