/*
 * Plugs local files into Glide's loading pipeline. The nested factory creates the loader, the
 * loader pairs each file with a cache key and a FileFetcher, and the fetcher reads the whole file
 * into a ByteBuffer. Results are reported as local data, and read failures go to the callback
 * rather than being thrown.
 */
package unnamed;

import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class FileModelLoader implements ModelLoader<File, ByteBuffer> {
    @Override
    public boolean handles(File file) {
        // Every file is claimed whether or not it exists, so a missing or unreadable file surfaces
        // later as a load failure.
        return true;
    }


    @Override
    public ModelLoader.LoadData<ByteBuffer> buildLoadData(File model, int width, int height, Options options) {
        // Width, height and options are ignored, and the key wraps the File itself, so loads of
        // equal File objects share a cache key.
        return new ModelLoader.LoadData<>(new ObjectKey(model), new FileFetcher(model));
    }

    public static class FileLoaderFactory implements ModelLoaderFactory<File, ByteBuffer> {
        @Override
        public ModelLoader<File, ByteBuffer> build(MultiModelLoaderFactory factory) {
            return new FileModelLoader();
        }

        @Override
        public void teardown() {
        }


    }

    public static final class FileFetcher implements DataFetcher<ByteBuffer> {
        public final File file;

        public FileFetcher(File file) {
            this.file = file;
        }

        @Override
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }


        @Override
        public void loadData(Priority priority, DataFetcher.DataCallback<? super ByteBuffer> callback) {
            try {
                callback.onDataReady(ByteBufferUtil.fromFile(this.file));
            } catch (IOException e) {
                String tag = StringDecryptor._se_v1("").intern();
                // Level 3 is Log.DEBUG, so the error is logged only when debug logging is on for
                // the tag, but the callback hears of the failure either way.
                if (Log.isLoggable(tag, 3)) {
                    Log.d(tag, StringDecryptor._se_v1("").intern(), e);
                }
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
        }

        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }
    }
}
