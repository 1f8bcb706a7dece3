/*
 * Fixed-size thread pool, created eagerly as a process-wide singleton, that runs submitted
 * Runnables and can drop ones still waiting in its queue.
 */
package com.quaneza.hackhome.mydownloadManager;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
  private static ThreadPoolManager mInstance = new ThreadPoolManager();

  private long keepAliveTime = 1;
  private TimeUnit unit = TimeUnit.HOURS;

  /**
   * Example: 4 processors give 4*2+1 = 9 threads; the maximum is the same, so the one-hour
   * keep-alive never has extra threads to retire.
   */
  private int corePoolSize = Runtime.getRuntime().availableProcessors() * 2 + 1;

  private int maximumPoolSize = corePoolSize;

  private ThreadPoolExecutor executor;

  public static ThreadPoolManager getInstance() {
    return mInstance;
  }

  private ThreadPoolManager() {
    // The LinkedBlockingQueue is unbounded, so tasks beyond the core threads wait rather than
    // being rejected by AbortPolicy.
    executor = new ThreadPoolExecutor(
        corePoolSize, 
        maximumPoolSize,
        keepAliveTime,
        unit,
        new LinkedBlockingQueue(),
        Executors.defaultThreadFactory(),
        new ThreadPoolExecutor.AbortPolicy());
  }

  public void execute(Runnable r) {
    if (r != null) {
      executor.execute(r);
    }
  }

  /**
   * Only a task still in the queue is removed; a running one carries on, and the boolean result is
   * ignored.
   */
  public void remove(Runnable r) {
    if (r != null) {
      try {
        executor.remove(r);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
