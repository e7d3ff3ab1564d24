/*
 * Immutable parameters for one DimManager.get call, built with Builder; each field takes the
 * builder's value at build time.
 */
package com.getui.gtc.dim;

/**
 * 取设备信息的请求：键与缓存有效期
 */
public final class DimRequest {
    public final String key;
    public final long ramCacheValidTime;
    public final long storageCacheValidTime;
    public final AllowSysCall allowSysCall;
    public final boolean useExpiredCacheForReserve;

    private DimRequest(Builder builder) {
        key = builder.key;
        ramCacheValidTime = builder.ramCacheValidTime;
        storageCacheValidTime = builder.storageCacheValidTime;
        allowSysCall = builder.allowSysCall;
        useExpiredCacheForReserve = builder.useExpiredCacheForReserve;
    }

    public static final class Builder {
        private String key;
        /**
         * A negative age, the default -1, means that cache never expires; otherwise it is an age
         * limit in milliseconds.
         */
        private long ramCacheValidTime = -1;
        private long storageCacheValidTime = -1;
        /**
         * DEFAULT returns an expired value instead of calling the source;
         * useExpiredCacheForReserve starts false, so a failed fetch returns null.
         */
        private AllowSysCall allowSysCall = AllowSysCall.DEFAULT;
        private boolean useExpiredCacheForReserve;

        /**
         * Not validated; an unset key stays null.
         */
        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public Builder ramCacheValidTime(long millis) {
            ramCacheValidTime = millis;
            return this;
        }

        public Builder storageCacheValidTime(long millis) {
            storageCacheValidTime = millis;
            return this;
        }

        public Builder allowSysCall(AllowSysCall allow) {
            allowSysCall = allow;
            return this;
        }

        public Builder useExpiredCacheForReserve(boolean use) {
            useExpiredCacheForReserve = use;
            return this;
        }

        public DimRequest build() {
            return new DimRequest(this);
        }
    }
}
