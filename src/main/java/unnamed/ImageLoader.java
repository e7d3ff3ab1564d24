/*
 * Resolves the file name against a base directory and tries to decode it as an image first. Only
 * if that fails does it try it as a video through MediaMetadataRetriever. If both fail, it reports
 * the error to the Flutter result and also throws IOException.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.IOException;

// Loads the bitmap of an image file, or the frame of a video file at a timestamp (ms), under a base path.
public final class ImageLoader {
    public final String path;

    public ImageLoader(String path) {
        this.path = path;
    }

    public Bitmap getBitmap(String file, long timestamp, MethodChannel.Result result) throws IOException {
        // Absolute names are used as given, and relative names resolve under path; for example,
        // "a.jpg" with path "/data/x" becomes /data/x/a.jpg.
        File source = new File(file).isAbsolute() ? new File(file) : new File(path, file);
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath());
        if (bitmap == null) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(source.getPath());
                // getFrameAtTime takes microseconds, so the millisecond timestamp is multiplied by
                // 1000 (1500 ms becomes 1500000 µs); the closest sync frame is returned.
                bitmap = retriever.getFrameAtTime(timestamp * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            } catch (RuntimeException e) {
                bitmap = null;
            } finally {
                // Released in finally so the retriever is freed whether frame extraction succeeded
                // or threw.
                retriever.release();
            }
        }
        if (bitmap == null) {
            result.error("IMAGE_LOAD_FAILED", "cannot decode " + source, null);
            throw new IOException("cannot decode " + source);
        }
        return bitmap;
    }

    public void deleteFile(File file) {
        if (file.exists()) {
            file.delete();
        }
    }
}
