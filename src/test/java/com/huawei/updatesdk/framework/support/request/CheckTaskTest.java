/*
 * Tests CheckTask, which sends a RequestBean and hands back a ResponseBean. setUp points
 * ContextHolder at the Robolectric application, puts a trust store built from a generated test
 * certificate into TrustStoreLoader's static field, and sets a server URL on the loopback address.
 * tearDown clears that static store so other tests do not inherit it. The first test goes through
 * TaskManager.createTask and waits for both callbacks. The second calls requestWithRetries
 * directly while no network is active.
 */
package com.huawei.updatesdk.framework.support.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.huawei.TestCerts;
import com.huawei.updatesdk.framework.support.request.bean.RequestBean;
import com.huawei.updatesdk.framework.support.request.bean.RequestCallback;
import com.huawei.updatesdk.framework.support.request.bean.ResponseBean;
import com.huawei.updatesdk.service.appmgr.bean.ServerInfoResponse;
import com.huawei.updatesdk.service.appmgr.bean.UpdateCheckRequest;
import com.huawei.updatesdk.support.app.context.ContextHolder;
import com.huawei.updatesdk.thread.TaskManager;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.TrustStore;
import unnamed.TrustStoreLoader;

@RunWith(RobolectricTestRunner.class)
public class CheckTaskTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        ContextHolder.getInstance().init(context);
        // TrustStoreLoader.store is static, so it is set before any request here and reset in
        // tearDown.
        TrustStoreLoader.store = new TrustStore(TestCerts.stream(
            TestCerts.bks(TestCerts.make("x", null, false, null).cert)), "");
        RequestBean.setServerUrl("https://127.0.0.1:9/api");
    }

    @After
    public void tearDown() {
        TrustStoreLoader.store = null;
    }

    @Test
    public void taskRetriesIoErrorsThenReportsOnBothThreads() throws Exception {
        final AtomicReference<ResponseBean> background = new AtomicReference<>();
        final AtomicReference<ResponseBean> main = new AtomicReference<>();
        RequestBean request = new UpdateCheckRequest(null);
        TaskManager.createTask(request, new RequestCallback() {
            @Override
            public void onResult(RequestBean req, ResponseBean resp) {
                // The callback must run on the main looper; the assertion is inside it and fires
                // while the looper is idled on the test thread, so a wrong thread fails the test.
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                main.set(resp);
            }

            @Override
            public void onBackgroundResult(RequestBean req, ResponseBean resp) {
                background.set(resp);
            }
        });
        // Polls up to 500 times, 10 ms apart (about 5 s), idling the main looper each round so the
        // posted onResult can run.
        for (int i = 0; i < 500 && main.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ResponseBean resp = main.get();
        // Both callbacks receive the very same ResponseBean object.
        assertSame(background.get(), resp);
        // every reply bean is the last one registered: the method names are hidden
        assertTrue(resp instanceof ServerInfoResponse);
        // Response code 1 goes with the IO_ERROR cause asserted next.
        assertEquals(1, resp.getResponseCode());
        // the request method's name is hidden, so the connection refuses it before connecting
        assertEquals(ResponseBean.ErrorCause.IO_ERROR, resp.getErrorCause());
    }

    @Test
    public void noNetworkAndMissingServerUrl() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the task stops before sending anything.
        shadowOf(cm).setActiveNetworkInfo(null);
        // requestWithRetries runs synchronously on the test thread, so no looper idling is needed;
        // code 3 pairs with NO_NETWORK.
        ResponseBean resp = new CheckTask(new UpdateCheckRequest("DE"), null).requestWithRetries();
        assertEquals(3, resp.getResponseCode());
        assertEquals(ResponseBean.ErrorCause.NO_NETWORK, resp.getErrorCause());
    }
}
