/*
 * Converts between packet objects and wire Message records as a link in a ChainNode chain.
 * transform encodes outgoing BasePacket values or arrays into Message objects. transformChecked
 * decodes an incoming Message by its type code into a matching packet, and lets it through only if
 * its status and, where required, the isAck payload test allow it. parseMessage repeats that
 * decoding path as a private helper. Unknown types, other statuses and rejected packets all yield
 * null.
 */
package com.igexin.push.strategy.codec;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.base64.ChainNode;
import com.igexin.framework.common.log.AppLogger;
import com.igexin.taskqueue.TaskBase;
import com.igexin.push.packet.AuthCmd;
import com.igexin.push.packet.BasePacket;
import com.igexin.push.packet.ConnectStateCmd;
import com.igexin.push.packet.ExtendedMessage;
import com.igexin.push.strategy.packet.HeartbeatCmd;
import com.igexin.push.strategy.packet.Message;
import com.igexin.push.packet.SessionCmd;
import com.igexin.push.packet.StatusPacket;
import com.igexin.push.strategy.packet.SyncCmd;

import org.json.JSONObject;

public final class MessageAdapter extends ChainNode {
    private static final String EMPTY = "";

    /**
     * Calls the superclass with kind 0, then links the given successor so this node sits before it
     * in the chain.
     */
    public MessageAdapter(String address, ChainNode successor) {
        super(address, (byte) 0);
        linkAfter(successor);
    }

    // Type 26 messages pass only when their JSON payload holds the expected value in the checked field
    private static boolean isAck(Message message, BasePacket packet) {
        String extField = StringDecryptor._se_v1("").intern();
        // The type check must come first: only for type 26 is the packet built as an
        // ExtendedMessage, so the cast below would fail for other types.
        if (message.type != 26) {
            return false;
        }
        ExtendedMessage extended = (ExtendedMessage) packet;
        // Both the high flag and a non-null payload are required before the payload is cast to
        // String and parsed as JSON.
        if (!extended.isHighFlag() || extended.payload == null) {
            return false;
        } else {
            try {
                JSONObject json = new JSONObject((String) extended.payload);
                if (json.has(extField)) {
                    String v = json.getString(extField);
                    if (v != null && v.equals(StringDecryptor._se_v1("").intern())) {
                        return true;
                    }
                }
            } catch (Exception e) {
                AppLogger.log(StringDecryptor._se_v1("").intern() + e.toString());
            }
            return false;
        }
    }

    private static TaskBase parseMessage(Object obj) {
        BasePacket packet = null;
        if (obj == null) {
            return null;
        }
        Message message = (Message) obj;
        // Each supported type code gets a fresh packet. Any other code leaves packet null, which
        // ends in a null result below.
        switch (message.type) {
            case 0: {
                packet = new HeartbeatCmd();
                break;
            }
            case 5: {
                packet = new StatusPacket();
                break;
            }
            case 9: {
                packet = new SessionCmd();
                break;
            }
            case 20: {
                packet = new AuthCmd();
                break;
            }
            case 26: {
                packet = new ExtendedMessage();
                break;
            }

            case 37: {
                packet = new SyncCmd();
                break;
            }
            case 97: {
                packet = new ConnectStateCmd();
                break;
            }
        }
        // Status 1 always goes through isAck, which fails for every type except 26, so with status
        // 1 only an accepted type-26 message is returned. Status 7 applies the check only when
        // extra is 32.
        if ((message.status == 1) || (message.status == 7)) {
            if (packet != null) {
                // Decoding happens before the acknowledgment test because isAck reads the decoded
                // payload.
                packet.decode(message.data);
                if (message.status == 7) {
                    if (message.extra == 32) {
                        if (!isAck(message, packet)) {
                            return null;
                        }
                    }
                    return packet;
                } else {
                    if (!isAck(message, packet)) {
                        return null;
                    }
                    return packet;
                }
            }
        }
        return null;
    }


    @Override
    public Object transform(Object input) {
        if (input instanceof BasePacket) {
            BasePacket packet = (BasePacket) input;
            // Copies the type, encoded body, protocol version and header flags into a fresh
            // Message.
            Message message = new Message();
            message.type = (byte) packet.packetType;
            message.setData(packet.encode());
            message.version = packet.protocolVersion;
            message.flags = packet.headerFlags;
            return message;
        } else if (input instanceof BasePacket[]) {
            // Array elements get only type and body; version and flags are not set here, unlike in
            // the single-packet branch. A null element throws when its fields are read.
            BasePacket[] packets = (BasePacket[]) input;
            Message[] mls = new Message[packets.length];
            for (int i = 0; i < mls.length; i++) {
                mls[i] = new Message();
                mls[i].type = (byte) packets[i].packetType;
                mls[i].setData(packets[i].encode());
            }
            return mls;
        }
        // Any other input type yields null.
        return null;
    }


    @Override
    public Object transformChecked(Object input) {
        // Applies the same decoding rules as parseMessage. A non-Message input fails the cast with
        // ClassCastException.
        if (input != null) {
            Message message = (Message) input;
            BasePacket packet = null;
            switch (message.type) {
                case 0: {
                    packet = new HeartbeatCmd();
                    break;
                }
                case 5: {
                    packet = new StatusPacket();
                    break;
                }
                case 9: {
                    packet = new SessionCmd();
                    break;
                }
                case 20: {
                    packet = new AuthCmd();
                    break;
                }
                case 26: {
                    packet = new ExtendedMessage();
                    break;
                }

                case 37: {
                    packet = new SyncCmd();
                    break;
                }
                case 97: {
                    packet = new ConnectStateCmd();
                    break;
                }
            }
            // Example: type 5 with status 7 and extra 0 returns the decoded StatusPacket, while
            // the same message with extra 32 returns null because isAck rejects types other than
            // 26.
            if (((message.status == 1) || (message.status == 7)) && packet != null) {
                packet.decode(message.data);
                if (message.status == 7) {
                    if (message.extra == 32) {
                        if (!isAck(message, packet)) {
                            return null;
                        }
                    }
                    return packet;
                } else {
                    if (!isAck(message, packet)) {
                        return null;
                    }
                    return packet;
                }
            }
        }
        return null;
    }
}
