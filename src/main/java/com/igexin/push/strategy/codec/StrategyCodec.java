package com.igexin.push.strategy.codec;

/** Strategy code of the current connection; -1 while none was agreed. */
public final class StrategyCodec {
    public static int strategy = -1;
}
