/*
 * Opens a TCP socket to the configured push server address and reports the result to a
 * ConnectCallback. beforeRun does the blocking work: it resets the shared connect info, parses the
 * address, connects with a ten-second timeout and records SUCCESS or FAILED. onFinish then reads
 * that state and the socket and calls at most one callback method. stop only sets CANCELLED, which
 * both beforeRun and onFinish check, so a cancel during the connect turns the outcome into
 * onAborted.
 */
package com.igexin.b.a.socket;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.framework.common.log.AppLogger;
import com.igexin.base64.AddressParser;
import com.igexin.base.lib.net.transport.socket.callback.ConnectCallback;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.connect.ConnectManager;

import java.net.InetSocketAddress;
import java.net.Socket;

public final class SocketConnectTask extends BaseTask {

    /**
     * Passed to the base constructor and returned by getType, so both report the same type code.
     */
    public static final int TASK_TYPE = -2037;
    private static final String TAG = "";
    private static final int CONNECT_TIMEOUT = 10000;
    private Socket socket;
    private ConnectCallback callback;

    public SocketConnectTask(ConnectCallback connectCallback) {
        super(TASK_TYPE, null);
        this.callback = connectCallback;
    }

    @Override
    public final void onFinish() {
        super.onFinish();
        Object[] objArr = new Object[0];
        AppLogger.log(StringDecoder._se_v1("").intern(), objArr);
        if (this.callback != null) {
            // Cancellation is checked first, so a task stopped after a successful connect still
            // reports onAborted rather than onConnected.
            if (this.state == TaskState.CANCELLED) {
                this.callback.onAborted();
            } else if (this.state == TaskState.FAILED) {
                // A failure with an empty message produces no callback at all.
                if (!TextUtils.isEmpty(this.errorMessage)) {
                    this.callback.onError(new Exception(this.errorMessage));
                }
            } else if (this.state == TaskState.SUCCESS && this.socket != null) {
                this.callback.onConnected(this.socket);
            }
        }
        // Dropping the callback means any later onFinish call reports nothing.
        this.callback = null;
    }

    @Override
    public final void beforeRun() {
        super.beforeRun();
        ConnectManager.getInstance().getConnectInfo().reset();
        String connectAddress = SDKUrlConfig.getConnectAddress();
        String str = null;
        int i = 0;
        try {
            // The parsed array is read at index 1 as host and index 2 as port; a missing element
            // or a non-numeric port throws and takes the failure path below.
            String[] parse = AddressParser.parse(connectAddress);
            String str2 = parse[1];
            i = Integer.parseInt(parse[2]);
            str = str2;
        } catch (Exception e) {
            AppLogger.log(StringDecoder._se_v1("").intern() + e.toString());
            // an address that can't be read fails the connect like an unreachable one
            this.state = TaskState.FAILED;
            this.errorMessage = e.toString();
            this.finished = true;
            return;
        }
        AppLogger.log(StringDecoder._se_v1("").intern() + connectAddress + StringDecoder._se_v1("").intern());
        this.socket = new Socket();
        try {
            // Blocks the calling thread for up to 10000 ms; a timeout or refused connection throws
            // into the catch below.
            this.socket.connect(new InetSocketAddress(str, i), 10000);
            AppLogger.log(StringDecoder._se_v1("").intern() + connectAddress + StringDecoder._se_v1("").intern());
            this.socket.getLocalAddress();
            this.socket.getLocalPort();
            AppLogger.log(StringDecoder._se_v1("").intern() + this.socket.getLocalAddress() + StringDecoder._se_v1("").intern() + this.socket.getLocalPort());
            // a cancellation that arrived meanwhile keeps its state
            if (this.state != TaskState.CANCELLED) {
                this.state = TaskState.SUCCESS;
            }
        } catch (Exception e2) {
            if (this.state != TaskState.CANCELLED) {
                this.state = TaskState.FAILED;
                this.errorMessage = e2.toString();
            }
        }
        this.finished = true;
    }

    @Override
    public final int getType() {
        return TASK_TYPE;
    }

    @Override
    public final void stop() {
        this.state = TaskState.CANCELLED;
    }
}
