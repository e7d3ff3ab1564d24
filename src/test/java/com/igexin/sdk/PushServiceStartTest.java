package com.igexin.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.igexin.assist.sdk.AssistPushManager;
import com.igexin.b.a.socket.TaskDispatcher;
import com.igexin.messenger.MessengerHandler;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.PushCore;
import com.igexin.push.core.HostAppBridge;
import com.igexin.push.core.PushState;
import com.igexin.push.core.ThreadManager;
import com.igexin.push.core.dispatch.PushDispatcher;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.packet.AuthPacket;
import com.igexin.push.packet.NotifyPacket;
import com.igexin.push.schedule.CacheCleaner;
import com.pushsdk.MainActivity;
import com.vivo.push.VivoTestSupport;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;

/**
 * Launching the app starts the push service; the service connects to the push server, sends its login, and the
 * server's answer reaches the dispatcher; binding to the service gives the log messenger.
 */
@RunWith(RobolectricTestRunner.class)
public class PushServiceStartTest {
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Launches the app and creates the push service it starts, over the SDK database as it is on the device. */
    private static ServiceController<PushService> launch() {
        PushCore.Holder.getInstance().dbHelper = null;
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!PushService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        return Robolectric.buildService(PushService.class, start).create();
    }

    @Test
    public void aFreshStartFetchesTheIdcConfigAndRunsTheExpiredPeriodicWork() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.deleteDatabase("push.db");
        SDKUrlConfig.setConnectAddress(null);
        SDKUrlConfig.setIdcServiceUrl("http://127.0.0.1:9/");
        PushState.tokenTime = 0;
        CacheCleaner cleaner = (CacheCleaner) PushDispatcher.periodicTasks[0];
        cleaner.setTimestamp(0);

        ServiceController<PushService> service = launch();
        // no IDC row: the fetch is made; it stops at the hidden HTTP method, and its error marks the time
        idleUntil(() -> PushState.tokenTime > 0);
        // no connect address: the connect fails, and the socket layer is free again
        service.startCommand(0, 1);
        assertTrue(cleaner.timestamp > 0);
        idleUntil(() -> ThreadManager.getInstance().getState() == ThreadManager.State.STOPPED);
        SDKUrlConfig.setIdcServiceUrl(null);
    }

    @Test
    public void theAppStartsThePushServiceWhichConnectsSignsInAndAnswersTheSessionSync() throws Exception {
        TaskDispatcher socketLayer = TaskDispatcher.getInstance();
        Application app = RuntimeEnvironment.getApplication();

        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            server.setSoTimeout(10000);
            // the IDC address list saved from an earlier fetch
            app.deleteDatabase("push.db");
            try (SQLiteDatabase db = app.openOrCreateDatabase("push.db", 0, null)) {
                db.execSQL(SdkConfig.CREATE_TABLE);
                db.execSQL("INSERT INTO config (id, value) VALUES (2, ?)",
                        new Object[]{"[\"socket://127.0.0.1:" + server.getLocalPort() + "\"]"});
            }
            ServiceController<PushService> service = launch();
            service.startCommand(0, 2);
            shadowOf(Looper.getMainLooper()).idle();
            try (Socket peer = server.accept()) {
                peer.setSoTimeout(10000);
                idleUntil(() -> socketLayer.writeLoop != null);
                // the login frame: [type][version][flags][status][extra][length][body]
                DataInputStream in = new DataInputStream(peer.getInputStream());
                assertEquals(AuthPacket.DEFAULT_TYPE, in.readByte());
                in.readFully(new byte[4]);
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                assertArrayEquals(new AuthPacket(PushState.appId, PushState.appKey, PushState.clientToken,
                        PushState.deviceId).encode(), body);

                // the server accepts: its auth result (type 20, result 1) signs the session in
                OutputStream out = peer.getOutputStream();
                out.write(new byte[]{20, 0, 0, 7, 0, 0, 0, 0, 1, 1});
                out.flush();
                idleUntil(() -> PushState.loggedIn);
                assertTrue(PushState.authenticated);

                // the session sync (type 9, sequence 5) is answered with the client's notify packet
                out.write(new byte[]{9, 0, 0, 7, 0, 0, 0, 0, 8, 0, 0, 0, 0, 0, 0, 0, 5});
                out.flush();
                assertEquals(NotifyPacket.DEFAULT_TYPE, in.readByte());
                in.readFully(new byte[4]);
                in.readFully(new byte[in.readInt()]);
                assertEquals(5, PushState.cloudId);
                // the connection stays open: the write loop still runs
                Thread.sleep(200);
                assertTrue(socketLayer.writeLoop != null && socketLayer.readLoop != null);
            }
            socketLayer.closeConnections();
            idleUntil(() -> socketLayer.readLoop == null);
            assertSame(MessengerHandler.getInstance().messenger.getBinder(), service.get().onBind(new Intent()));
        } finally {
            PushState.loggedIn = false;
            PushState.authenticated = false;
            SDKUrlConfig.setConnectAddress(null);
        }
    }

    @Test
    public void theReceiverWakesTheServiceWhichHandsTheExtrasOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushState.context = app;
        PushCore.setExternalStart(false);
        // the wake flag (its extra key is hidden: "")
        app.sendBroadcast(HostAppBridge.getIntent().putExtra("", true));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PushService.class.getName(), started.getComponent().getClassName());

        Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);
        assertTrue(PushCore.isExternalStart());
        // no connect address: the connect fails and the session stops
        idleUntil(() -> ThreadManager.getInstance().getState() == ThreadManager.State.STOPPED);
    }

    @Test
    public void theReceiverHandsTheServiceASystemActionAndAClickFromThisApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushState.context = app;
        String pkg = app.getPackageName();
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(HostAppBridge.getIntent().setAction("android.intent.action.SCREEN_OFF"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.intent.action.SCREEN_OFF", shadowOf(app).getNextStartedService().getAction());

        // a task whose stop step the click names; package, sender and ids share the hidden key ""
        PushTaskBean task = new PushTaskBean();
        BaseActionBean stop = new BaseActionBean();
        stop.setType("");
        stop.setActionId(pkg);
        stop.setDoActionId("");
        task.setActionChains(List.of(stop));
        PushState.tasks.put(PushDispatcher.joinKey(pkg, pkg), task);
        for (String sender : new String[]{"other.package", pkg}) {
            PushState.online = true;
            shadowOf(app).clearStartedServices();
            app.sendBroadcast(HostAppBridge.getIntent().putExtra("", sender));
            shadowOf(Looper.getMainLooper()).idle();
            Robolectric.buildService(PushService.class, shadowOf(app).getNextStartedService()).create()
                    .startCommand(0, 1);
            // only this app's click passes the sender check and runs the step; its report stops at the action id
            assertEquals(!sender.equals(pkg), PushState.online);
            idleUntil(() -> ThreadManager.getInstance().getState() == ThreadManager.State.STOPPED);
        }
        PushState.tasks.clear();
    }

    @Test
    public void onAVivoPhoneTurningPushOffGoesToVivosPushCore() {
        ShadowBuild.setManufacturer("vivo");
        Application app = VivoTestSupport.start();
        Robolectric.buildService(PushService.class).create();

        AssistPushManager.getInstance().turnOffPush(app);
        Intent command = VivoTestSupport.nextToCore(app);
        assertEquals(VivoTestSupport.CORE, command.getPackage());
        // 2007: the disable command of the client
        assertEquals(2007, VivoTestSupport.type(command));
        AssistPushManager.getInstance().pushManager = null;
    }
}
