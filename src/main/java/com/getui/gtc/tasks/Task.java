package com.getui.gtc.tasks;

/**
 * TaskScheduler 排入 ScheduleQueue 的任务
 */
public interface Task extends Runnable {
}
