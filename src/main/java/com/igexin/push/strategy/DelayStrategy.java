package com.igexin.push.strategy;

/** Gives the delay before the next connect attempt. */
public interface DelayStrategy {
    long nextDelay();
}
