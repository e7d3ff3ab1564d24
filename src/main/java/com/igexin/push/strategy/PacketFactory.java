/*
 * Builds and classifies addressed network tasks for the task queue by testing address strings
 * against prefixes from StringDecryptor. create turns an address and a ChainNode into a Packet
 * only while the shared PushState.ready flag is set. kindOf maps the first parsed segment of a
 * task's address to kind 3, 2 or 0, and accepts tells whether a task's address starts with either
 * of two prefixes. The private helpers repeat these same checks for AddressedTask values.
 */
package com.igexin.push.strategy;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.base64.AddressParser;
import com.igexin.base.core.io.AddressedTask;
import com.igexin.base64.ChainNode;
import com.igexin.base.core.io.net.socket.Packet;
import com.igexin.taskqueue.Task;
import com.igexin.base.core.taskqueue.api.TaskFactory;
import com.igexin.push.core.PushState;

public final class PacketFactory implements TaskFactory {
    private static final byte TYPE_ONE = 1;

    private static final byte TYPE_TWO = 2;

    private static final byte TYPE_THREE = 3;

    public Context context;

    public PacketFactory(Context context) {
        this.context = context;
    }

    /**
     * Returns null instead of a task when the prefix does not match or PushState.ready is false,
     * so callers must handle a missing task.
     */
    private static AddressedTask newTask(String address, ChainNode chain) {
        if (address.startsWith(StringDecryptor._se_v1("").intern()) && PushState.ready) {
            return new Packet(address, chain);
        }
        return null;
    }

    private static boolean isSpecialPacket(AddressedTask node) {
        if (node.address.startsWith(StringDecryptor._se_v1("").intern())
                || node.address.startsWith(StringDecryptor._se_v1("").intern())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Both arguments are cast unchecked, so a non-String address or non-ChainNode data throws
     * ClassCastException. The ready flag is read at call time, so the same address can yield a
     * Packet now and null later.
     */
    @Override
    public Task create(Object address, Object data) {
        String addr = (String) address;
        ChainNode chain = (ChainNode) data;
        if (addr.startsWith(StringDecryptor._se_v1("").intern()) && PushState.ready) {
            return new Packet(addr, chain);
        }
        return null;
    }

    /**
     * Only the first segment from AddressParser.parse decides the kind. The first matching
     * comparison wins, and anything else is kind 0.
     */
    private static byte packetType(AddressedTask node) {
        String[] ass = AddressParser.parse(node.address);
        if (ass[0].equals(StringDecryptor._se_v1("").intern())) {
            return TYPE_THREE;
        } else if (ass[0].equals(StringDecryptor._se_v1("").intern())) {
            return TYPE_TWO;
        } else {
            return 0;
        }
    }


    /**
     * Uses the same mapping as packetType, reached through the TaskFactory interface. The task
     * must be an AddressedTask or the cast fails.
     */
    @Override
    public byte kindOf(Task node) {
        String[] ass = AddressParser.parse(((AddressedTask) node).address);
        if (ass[0].equals(StringDecryptor._se_v1("").intern())) {
            return TYPE_THREE;
        } else if (ass[0].equals(StringDecryptor._se_v1("").intern())) {
            return TYPE_TWO;
        } else {
            return 0;
        }
    }

    /**
     * Matching either prefix is enough, and unlike create this test ignores PushState.ready.
     */
    @Override
    public boolean accepts(Task node) {
        AddressedTask node1 = (AddressedTask) node;
        return (node1.address.startsWith(StringDecryptor._se_v1("").intern())
                || node1.address.startsWith(StringDecryptor._se_v1("").intern()));
    }


}
