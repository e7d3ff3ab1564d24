/*
 * Looks up the Options for a named configuration, given an Android Context.
 */
package unnamed;

import android.content.Context;

public interface Provider {
    Options getOptions(Context context, String name);
}
