/*
 * Opens the named SharedPreferences file in private mode once, at construction time; lookups then
 * read from that one file.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

// A named store of strings over SharedPreferences.
public class StringStore {
    public final SharedPreferences preferences;

    public StringStore(Context context, String name) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        // Returns defaultValue when the key is absent; a key that holds a non-string value throws
        // ClassCastException.
        return preferences.getString(key, defaultValue);
    }
}
