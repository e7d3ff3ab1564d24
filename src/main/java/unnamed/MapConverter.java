/*
 * Turns the fa1 from yv0.b() into a new HashMap holding its c() text and b() list under two fixed
 * keys, or returns null when b() gives null.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapConverter {
    public static Map<String, Object> toMap(yv0 data) {
        fa1 source = data.b();
        Map<String, Object> map = null;
        if (source != null) {
            map = new HashMap<>();
            String text = source.c();
            map.put(StringDecryptor._se_v1("").intern(), text);
            List<Object> list = source.b();
            map.put(StringDecryptor._se_v1("").intern(), list);
        }
        return map;
    }
}
