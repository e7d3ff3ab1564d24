/*
 * Static camera session helpers over gw0 output entries. checkConfig null-checks the device and
 * configuration, requires the c() output list and an a() value, then hands the outputs to
 * checkOutputIds. surfacesOf collects each output's b() Surface.
 */
package unnamed;

import android.hardware.camera2.CameraDevice;
import android.util.Log;
import android.view.Surface;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.ArrayList;
import java.util.List;

public class SessionConfigHelper implements dd.a {

    // Logs a warning for every output whose string value is set.
    public static void checkOutputIds(CameraDevice cameraDevice, List<gw0> list) {
        String id = cameraDevice.getId();
        for (gw0 output : list) {
            String name = output.a();
            if (name != null && !name.isEmpty()) {
                Log.w(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + id + StringDecryptor._se_v1("").intern() + name + StringDecryptor._se_v1("").intern());
            }
        }
    }

    public static void checkConfig(CameraDevice cameraDevice, p71 config) {
        // A null output list is reported before a null a() value; both throw
        // IllegalArgumentException.
        sz0.h(cameraDevice);
        sz0.h(config);
        sz0.h(config.e());
        List<gw0> outputs = config.c();
        if (outputs != null) {
            if (config.a() != null) {
                checkOutputIds(cameraDevice, outputs);
                return;
            }
            throw new IllegalArgumentException(StringDecryptor._se_v1("").intern());
        }
        throw new IllegalArgumentException(StringDecryptor._se_v1("").intern());
    }

    public static List<Surface> surfacesOf(List<gw0> list) {
        // Sized to the input, with surfaces kept in the same order as list.
        ArrayList arrayList = new ArrayList(list.size());
        for (gw0 output : list) {
            arrayList.add(output.b());
        }
        return arrayList;
    }
}
