/*
 * Turns an image file into JPEG bytes for a Flutter MethodChannel. It either returns the bytes
 * directly or writes them to a file in the app's external files directory and returns that file's
 * absolute path. Both methods get a Bitmap from ImageLoader, compress it at the given quality, and
 * recycle the bitmap once the bytes are taken.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import apkmanager.stringen.v1.StringDecryptor;

import io.flutter.plugin.common.MethodChannel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import kotlin.jvm.internal.Intrinsics;

public final class ImageEncoder {
    public final ImageLoader loader;

    public ImageEncoder(String path){
        Intrinsics.checkNotNullParameter(path, StringDecryptor._se_v1("").intern());
        this.loader = new ImageLoader(path);
    }

    public final void getImageBytes(String filename, int size, long timestamp, MethodChannel.Result result) throws IOException {
        Intrinsics.checkNotNullParameter(filename, StringDecryptor._se_v1("").intern());
        Intrinsics.checkNotNullParameter(result, StringDecryptor._se_v1("").intern());
        Bitmap bitmap = this.loader.getBitmap(filename, timestamp, result);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // size is passed as the JPEG quality, which Bitmap.compress expects in the range 0–100.
        bitmap.compress(Bitmap.CompressFormat.JPEG, size, outputStream);
        byte[] imageData = outputStream.toByteArray();
        // The bitmap is recycled right after compression because only the byte array is used from
        // here on.
        bitmap.recycle();
        Intrinsics.checkNotNull(imageData);
        // The bytes are converted to a list before being sent back over the channel.
        result.success(CollectionUtils.toList(ArrayUtils.asList(imageData)));
    }

    public final void saveImage(
            Context context,
            String filename,
            int size,
            long timestamp,
            MethodChannel.Result result
    ) throws IOException {
        Intrinsics.checkNotNullParameter(context, StringDecryptor._se_v1("").intern());
        Intrinsics.checkNotNullParameter(filename, StringDecryptor._se_v1("").intern());
        Intrinsics.checkNotNullParameter(result, StringDecryptor._se_v1("").intern());
        Bitmap bitmap = this.loader.getBitmap(filename, timestamp, result);
        File directory = context.getExternalFilesDir(StringDecryptor._se_v1("").intern());
        // The directory is created only when it is known and missing; failures of mkdirs are not
        // checked.
        if (directory != null && !directory.exists()) {
            directory.mkdirs();
        }
        int start = filename.lastIndexOf('/') + 1;
        int extension = filename.lastIndexOf('.');
        // This strips the directory and the extension: "/a/photo.png" gives start 3 and extension
        // 9, so the result is "photo". For "/a.b/photo", the last dot at 2 is not past start 5, so
        // the rest of the name, "photo", is kept whole.
        String filenameOnly = filename.substring(start, extension > start ? extension : filename.length());
        Intrinsics.checkNotNullExpressionValue(filenameOnly, StringDecryptor._se_v1("").intern());
        File imageFile = new File(directory, filenameOnly + StringDecryptor._se_v1("").intern());
        // Any existing file with the same name is removed first, so the new image replaces it.
        this.loader.deleteFile(imageFile);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, size, outputStream);
        byte[] imageData = outputStream.toByteArray();
        bitmap.recycle();
        try {
            imageFile.createNewFile();
            Intrinsics.checkNotNull(imageData);
            FileUtils.writeBytes(imageFile, imageData);
        } catch (IOException e) {
            e.printStackTrace();
            result.error("IMAGE_SAVE_FAILED", "cannot write " + imageFile, null);
            return;
        }
        result.success(imageFile.getAbsolutePath());
    }
}
