/*
 * Singleton that starts this module's background work and funnels later requests onto one
 * dedicated HandlerThread. Construction creates the thread, gets the StubManager, initializes
 * SdkConfig, loads the dim configuration and starts all scheduled tasks. It then queues a first
 * refresh of the stub manager with this module's SdkInfo. The public methods only post Runnables
 * to that handler, so their work runs after that initial refresh, in posting order. Each Runnable
 * catches its own exceptions and logs them rather than letting them escape the handler's loop.
 */
package com.getui.gtc.sdk;

import android.os.Handler;
import android.os.HandlerThread;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.constants.SdkConfig;
import com.getui.gtc.dyc.config.ConfigFacade;
import com.getui.gtc.entity.PushBatch;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.stub.StubManager;
import com.getui.gtc.tasks.TaskScheduler;
import com.getui.gtc.dimconfig.DimConfigLoader;
import com.getui.gtc.i.log.AppLog;

import java.util.Arrays;
import java.util.Map;

public final class SdkManager {

    private final Handler handler;
    public final StubManager core;

    private SdkManager() {
        HandlerThread handlerThread = new HandlerThread(StringDecryptor._se_v1("").intern());
        handlerThread.start();
        // Every Runnable posted by this class runs on this single thread, one at a time.
        handler = new Handler(handlerThread.getLooper());

        core = StubManager.Holder.getInstance();

        // SdkConfig is set up before tasks start and before any posted work reads appId or
        // clientId.
        SdkConfig.init();

        // initialize
        DimConfigLoader.SingletonHolder.getInstance();

        // start all
        TaskScheduler.startAll();

        // This is the first message queued, because getInstance cannot return before the
        // constructor ends, so it precedes all work from the public methods.
        handler.post(new Runnable() {
            public final void run() {
                try {
                    SdkInfo.Builder builder = new SdkInfo.Builder()
                            .moduleName(StringDecryptor._se_v1("").intern())
                            .version(StringDecryptor._se_v1("").intern())
                            .appid(SdkConfig.appId)
                            .cid(SdkConfig.clientId)
                            .psUrl(String.format(StringDecryptor._se_v1("").intern(),
                                    ServerManager.getServer(StringDecryptor._se_v1("").intern())));
                    // The stub is added only when the named class can be loaded;
                    // ClassNotFoundException just skips it and the builder is used as is.
                    try {
                        Class.forName(StringDecryptor._se_v1("").intern());
                        builder.addStub(StringDecryptor._se_v1("").intern(), false);
                    } catch (ClassNotFoundException ignored) {
                    }

                    core.refresh(builder.build());
                } catch (Throwable t) {
                    AppLog.warn(t);
                }
            }
        });
    }

    /**
     * 获取ClientId
     * 在工作线程中登记回调，并立即返回当前缓存的ClientId
     *
     * @return ClientId
     */
    public final String requestClientId(final GtcIdCallback callback) {
        handler.post(new Runnable() {
            public final void run() {
                try {
                    SdkConfig.addCallback(callback);
                } catch (Exception e) {
                    AppLog.error(e);
                }
            }
        });

        // Returns whatever is cached at call time, possibly before the callback is even
        // registered, so it may be unset or stale.
        return SdkConfig.clientId;
    }

    /**
     * 设置sdk信息
     */
    public final void applyInfo(final SdkInfo info) {
        handler.post(new Runnable() {
            public final void run() {
                try {
                    // The refresh happens later on the worker thread; the caller gets no result or
                    // error back.
                    core.refresh(info);
                } catch (Throwable t) {
                    AppLog.warn(t);
                }
            }
        });
    }

    /**
     * 按 id 移除模块已保存配置中的条目
     */
    public final void clearEntries(final String module, final int[] ids) {
        handler.post(new Runnable() {
            public final void run() {
                try {
                    // A null array means there is nothing to remove.
                    if (ids == null) return;

                    AppLog.debug(StringDecryptor._se_v1("").intern() + Arrays.toString(ids));

                    for (int id : ids) {
                        // All configs are reloaded for each id, so each removal starts from the
                        // config saved by the previous one.
                        Map<String, Map<String, String>> allConfig = ConfigFacade.getAllConfigs(GtcProvider.context());
                        // Returning here ends the whole task, so the remaining ids are skipped
                        // too.
                        if (allConfig == null) return;

                        for (Map.Entry<String, Map<String, String>> entry : allConfig.entrySet()) {
                            Map<String, String> configMap = entry.getValue();
                            if (configMap == null || !entry.getKey().equals(module)) {
                                continue;
                            }
                            PushBatch pushBatch = PushBatch.parse(configMap);
                            if (pushBatch == null) {
                                continue;
                            }

                            PushBatch.PushItem pushItem = pushBatch.getItem(id);
                            if (pushItem == null) {
                                continue;
                            }

                            AppLog.debug(StringDecryptor._se_v1("").intern() + id + StringDecryptor._se_v1("").intern());
                            core.removeStub(pushItem.content);
                            pushBatch.items.remove(id);

                            // The updated batch is stored back as JSON and the whole map saved,
                            // which makes the removal persist.
                            configMap.put(StringDecryptor._se_v1("").intern(), pushBatch.toJson());
                            ConfigFacade.saveConfig(GtcProvider.context(), entry.getKey(), configMap);
                            // Map keys are unique, so once the module's entry is handled no other
                            // entry can match.
                            break;
                        }
                    }
                } catch (Throwable t) {
                    AppLog.warn(t);
                }
            }
        });
    }

    public static final class InstanceHolder {
        /**
         * The constructor runs once, on the first getInstance call, which is when the thread and
         * all tasks start.
         */
        private static final SdkManager instance = new SdkManager();

        public static SdkManager getInstance() {
            return instance;
        }
    }
}
