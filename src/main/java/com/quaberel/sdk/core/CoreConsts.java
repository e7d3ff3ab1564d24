package com.quaberel.sdk.core;

public final class CoreConsts {
    // The vendor push devices the SDK can link to.
    public enum Device {
        NONE(0), SMARTISAN(1), HISENSE(2), SONY(3);

        public final int code;

        Device(int code) {
            this.code = code;
        }
    }
}
