package com.huawei.updatesdk.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.hms.framework.network.grs.query.GrsQueryManager;
import com.huawei.hms.framework.network.grs.query.RequestResult;
import com.huawei.hms.framework.network.grs.report.GrsReportInfo;
import com.huawei.hms.framework.network.grs.request.GrsRequest;
import com.huawei.updatesdk.download.UpdateHolder;

import com.huawei.updatesdk.service.otaupdate.OtaConfig;
import com.huawei.updatesdk.support.app.context.ContextHolder;
import com.huawei.updatesdk.support.server.ServerUrlProviderFactory;
import com.huawei.updatesdk.support.storage.ConfigStore;
import com.pushsdk.MainActivity;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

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

    private static void awaitChecks(int n) throws Exception {
        for (int i = 0; i < 500 && ShadowLog.getLogsForTag("UpdateDownloader").size() < n; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(n, ShadowLog.getLogsForTag("UpdateDownloader").size());
    }

    @Test
    public void refreshUsesAStoredAddressForADay() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        awaitChecks(1);
        ServerUrlProvider provider = ServerUrlProviderFactory.get("");
        provider.onUrlResolved("K");
        try (ServerSocket store = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // GRS answers the store address for the service country (service name and key hidden: "")
            String address = "https://127.0.0.1:" + store.getLocalPort() + "/";
            GrsBaseInfo de = new GrsBaseInfo();
            de.setSerCountry("DE");
            Field grs = GrsClient.class.getDeclaredField("REQUEST");
            grs.setAccessible(true);
            new GrsQueryManager(new GrsReportInfo(de, context), (GrsRequest) grs.get(null)).onResult(new RequestResult(200,
                Collections.<String, List<String>>emptyMap(), ("{\"\":{\"\":\"" + address + "\"}}").getBytes(), 5));
            OtaConfig.getInstance().setCountry("DE");
            assertEquals(address, provider.getServerUrl(context));

            // the country query answered within the day (its URI is hidden, so the test sets its time); the next
            // check, with no country known, reads the saved address back and sends the request there
            ConfigStore.getInstance().putQueryTime("K", System.currentTimeMillis() - 3600_000L);
            OtaConfig.getInstance().setCountry(null);
            OtaConfig.getInstance().setServerUrl(null);
            UpdateHolder.checkUpdateOnStoreServer(true);
            awaitChecks(2);
            assertEquals(address, OtaConfig.getInstance().getServerUrl());
        }

        OtaConfig.getInstance().setServerUrl(null);
        ConfigStore.getInstance().putQueryTime("K", System.currentTimeMillis() - 2 * 86400_000L);
        provider.refreshUrl();
        // expired: the provider query runs instead (its URI is hidden, so nothing comes back)
        assertNull(OtaConfig.getInstance().getServerUrl());
        provider.onUrlResolved(null);

        // the asset provider is local only and never refreshes
        OtaConfig.getInstance().setCountry("DE");
        ConfigStore.getInstance().putQueryTime("DE", System.currentTimeMillis());
        new AssetUrlProvider().refreshUrl();
        assertNull(OtaConfig.getInstance().getServerUrl());
    }
}
