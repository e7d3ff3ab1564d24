/*
 * Holds the two shared executors, each naming its threads through NamedThreadFactory. cachedPool
 * has no core threads, so its idle threads end after five seconds.
 */
package com.huawei.updatesdk.thread;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池
 */
public class ThreadPools {
  /**
   * Two core and two maximum threads with an unbounded queue: extra tasks wait in line rather than
   * being rejected.
   */
  public static final ThreadPoolExecutor normalPool = new ThreadPoolExecutor(2, 2, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory(StringDecryptor._se_v1("").intern()));
  public static final ThreadPoolExecutor cachedPool = new ThreadPoolExecutor(0, 2, 5, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory(StringDecryptor._se_v1("").intern()));

  public static class NamedThreadFactory implements ThreadFactory {
    private final AtomicInteger counter = new AtomicInteger();
    private String prefix;
    public NamedThreadFactory(String prefix) {
      this.prefix = prefix;
    }
    @Override
    public Thread newThread(Runnable r) {
      // A name is the prefix, a fixed separator and a counter starting at 1, so the third thread a
      // factory creates ends in 3.
      return new Thread(r, prefix + StringDecryptor._se_v1("").intern() + counter.incrementAndGet());
    }
  }

}
