package unnamed;

import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class FileModelLoader implements cs0<File, ByteBuffer> {
    @Override
    public boolean a(File file) {
        return true;
    }


    @Override
    public cs0.a<ByteBuffer> b(File model, int i, int i2, cw0 options) {
        return new cs0.a<>(new su0(model), new FileFetcher(model));
    }

    public static class FileLoaderFactory implements ds0<File, ByteBuffer> {
        @Override
        public cs0<File, ByteBuffer> d(xs0 factory) {
            return new FileModelLoader();
        }


    }

    public static final class FileFetcher implements zl<ByteBuffer> {
        public final File file;

        public FileFetcher(File file) {
            this.file = file;
        }

        @Override
        public Class<ByteBuffer> a() {
            return ByteBuffer.class;
        }


        @Override
        public void e(Priority priority, zl.a<? super ByteBuffer> callback) {
            try {
                callback.f(kb.a(this.file));
            } catch (IOException e) {
                String tag = StringDecryptor._se_v1("").intern();
                if (Log.isLoggable(tag, 3)) {
                    Log.d(tag, StringDecryptor._se_v1("").intern(), e);
                }
                callback.c(e);
            }
        }

        @Override
        public void b() {
        }

        @Override
        public void cancel() {
        }

        @Override
        public DataSource d() {
            return DataSource.LOCAL;
        }
    }
}
