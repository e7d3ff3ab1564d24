/*
 * Periodic cleanup task: clear() purges feedback messages, finished and expired push tasks, old
 * logs and records, and expired or invalid local data. isExpired reports whether more than an hour
 * has passed since the timestamp given to setTimestamp.
 */
package com.igexin.push.schedule;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.framework.common.log.AppLogger;
import com.igexin.push.core.LocalDataManager;
import com.igexin.push.core.PushTaskManager;
import com.igexin.push.core.dispatch.PushDispatcher;
import com.igexin.push.schedule.periodic.PeriodicTask;
import com.igexin.sdk.main.FeedbackImpl;

/**
 * 功能：定时清除应用运行时生成的相关缓存. </br>
 */
public class CacheCleaner implements PeriodicTask {

	public static final String TAG = "com.igexin.push.e.c";

	// 定时器时间、触发器时间戳
	private static final long CLEAN_CATCH_TIME_INTERVAL = 3600000; // 监控时间间隔 1h
	
	/**
	 * Starts at 0, so isExpired is true until setTimestamp is first called, because the current
	 * epoch time far exceeds one hour.
	 */
	public long timestamp = 0;

	@Override
	public final void clear() {
		AppLogger.log(StringDecryptor._se_v1("").intern(), new Object[0]);
		FeedbackImpl.getInstance().clearFeedbackMessage();
		PushTaskManager.getInstance().clearFinishedTasks();
		PushTaskManager.getInstance().clearExpiredTasks();
		PushDispatcher.cleanupOldLogs();
		PushDispatcher.checkLogExpiry();
		PushDispatcher.cleanupOldLogs();
		PushDispatcher.removeOutdatedRecords();
		LocalDataManager.getInstance().clearExpired();
		LocalDataManager.getInstance().clearInvalid();
	}

	@Override
	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public final boolean isExpired() {
		// The comparison is strictly greater, so exactly 3600000 ms after the timestamp does not
		// yet count as expired.
		return (System.currentTimeMillis() - this.timestamp) > CLEAN_CATCH_TIME_INTERVAL;
	}

}
