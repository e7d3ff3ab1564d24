/*
 * Reads the whole config asset into memory and parses it as one JSON object. It then wraps that
 * object in an anonymous Options whose string lookups read from it. The asset name and the
 * identifier both come from StringDecryptor, and the region is fixed at PRIMARY.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the default options from the JSON config asset; a missing or broken asset gives empty options.
 */
public class OptionsLoader {
    public static Options load(Context context) {
        JSONObject json = new JSONObject();
        // try-with-resources closes the asset stream after success and after a read or parse
        // failure alike.
        try (InputStream in = context.getAssets().open(StringDecryptor.decrypt("").intern())) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 only at end of stream; each pass copies just the n bytes read, so a
            // short final read adds no stale buffer bytes.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded as UTF-8 before parsing; on a parse error, json keeps the
            // empty object created above.
            json = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            Log.w("OptionsLoader", "config not read: " + e);
        }
        // Copied into a final local because the anonymous class below captures it, and json itself
        // is reassigned.
        final JSONObject config = json;
        return new Options() {
            @Override
            public String getIdentifier() {
                // the default instance's key, as ConfigurableInstance looks it up
                return StringDecryptor.decrypt("").intern();
            }

            @Override
            public Region getRegion() {
                return Region.PRIMARY;
            }

            @Override
            public String getString(String key) {
                // With a null fallback, absent keys give null; a present non-string value comes
                // back converted to text.
                return config.optString(key, null);
            }
        };
    }
}
