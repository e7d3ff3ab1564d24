/*
 * Wraps one shared Logger for this package's error and warning output. The LogManager is built the
 * first time any static method runs, through InstanceHolder. Its constructor configures the Logger
 * once, with a tag, file settings and logcat output turned off.
 */
package com.getui.gtc.dyc.logging;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

public class LogManager {

    private Logger logger;

    private LogManager() {
        // GtcProvider.context() is read only here, on first use, so later context changes do not
        // reach this Logger through this class.
        logger = new Logger(GtcProvider.context());
        logger.setGlobalTag(StringDecryptor._se_v1("").intern());
        logger.setFileEnableProperty(StringDecryptor._se_v1("").intern());
        logger.setLogcatEnable(false);
        logger.setLogFileNameSuffix(StringDecryptor._se_v1("").intern());
        logger.setStackOffset(1);
    }

    public static Logger getLogger() {
        return InstanceHolder.getInstance().logger;
    }

    public static void logError(String msg) {
        InstanceHolder.getInstance().logger.e(msg);
    }

    public static void logWarning(Throwable throwable) {
        InstanceHolder.getInstance().logger.w(throwable);
    }

    public static void logError(Throwable throwable) {
        InstanceHolder.getInstance().logger.e(throwable);
    }

    public static class InstanceHolder {
        /**
         * The JVM initializes this holder once, on first access, so all callers share the same
         * instance.
         */
        private static LogManager instance = new LogManager();

        public static LogManager getInstance() {
            return instance;
        }
    }
}
