/*
 * Routes this module's debug, warning and error messages to one shared Logger built on the
 * GtcProvider context. The holder class creates that single instance, and the constructor sets the
 * tag, file options and stack offset once, with logcat output switched off.
 */
package com.getui.gtc.dim.util;

import apkmanager.stringen.v1.H73bbfddb;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

public final class DimLog {

    private final Logger logger = new Logger(GtcProvider.context());

    private DimLog() {
        logger.setGlobalTag(H73bbfddb._se_v1("").intern());
        logger.setFileEnableProperty(H73bbfddb._se_v1("").intern());
        logger.setLogcatEnable(false);
        logger.setLogFileNameSuffix(H73bbfddb._se_v1("").intern());
        logger.setStackOffset(1);
    }

    public static void debug(String content) {
        InstanceHolder.getInstance().logger.d(content);
    }

    public static void warn(Throwable t) {
        InstanceHolder.getInstance().logger.w(t);
    }

    public static void warn(String content) {
        InstanceHolder.getInstance().logger.w(content);
    }

    /**
     * This records the throwable at error level, where both warn overloads record at warning
     * level.
     */
    public static void log(Throwable t) {
        InstanceHolder.getInstance().logger.e(t);
    }

    /**
     * The instance is built when this holder class is first loaded, which is the first call to any
     * static logging method, so the Logger setup runs once and before any message is written.
     */
    public static final class InstanceHolder {

        private static DimLog instance = new DimLog();

        public static DimLog getInstance() {
            return instance;
        }
    }
}
