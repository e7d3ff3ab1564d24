/*
 * Static methods forward debug, warning, error and file log calls to the one Logger held by the
 * AppLog instance in InstanceHolder. The constructor sets up that logger: it sets a global tag, a
 * file-enable property and a stack offset, turns logcat output off, and reuses the tag as the log
 * file name suffix.
 */
package com.getui.gtc.i.log;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

/**
 * 日志处理类
 */
public final class AppLog {

  /**
   * 输出调试信息
   *
   * @param msg msg
   */
  public static void debug(String msg) {
    InstanceHolder.getInstance().logger.d(msg);
  }

  /**
   * 输出警告
   *
   * @param e ex
   */
  public static void warn(Throwable e) {
    InstanceHolder.getInstance().logger.w(e);
  }

  /**
   * 输出警告信息
   *
   * @param msg msg
   */
  public static void warnMessage(String msg) {
    InstanceHolder.getInstance().logger.w(msg);
  }

  /**
   * 输出错误
   *
   * @param e ex
   */
  public static void error(Throwable e) {
    InstanceHolder.getInstance().logger.e(e);
  }

  /**
   * 输出错误信息
   *
   * @param msg msg
   */
  public static void errorMessage(String msg) {
    InstanceHolder.getInstance().logger.e(msg);
  }

  /**
   * 写入本地文件日志（异常）
   *
   * @param e ex
   */
  public static void fileLogError(Throwable e) {
    // Both file log methods pass level 2 and fill either the message or the throwable, leaving the
    // other null.
    InstanceHolder.getInstance().logger.filelog(2, null, null, e);
  }

  /**
   * 写入本地文件日志（消息）
   *
   * @param msg msg
   */
  public static void fileLogMessage(String msg) {
    InstanceHolder.getInstance().logger.filelog(2, null, msg, null);
  }

  private AppLog() {
    logger = new Logger(GtcProvider.context());
    String tag = StringDecryptor._se_v1("").intern();
    logger.setGlobalTag(tag);
    logger.setFileEnableProperty(StringDecryptor._se_v1("").intern());
    logger.setLogcatEnable(false);
    logger.setLogFileNameSuffix(tag);
    logger.setStackOffset(1);
  }

  /**
   * 单例
   */
  public static final class InstanceHolder {
    /**
     * The instance is created when the JVM first initializes InstanceHolder, which happens on the
     * first getInstance call, so the Logger setup runs once and is shared by every caller.
     */
    private static AppLog instance = new AppLog();

    public static AppLog getInstance() {
      return instance;
    }
  }

  /**
   * 日志
   */
  public Logger logger;
}
