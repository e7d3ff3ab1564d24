package unnamed;

import android.content.Context;

/**
 * Keeps the application context for the instances.
 */
public class Bootstrap {
    public static volatile Context context;

    public static void init(Context ctx) {
        context = ctx;
    }
}
