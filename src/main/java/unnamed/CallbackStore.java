/*
 * Stores Flutter callback handles as longs in a SharedPreferences file and resolves a stored
 * handle through FlutterCallbackInformation. The readers return -1 when nothing has been stored,
 * and getCallbackInformation looks up whatever getCallbackHandle returns.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import apkmanager.stringen.v1.StringDecryptor;

import io.flutter.view.FlutterCallbackInformation;

public class CallbackStore {

    public final Context context;
    public final String prefsName = StringDecryptor._se_v1("").intern();
    public final String handleKey = StringDecryptor._se_v1("").intern();

    public CallbackStore(Context context) {
        this.context = context;
    }

    /**
     * Opened in MODE_PRIVATE so that only this app can read the file; the preferences are fetched
     * again on every call instead of being cached.
     */
    public final SharedPreferences getPreferences() {
        return context.getSharedPreferences(StringDecryptor._se_v1("").intern(), Context.MODE_PRIVATE);
    }

    public Long getCallbackHandle() {
        return getPreferences().getLong(StringDecryptor._se_v1("").intern(), -1);
    }

    public Long getCallbackHandleKey() {
        return getPreferences().getLong(StringDecryptor._se_v1("").intern(), -1);
    }

    public FlutterCallbackInformation getCallbackInformation() {
        // If no handle was stored, the lookup receives -1.
        return FlutterCallbackInformation.lookupCallbackInformation(getCallbackHandle());
    }

    /**
     * Each value is written through its own editor and saved with apply(), which commits
     * asynchronously, so the two writes are not one atomic update.
     */
    public void saveCallbackHandles(Long handle, Long handleKey) {
        getPreferences().edit().putLong("", handle).apply();
        getPreferences().edit().putLong("", handleKey).apply();
    }

}
