package com.igexin.base.core.io;

import com.igexin.taskqueue.Task;

/** A task bound to a server address ("scheme://host:port"). */
public abstract class AddressedTask extends Task {

    public String address;

    public AddressedTask(int type, String address) {
        super(type);
        this.address = address;
    }
}
