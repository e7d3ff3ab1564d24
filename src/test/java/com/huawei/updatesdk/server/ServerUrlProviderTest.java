package com.huawei.updatesdk.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.huawei.updatesdk.service.otaupdate.OtaConfig;
import com.huawei.updatesdk.support.app.context.ContextHolder;
import com.huawei.updatesdk.support.server.ServerUrlProviderFactory;
import com.huawei.updatesdk.support.storage.ConfigStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerUrlProviderTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ContextHolder.getInstance().init(context);
        OtaConfig.getInstance().setCountry(null);
        OtaConfig.getInstance().setServerUrl(null);
    }

    @Test
    public void serverUrlFallsBackToTheDefault() {
        ServerUrlProvider provider = ServerUrlProviderFactory.get("");
        // the default URL is a string resource with a hidden name, so it is empty
        assertEquals("", provider.getServerUrl(context));
        OtaConfig.getInstance().setCountry("DE");
        assertEquals("", provider.getServerUrl(context));
        // the asset provider's asset name is hidden too
        assertEquals("", new AssetUrlProvider().getServerUrl(context));
    }

    @Test
    public void refreshUsesAStoredAddressForADay() {
        ServerUrlProvider provider = ServerUrlProviderFactory.get("");
        provider.onUrlResolved("DE");
        ConfigStore.getInstance().putServerAddress("DE", "https://store.de");
        ConfigStore.getInstance().putQueryTime("DE", System.currentTimeMillis() - 3600_000L);
        provider.refreshUrl();
        assertEquals("https://store.de", OtaConfig.getInstance().getServerUrl());

        OtaConfig.getInstance().setServerUrl(null);
        ConfigStore.getInstance().putQueryTime("DE", System.currentTimeMillis() - 2 * 86400_000L);
        provider.refreshUrl();
        // expired: the provider query runs instead (its URI is hidden, so nothing comes back)
        assertNull(OtaConfig.getInstance().getServerUrl());

        // the asset provider is local only and never refreshes
        OtaConfig.getInstance().setCountry("DE");
        ConfigStore.getInstance().putQueryTime("DE", System.currentTimeMillis());
        new AssetUrlProvider().refreshUrl();
        assertNull(OtaConfig.getInstance().getServerUrl());
    }
}
