package com.igexin.base.core.io.net.socket;

import com.igexin.base.core.io.AddressedTask;
import com.igexin.base64.ChainNode;

/** A socket task for an address, with the codec chain its data goes through. */
public final class Packet extends AddressedTask {

    public ChainNode chain;

    public Packet(String address, ChainNode chain) {
        super(0, address);
        this.chain = chain;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public void execute() {
    }

    @Override
    public void cleanup() {
    }
}
