package com.igexin.push.core.pending;

import android.content.Intent;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.push.core.PushState;
import com.igexin.sdk.PushActivity;

import java.util.HashMap;
import java.util.Map;

public final class PendingActivityCache {

  private static PendingActivityCache instance;

  // 待处理集合
  private Map<Long, TaskItem> pending = new HashMap<Long, TaskItem>();

  private PendingActivityCache() {}

  public static PendingActivityCache getInstance() {
    if (instance == null) {
      instance = new PendingActivityCache();
    }
    return instance;
  }

  /**
   * launch item, will add to pending cache
   *
   * @param task item
   */
  private void launch(TaskItem task) {
    if (task != null) {
      pending.put(task.getId(), task);

      Intent intent = new Intent(PushState.context, PushActivity.class);
      Long id = task.getId();
      intent.putExtra(StringDecryptor._se_v1("").intern(), id);

      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      PushState.context.startActivity(intent);
    }
  }

  /**
   * 直接丢弃，不做对应的后处理
   *
   * @param task item
   */
  private void discard(TaskItem task) {
    if (task != null) {
      remove(task);
    }
  }

  /**
   * adding item to cache
   *
   * @param task item
   */
  private void add(TaskItem task) {
    if (task != null) {
      pending.put(task.getId(), task);
    }
  }

  /**
   * get the item by id
   *
   * @param id id of task item
   * @return task item
   */
  public final TaskItem get(Long id) {
    return pending.get(id);
  }

  /**
   * remove item from cache
   *
   * @param task item
   */
  public final void remove(TaskItem task) {
    if (task != null) {
      pending.remove(task.getId());
    }
  }
}
