package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * The updated trust store kept in the files dir.
 */
public class UpdatedTrustStore {
    public static final String FILE_NAME = "trust_store.bks";

    public static File file(Context context) {
        return new File(context.getFilesDir(), FILE_NAME);
    }

    /**
     * @return a stream on the updated store, or null when there is none
     */
    public static InputStream openStream(Context context) {
        File file = file(context);
        if (!file.isFile() || file.length() == 0) {
            return null;
        }
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}
