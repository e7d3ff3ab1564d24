/*
 * Reads cache settings once, at class initialization, from named properties through PropertyReader
 * with built-in fallbacks, and exposes them alongside a replaceable reporter and two policy
 * instances.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.concurrent.TimeUnit;

public final class CacheDefaults {

    public static final long timeoutMillis = PropertyReader.getLong(StringDecryptor.decrypt("").intern(), 100000L, 0L, 0L, 12, null);

    public static final int concurrencyLevel;

    static {
        // The default concurrency comes from the core count combined with 2 through Bits.max.
        int defaultConcurrency = Bits.max(PropertyReader.cores(), 2);
        concurrencyLevel = PropertyReader.getInt(
                StringDecryptor.decrypt("").intern(),
                defaultConcurrency, 1, 0, 8, null);
    }

    public static final int maxWeight = PropertyReader.getInt(StringDecryptor.decrypt("").intern(),  2097150, 0, 2097150, 4, null);

    /**
     * The property is read in seconds with a default of 60, and stored as 60,000,000,000
     * nanoseconds.
     */
    public static final long expireNanos = TimeUnit.SECONDS.toNanos(
            PropertyReader.getLong(StringDecryptor.decrypt("").intern(), 60L, 0L, 0L, 12, null)
    );

    public static Reporter defaultHandler = Defaults.REPORTER;

    public static final Policy firstPolicy = new PolicyImpl(0);
    public static final Policy secondPolicy = new PolicyImpl(1);
}
