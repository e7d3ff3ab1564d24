package com.igexin.push.connect;

/** Receives the result of one address detection. */
public interface XfrParams {
    void onResult(int result, AddressInfo address);
}
