/*
 * A singleton reached through Holder that merges stub flags from SdkInfo and starts a config
 * request for them.
 */
package com.getui.gtc.stub;

import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.net.RequestHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 已接入模块与扩展的登记处
 */
public final class StubManager {
    private final Map<String, Boolean> stubs = new HashMap<>();

    /**
     * 登记模块信息并向服务器请求其配置
     */
    public synchronized void refresh(SdkInfo info) {
        // Stubs with the same name are overwritten with the new flag; the request below runs while
        // this lock is held and has no callback.
        stubs.putAll(info.getStubs());
        RequestHelper.requestPsInfo(info, null);
    }

    public synchronized void removeStub(String name) {
        stubs.remove(name);
    }

    public static final class Holder {
        private static final StubManager instance = new StubManager();

        public static StubManager getInstance() {
            return instance;
        }
    }
}
