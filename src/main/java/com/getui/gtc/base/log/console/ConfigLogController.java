/*
 * Decides whether console logging is on by reading one boolean entry from up to four properties
 * files, then passes accepted log calls to a wrapped formatter. The constructor stores the
 * application context, wraps the formatter and calls loadConfig with the default key, so both
 * flags are set before isLoggable is first asked. The assets file sets assetsEnabled, and the
 * three on-disk files feed sdcardEnabled. Either flag turns output on.
 */
package com.getui.gtc.base.log.console;

import android.content.Context;

import apkmanager.stringen.v1.H73bbfddb;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.ILogController;
import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.formatter.ConsoleWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * desc：根据配置文件控制日志输出
 */
public final class ConfigLogController implements ILogController {

    private boolean assetsEnabled;
    private boolean sdcardEnabled;

    private String key = H73bbfddb._se_v1("").intern();

    private Context context;
    private ILogFormatter formatter;

    /**
     * 根据配置文件控制日志输出
     *
     * @param context
     * @param formatter 日志格式化
     */
    public ConfigLogController(Context context, ILogFormatter formatter) {
        // The application context is kept so this long-lived controller does not hold on to an
        // Activity or Service context.
        this.context = context.getApplicationContext();
        this.formatter = ConsoleWrapper.wrap(formatter);
        loadConfig(key);
    }

    /**
     * 加载配置信息
     *
     * @param key
     */
    public void loadConfig(String key) {
        String dirSuffix = H73bbfddb._se_v1("").intern();
        String defaultValue = H73bbfddb._se_v1("").intern();
        String fileSuffix = H73bbfddb._se_v1("").intern();
        this.key = key;
        InputStream in = null;
        try {
            in = context.getAssets().open(context.getPackageName() + fileSuffix);
            Properties properties = new Properties();
            properties.load(in);
            // Boolean.parseBoolean gives true only for "true" in any letter case, and a missing
            // entry falls back to defaultValue. A missing file throws and leaves the flag
            // unchanged, including any value from an earlier loadConfig call.
            assetsEnabled = Boolean.parseBoolean(properties.getProperty(this.key, defaultValue));
        } catch (Throwable e) {

        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {

                }
            }
        }
        in = null;
        try {
            in = new FileInputStream(new File(GtcProvider.getSdcardPath() + H73bbfddb._se_v1("").intern(), context.getPackageName() + fileSuffix));
            Properties properties = new Properties();
            properties.load(in);
            // This plain assignment replaces sdcardEnabled, while the two later files only OR into
            // it. So any of the three files can turn it on, but the later two cannot turn it off.
            sdcardEnabled = Boolean.parseBoolean(properties.getProperty(this.key, defaultValue));
        } catch (Throwable e) {

        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {

                }
            }
        }

        in = null;
        // getExternalFilesDir can return null when storage is unavailable; the resulting exception
        // is swallowed just like a missing file.
        try {
            in = new FileInputStream(new File(context.getExternalFilesDir(null).getAbsolutePath() + dirSuffix + context.getPackageName() + fileSuffix));
            Properties properties = new Properties();
            properties.load(in);
            sdcardEnabled = sdcardEnabled || Boolean.parseBoolean(properties.getProperty(this.key, defaultValue));
        } catch (Throwable e) {

        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {

                }
            }
        }

        in = null;
        try {
            in = new FileInputStream(new File(context.getFilesDir().getAbsolutePath() + dirSuffix + context.getPackageName() + fileSuffix));
            Properties properties = new Properties();
            properties.load(in);
            sdcardEnabled = sdcardEnabled || Boolean.parseBoolean(properties.getProperty(this.key, defaultValue));
        } catch (Throwable e) {

        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {

                }
            }
        }
    }

    @Override
    public boolean isLoggable(int level, String tag) {
        // 仅接受高四位为0或0x20的级别
        if ((level & 240) != 0x0 && (level & 240) != 0x20) {
            // For example, 0x23 & 240 is 0x20 and is accepted, while 0x13 gives 0x10 and is
            // rejected here.
            return false;
        }
        // Tags are not checked, so once either flag is set every accepted level passes for all
        // tags.
        return assetsEnabled || sdcardEnabled;
    }

    @Override
    public void log(int type, String tag, String content, Throwable tr) {
        // 去掉高四位标志
        if ((type & 240) != 0x0) {
            // Only the low four bits are kept, so 0x23 reaches the formatter as 3.
            type = type & 15;
        }
        formatter.log(type, tag, content, tr);
    }
}
