/*
 * Pulls dimension settings from a server config map and writes them into DimManager. Construction
 * calls RequestHelper.requestServer with a callback and passes the map it returns straight to
 * applyConfig. The callback's onResult applies any map it receives in the same way, and failures
 * are dropped. applyConfig reads five entries. Three hold separated items: each item is either a
 * key with a value, expanded by expandKeys into one to three dimension keys, or a bare number
 * stored under the entry's own label. The other two entries are copied as they are.
 * SingletonHolder keeps a single instance, which makes the request once.
 */
package com.getui.gtc.dimconfig;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.dim.DimManager;
import com.getui.gtc.net.ConfigCallback;
import com.getui.gtc.net.RequestHelper;
import com.getui.gtc.i.log.AppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class DimConfigLoader {
    private DimConfigLoader() {
        // applyConfig accepts null or empty maps and does nothing with them, so if requestServer
        // returns nothing, only this first pass is skipped.
        applyConfig(RequestHelper.requestServer(new ConfigCallback() {
            @Override
            public final void onResult(Map<String, String> configMap, Map<String, String> oldConfigMap) {
                // Only the new map is applied; oldConfigMap is ignored, and keys missing from the
                // new map keep their earlier DimManager values.
                applyConfig(configMap);
            }

            // A failed request leaves every setting as it was, with no retry and no log.
            @Override
            public final void onFailure(Exception error) {
            }
        }));
    }

    /**
     * The byte argument is unused. This constructor only forwards to the private one, so each
     * call, including the one in SingletonHolder, sends a server request.
     */
    public DimConfigLoader(byte ignored) {
        this();
    }

    /**
     * Maps a configured key to the dimension keys it applies to; an unknown key yields an empty list.
     */
    private static List<String> expandKeys(String key) {
        // The input key is matched against fixed literals in order, and the first match wins. A
        // match replaces key with its target name. Some branches first add one or two extra keys,
        // so the result has one to three entries, with the target always last.
        List<String> keys = new ArrayList<>();
        if (key.equals(StringDecryptor._se_v1("").intern())) {
            key = StringDecryptor._se_v1("").intern();
        } else if (key.equals(StringDecryptor._se_v1("").intern())) {
            key = StringDecryptor._se_v1("").intern();
        } else if (key.equals(StringDecryptor._se_v1("").intern())) {
            key = StringDecryptor._se_v1("").intern();
        } else if (key.equals(StringDecryptor._se_v1("").intern())) {
            key = StringDecryptor._se_v1("").intern();
        } else if (key.equals(StringDecryptor._se_v1("").intern())) {
            // In this branch the result has two entries: the extra key first, then the target key
            // set below.
            keys.add(StringDecryptor._se_v1("").intern());
            key = StringDecryptor._se_v1("").intern();
        } else if (key.equals(StringDecryptor._se_v1("").intern())) {
            keys.add(StringDecryptor._se_v1("").intern());
            key = StringDecryptor._se_v1("").intern();
        } else if (key.equals(StringDecryptor._se_v1("").intern())) {
            key = StringDecryptor._se_v1("").intern();
        } else if (key.equals(StringDecryptor._se_v1("").intern())) {
            key = StringDecryptor._se_v1("").intern();
        } else if (key.equals(StringDecryptor._se_v1("").intern())) {
            keys.add(StringDecryptor._se_v1("").intern());
            key = StringDecryptor._se_v1("").intern();
        } else if (key.equals(StringDecryptor._se_v1("").intern())) {
            // Here the result has three entries: two extra keys followed by the target key.
            keys.add(StringDecryptor._se_v1("").intern());
            keys.add(StringDecryptor._se_v1("").intern());
            key = StringDecryptor._se_v1("").intern();
        } else if (key.equals(StringDecryptor._se_v1("").intern())) {
            keys.add(StringDecryptor._se_v1("").intern());
            keys.add(StringDecryptor._se_v1("").intern());
            key = StringDecryptor._se_v1("").intern();
        } else if (key.equals(StringDecryptor._se_v1("").intern())) {
            key = StringDecryptor._se_v1("").intern();
        } else if (key.equals(StringDecryptor._se_v1("").intern())) {
            key = StringDecryptor._se_v1("").intern();
        } else if (key.equals(StringDecryptor._se_v1("").intern())) {
            key = StringDecryptor._se_v1("").intern();
        } else if (key.equals(StringDecryptor._se_v1("").intern())) {
            keys.add(StringDecryptor._se_v1("").intern());
            keys.add(StringDecryptor._se_v1("").intern());
            key = StringDecryptor._se_v1("").intern();
        } else if (key.equals(StringDecryptor._se_v1("").intern())) {
            key = StringDecryptor._se_v1("").intern();
        } else if (key.equals(StringDecryptor._se_v1("").intern())) {
            key = StringDecryptor._se_v1("").intern();
        } else if (key.equals(StringDecryptor._se_v1("").intern())) {
            key = StringDecryptor._se_v1("").intern();
        } else if (key.equals(StringDecryptor._se_v1("").intern())) {
            key = StringDecryptor._se_v1("").intern();
        } else if (key.equals(StringDecryptor._se_v1("").intern())) {
            key = StringDecryptor._se_v1("").intern();
        } else if (key.equals(StringDecryptor._se_v1("").intern())) {
            key = StringDecryptor._se_v1("").intern();
        } else if (key.equals(StringDecryptor._se_v1("").intern())) {
            key = StringDecryptor._se_v1("").intern();
        } else if (key.equals(StringDecryptor._se_v1("").intern())) {
            key = StringDecryptor._se_v1("").intern();
        } else if (key.equals(StringDecryptor._se_v1("").intern())) {
            key = StringDecryptor._se_v1("").intern();
        } else if (key.equals(StringDecryptor._se_v1("").intern())) {
            key = StringDecryptor._se_v1("").intern();
        } else {
            // An unknown key returns an empty list, so the caller's loop sets nothing for that
            // item. No error is raised.
            return keys;
        }
        keys.add(key);
        return keys;
    }

    public static void applyConfig(Map<String, String> configMap) {
        // These names are resolved again on every call. They serve as the config entry names, the
        // item separators and the DimManager labels.
        final String defaultType = StringDecryptor._se_v1("").intern();
        final String noArgsType = StringDecryptor._se_v1("").intern();
        final String ttlParam = StringDecryptor._se_v1("").intern();
        final String cleanTimeParam = StringDecryptor._se_v1("").intern();
        final String parseTimeParam = StringDecryptor._se_v1("").intern();
        final String connectTimeParam = StringDecryptor._se_v1("").intern();
        final String readTimeParam = StringDecryptor._se_v1("").intern();
        final String paramsSepa = StringDecryptor._se_v1("").intern();
        final String paramsValueSepa = StringDecryptor._se_v1("").intern();

        // A null or empty map is a no-op.
        if (configMap != null && configMap.size() > 0) {
            // Each entry has its own try block. A bad item aborts the rest of that entry, though
            // items already set stay set, and the other entries still run.
            try {
                if (configMap.containsKey(readTimeParam)) {
                    // String.split takes a regular expression and drops trailing empty pieces. An
                    // empty middle item reaches Long.parseLong("") and throws.
                    String[] configStr = configMap.get(readTimeParam).split(paramsSepa);
                    for (String config : configStr) {
                        String param = StringDecryptor._se_v1("").intern();
                        if (config.contains(paramsValueSepa)) {
                            // Text after a second value separator is ignored. An item that ends
                            // with the separator leaves no index 1, and the resulting exception is
                            // caught below.
                            String[] paramValue = config.split(paramsValueSepa);
                            List<String> expandKeys = expandKeys(paramValue[0]);
                            // The value is parsed before the loop, so a bad number sets none of
                            // the expanded keys.
                            long value = Long.parseLong(paramValue[1]);
                            for (String key : expandKeys) {
                                // The value is scaled by 1000 before storing. For example, the
                                // item key:5 stores "5000" under each expanded key.
                                DimManager.getInstance().set(param, key, String.valueOf(value * 1000));
                            }
                        } else {
                            // A bare number has no key, so it is stored with the entry label as
                            // both group and key. The value 3 stores "3000".
                            long value = Long.parseLong(config);
                            DimManager.getInstance().set(param, param, String.valueOf(value * 1000));
                        }
                    }
                }
            } catch (Throwable throwable) {
                AppLog.warn(throwable);
            }

            try {
                if (configMap.containsKey(connectTimeParam)) {
                    // This entry has the same item format and the same times-1000 scaling as the
                    // one above.
                    String[] configStr = configMap.get(connectTimeParam).split(paramsSepa);
                    for (String config : configStr) {
                        String param = StringDecryptor._se_v1("").intern();
                        if (config.contains(paramsValueSepa)) {
                            String[] paramValue = config.split(paramsValueSepa);
                            List<String> expandKeys = expandKeys(paramValue[0]);
                            long value = Long.parseLong(paramValue[1]);
                            for (String key : expandKeys) {
                                DimManager.getInstance().set(param, key, String.valueOf(value * 1000));
                            }
                        } else {
                            long value = Long.parseLong(config);
                            DimManager.getInstance().set(param, param, String.valueOf(value * 1000));
                        }
                    }
                }
            } catch (Throwable throwable) {
                AppLog.warn(throwable);
            }

            try {
                if (configMap.containsKey(parseTimeParam)) {
                    String[] configStr = configMap.get(parseTimeParam).split(paramsSepa);
                    for (String config : configStr) {
                        String param = StringDecryptor._se_v1("").intern();
                        if (config.contains(paramsValueSepa)) {
                            String[] paramValue = config.split(paramsValueSepa);
                            List<String> expandKeys = expandKeys(paramValue[0]);
                            // Unlike the two entries above, this value is parsed as an int and
                            // stored unscaled: 30 stays "30". Numbers beyond the int range throw
                            // and end this entry.
                            int value = Integer.parseInt(paramValue[1]);
                            for (String key : expandKeys) {
                                DimManager.getInstance().set(param, key, String.valueOf(value));
                            }
                        } else {
                            // A bare number is likewise stored as is, under the label itself.
                            int value = Integer.parseInt(config);
                            DimManager.getInstance().set(param, param, String.valueOf(value));
                        }
                    }
                }
            } catch (Throwable throwable) {
                AppLog.warn(throwable);
            }

            try {
                if (configMap.containsKey(cleanTimeParam)) {
                    // The raw string is stored unparsed and unsplit, so any format checking is
                    // left to whoever reads it from DimManager.
                    String config = configMap.get(cleanTimeParam);
                    DimManager.getInstance().set(noArgsType, noArgsType, config);
                }

            } catch (Throwable throwable) {
                AppLog.warn(throwable);
            }

            try {
                if (configMap.containsKey(ttlParam)) {
                    String config = configMap.get(ttlParam);
                    // The value is copied verbatim under one label used as both group and key.
                    DimManager.getInstance().set(defaultType, defaultType, config);
                }
            } catch (Throwable throwable) {
                AppLog.warn(throwable);
            }

        }

    }

    /**
     * The JVM runs this class's static initializer once, on first use, so the instance and its
     * server request are created lazily.
     */
    public final static class SingletonHolder {
        private final static DimConfigLoader INSTANCE = new DimConfigLoader((byte) 0);

        /**
         * Every caller gets the same instance. Fresh settings still arrive through onResult or
         * through direct applyConfig calls.
         */
        public static DimConfigLoader getInstance() {
            return INSTANCE;
        }
    }
}
