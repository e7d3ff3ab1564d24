package unnamed;

import android.content.Context;

/**
 * Holds the application context for the trust store code.
 */
public class TrustStoreContext {
    public static volatile Context context;

    public static void initialize(Context ctx) {
        if (context == null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }
}
