/*
 * Copies the bundled asset into a temporary file next to the target, then renames it into place.
 * The target name is therefore set only after the full copy is written. The task returns true only
 * when that rename succeeds.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import apkmanager.stringen.v1.StringDecryptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Background update of the trust store file in the files dir from the store bundled in the assets.
 */
public class TrustStoreUpdateTask extends AsyncTask<Context, Void, Boolean> {
    @Override
    protected Boolean doInBackground(Context... contexts) {
        Context context = contexts[0];
        File target = UpdatedTrustStore.file(context);
        // An existing non-empty store is kept, and the task returns false without copying.
        if (target.isFile() && target.length() > 0) {
            return false;
        }
        File tmp = new File(target.getPath() + ".tmp");
        try (InputStream in = context.getAssets().open(StringDecryptor._se_v1("").intern());
             OutputStream out = new FileOutputStream(tmp)) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            InfoDebugLog.info(TrustStoreLoader.TAG, "trust store not updated: " + e);
            // Deletes the partial temporary file so that a later run starts from nothing.
            tmp.delete();
            return false;
        }
        return tmp.renameTo(target);
    }
}
