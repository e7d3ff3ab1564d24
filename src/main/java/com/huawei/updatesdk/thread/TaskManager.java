/*
 * Starts update-check requests on the shared normal pool and keeps a registry of AsyncTasks.
 * createTask builds a CheckTask from the request and callback, logs the pool's active and total
 * task counts, and executes it. addTask is separate from this and prunes the registry before
 * adding.
 */
package com.huawei.updatesdk.thread;

import android.os.AsyncTask;

import apkmanager.stringen.v1.StringDecryptor;
import com.huawei.updatesdk.framework.common.log.core.output.AppLogger;
import com.huawei.updatesdk.framework.support.request.CheckTask;
import com.huawei.updatesdk.framework.support.request.bean.RequestCallback;
import com.huawei.updatesdk.framework.support.request.bean.RequestBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TaskManager {
  /**
   * A copy-on-write list lets addTask remove entries while iterating over a snapshot without a
   * ConcurrentModificationException.
   */
  private static List<AsyncTask> tasks = new CopyOnWriteArrayList<>();

  public static CheckTask createTask(RequestBean param, RequestCallback callback) {
    CheckTask task = new CheckTask(param, callback);
    execute(task, param);
    return task;
  }
  public static List<AsyncTask> getTasks() {
    return tasks;
  }
  public static void addTask(AsyncTask task) {
    if (task == null) {
      return;
    }
    // Finished or cancelled tasks are dropped on every add, so the list holds only tasks that may
    // still run.
    for (AsyncTask existingTask : tasks) {
      if (existingTask != null) {
        if (existingTask.getStatus().equals(AsyncTask.Status.FINISHED) || existingTask.isCancelled()) {
          tasks.remove(existingTask);
        }
      }
    }
    tasks.add(task);
  }
  private static void execute(CheckTask task, RequestBean param) {
    String info = StringDecryptor._se_v1("").intern() + ThreadPools.normalPool.getActiveCount() + StringDecryptor._se_v1("").intern() + ThreadPools.normalPool.getTaskCount();
    AppLogger.info(StringDecryptor._se_v1("").intern(), info);
    task.executeOn(ThreadPools.normalPool);


  }
}
