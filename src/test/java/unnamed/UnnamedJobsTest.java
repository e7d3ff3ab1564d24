/*
 * Runs small helpers from across the app under Robolectric, each test building its inputs directly
 * and checking only the returned values, callbacks or thrown exceptions. Several tests reach code
 * paths whose string constants are hidden, and they assert the fallback or failure that follows
 * instead of the normal result. Tests share only the Robolectric application and its shared
 * preferences. The two SecurePreferences tests write to separate preference files, so neither sees
 * the other's values. Real certificates come from the JDK's cacerts file rather than being
 * generated.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Looper;

import java.io.FileInputStream;
import java.nio.ShortBuffer;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.net.ssl.SSLPeerUnverifiedException;

import kotlin.jvm.functions.Function3;

import okhttp3.Protocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnnamedJobsTest {

    /**
     * Reading the JDK's cacerts gives real X.509 certificates without generating any. A null
     * password loads the entries without checking the store's integrity. The loop stops after n
     * certificates and returns fewer if the store holds fewer.
     */
    private static List<X509Certificate> systemCertificates(int n) throws Exception {
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        try (FileInputStream in = new FileInputStream(System.getProperty("java.home") + "/lib/security/cacerts")) {
            ks.load(in, null);
        }
        List<X509Certificate> certs = new ArrayList<>();
        for (Enumeration<String> e = ks.aliases(); e.hasMoreElements() && certs.size() < n; ) {
            Certificate c = ks.getCertificate(e.nextElement());
            if (c instanceof X509Certificate) certs.add((X509Certificate) c);
        }
        return certs;
    }

    @Test
    public void certificatePinnerAcceptsPinnedKeyAndRejectsOthers() throws Exception {
        // Two different certificates are needed: the first is pinned and the second stands for any
        // other key.
        List<X509Certificate> certs = systemCertificates(2);
        CertificatePinner.Builder builder = new CertificatePinner.Builder();
        CertificatePinner.Pin pin = new CertificatePinner.Pin();
        pin.pattern = "*.example.com";
        pin.hostname = "example.com";
        pin.hashAlgorithm = "";
        pin.hash = CertificatePinner.sha256Hash(certs.get(0));
        builder.pins.add(pin);
        CertificatePinner pinner = builder.build();

        // The first call passes because api.example.com matches "*.example.com" and the
        // certificate's hash is the pinned one. The second passes because other.org matches no
        // pin, so its certificate is not checked.
        pinner.verify("api.example.com", Collections.singletonList(certs.get(0)));
        pinner.verify("other.org", Collections.singletonList(certs.get(1)));
        try {
            // A pinned host showing a certificate whose hash was not pinned must be refused.
            pinner.verify("api.example.com", Collections.singletonList(certs.get(1)));
            fail();
        } catch (SSLPeerUnverifiedException expected) {
        }
    }

    @Test
    public void statusLineParsesHttp1AndRejectsGarbage() throws Exception {
        StatusLine line = StatusLine.parse("HTTP/1.1 404 Not Found");
        assertEquals(Protocol.HTTP_1_1, line.protocol);
        assertEquals(404, line.code);
        assertEquals("Not Found", line.message);
        // The message part is optional, since "HTTP/1.0 200" parses and keeps the 1.0 protocol.
        assertEquals(Protocol.HTTP_1_0, StatusLine.parse("HTTP/1.0 200").protocol);
        // The three inputs have a non-digit in the code, an unknown minor version, and no space
        // between the code and the message.
        for (String bad : new String[]{"HTTP/1.1 2x0 OK", "HTTP/1.7 200 OK", "HTTP/1.1 200OK"}) {
            try {
                StatusLine.parse(bad);
                fail(bad);
            } catch (java.net.ProtocolException expected) {
            }
        }
    }

    @Test
    public void urlHostsCompare() {
        assertEquals("www.example.com", UrlUtils.extractHost("https://www.example.com/a?b=c"));
        assertTrue(UrlUtils.sameHost("https://www.example.com/a", "www.example.com"));
        assertFalse(UrlUtils.sameHost("https://www.example.com/a", "example.org"));
        // An empty URL yields no host, and the comparison gives false instead of throwing.
        assertFalse(UrlUtils.sameHost("", "example.org"));
    }

    @Test
    public void topKKeepsSmallestInOrder() {
        TopKCollector<Integer> top = TopKCollector.of(3, Comparator.naturalOrder());
        // From 12 values only the 3 smallest under the comparator are kept, and getTopK returns
        // them in ascending order: 0, 1, 2.
        top.addAll(Arrays.asList(9, 4, 7, 1, 8, 2, 6, 3, 5, 0, 11, 10).iterator());
        assertEquals(Arrays.asList(0, 1, 2), top.getTopK());
    }

    @Test
    public void iterableMapAllowsRemovalWhileIterating() {
        IterableMap<String, Integer> map = new IterableMap<>();
        map.putIfAbsent("a", 1);
        map.putIfAbsent("b", 2);
        map.putIfAbsent("c", 3);
        List<String> seen = new ArrayList<>();
        for (Map.Entry<String, Integer> e : map) {
            seen.add(e.getKey());
            // Removing "b" before the loop reaches it must not throw
            // ConcurrentModificationException. The loop then skips "b", and the size drops from 3
            // to 2.
            if (e.getKey().equals("a")) map.remove("b");
        }
        assertEquals(Arrays.asList("a", "c"), seen);
        assertEquals(2, map.size());
    }

    @Test
    public void mixerKeepsEveryInputSampleInOrder() {
        // Every input sample is 1000 or more, so the filter below separates them from the other
        // two output slots. The test passes only if those two slots hold values below 1000.
        ShortBuffer in = ShortBuffer.wrap(new short[]{1000, 1001, 1002, 1003});
        ShortBuffer out = ShortBuffer.allocate(6);
        new ShortBufferMixer().mix(in, out, 1);
        List<Short> kept = new ArrayList<>();
        for (short s : out.array()) if (s >= 1000) kept.add(s);
        assertEquals(Arrays.asList((short) 1000, (short) 1001, (short) 1002, (short) 1003), kept);
        // The whole input buffer is used up.
        assertEquals(0, in.remaining());
        // the two noise samples are spread: the last input sample ends the output
        assertEquals(1003, out.array()[5]);
    }

    @Test
    public void securePreferencesWithoutKeyPartsWorksAsPlainStore() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The value is written as plain text with no key parts stored, so SecurePreferences stays
        // uninitialized and returns stored strings as they are.
        ctx.getSharedPreferences("secure", Context.MODE_PRIVATE).edit().putString("token", "abc").commit();
        SecurePreferences prefs = new SecurePreferences(ctx, "secure");
        assertFalse(prefs.initialized);
        assertEquals("abc", prefs.getString("token", null));
        assertEquals("def", prefs.getString("missing", "def"));
    }

    @Test
    public void securePreferencesWithKeyPartsStopsAtHiddenCipherName() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The same Base64 value is stored as a key part and as the token, so a key gets built but
        // decrypting the token fails.
        String part = android.util.Base64.encodeToString(new byte[16], android.util.Base64.DEFAULT);
        ctx.getSharedPreferences("secure2", Context.MODE_PRIVATE).edit().putString("", part).putString("token", part).commit();
        SecurePreferences prefs = new SecurePreferences(ctx, "secure2");
        assertTrue(prefs.initialized);
        assertTrue(prefs.key != null);
        // The cipher transformation is a hidden string: decryption fails and the default comes back.
        assertEquals("def", prefs.getString("token", "def"));
    }

    @Test
    public void tasksRunOnWorkerAndAwaitRefusesMainThread() throws Exception {
        Task<Integer> task = Tasks.submit(() -> 6 * 7);
        // await is called from a worker thread because on the test's main thread it throws, as the
        // last block shows.
        Future<Integer> viaWorker = Executors.newSingleThreadExecutor().submit(() -> Tasks.await(task));
        assertEquals(Integer.valueOf(42), viaWorker.get());

        Task<Integer> failing = Tasks.submit(() -> {
            throw new IllegalStateException("boom");
        });
        try {
            Executors.newSingleThreadExecutor().submit(() -> Tasks.await(failing)).get();
            fail();
        } catch (ExecutionException e) {
            // The callable's failure arrives wrapped: the executor's ExecutionException has
            // await's own ExecutionException as its cause.
            assertTrue(e.getCause() instanceof ExecutionException);
        }
        try {
            // Robolectric runs the test on the main thread, so await refuses with
            // IllegalStateException.
            Tasks.await(task);
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void randomStringsAreFreshBase64() {
        String a = SecureRandomUtil.generateRandomString(18);
        // 18 random bytes in Base64 give 18 / 3 * 4 = 24 characters with no padding.
        assertEquals(24, a.length());
        assertFalse(a.equals(SecureRandomUtil.generateRandomString(18)));
        assertEquals(32, SecureRandomUtil.nextRandomBytes(32).length);
    }

    @Test
    public void cacheDefaultsTakeDefaultsForUnsetProperties() {
        // No property is set in the test, so each field holds its default, and concurrency is the
        // processor count with a floor of 2.
        assertEquals(100000L, CacheDefaults.timeoutMillis);
        assertEquals(2097150, CacheDefaults.maxWeight);
        assertEquals(Math.max(Runtime.getRuntime().availableProcessors(), 2), CacheDefaults.concurrencyLevel);
    }

    @Test
    public void callbackHandlesComeBackFromPrefs() {
        CallbackStore store = new CallbackStore(RuntimeEnvironment.getApplication());
        // With nothing saved yet the handle reads as -1.
        assertEquals(Long.valueOf(-1), store.getCallbackHandleKey());
        store.saveCallbackHandles(5L, 7L);
        // Both keys are the hidden "", so the second value is the one kept.
        assertEquals(Long.valueOf(7), store.getCallbackHandleKey());
        assertNull(store.getCallbackInformation());
    }

    @Test
    public void mainThreadHandlerStopsAtHiddenFactoryName() throws Exception {
        // mainHandler starts null. The factory that createHandler looks up cannot be found, yet it
        // still returns a handler bound to the given looper.
        assertNull(MainThreadHandler.mainHandler);
        assertEquals(Looper.getMainLooper(), MainThreadHandler.createHandler(Looper.getMainLooper(), false).getLooper());
    }

    @Test
    public void cameraProviderBuildsAndRegistersCamerasButStopsAtHiddenService() throws Exception {
        Camera2Provider provider = new Camera2Provider(RuntimeEnvironment.getApplication());
        // d builds a camera for id "0" and registers it without needing a CameraManager.
        androidx.camera.core.BaseCamera camera = provider.d("0");
        assertEquals(Collections.singletonList(camera), provider.cameraRegistry.cameras);
        // The camera service's name is hidden: no CameraManager, so listing the cameras fails.
        assertNull(provider.cameraManager);
        try {
            // Listing the cameras goes through the null cameraManager and throws
            // NullPointerException.
            provider.c();
            fail();
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void fileLoaderHandsFileBytesOrFailure() throws Exception {
        java.io.File file = java.io.File.createTempFile("img", ".bin");
        java.nio.file.Files.write(file.toPath(), new byte[]{7, 8, 9});
        com.bumptech.glide.load.model.ModelLoader<java.io.File, java.nio.ByteBuffer> loader =
                new FileModelLoader.FileLoaderFactory().build(null);
        List<Object> got = new ArrayList<>();
        com.bumptech.glide.load.data.DataFetcher.DataCallback<java.nio.ByteBuffer> callback =
                new com.bumptech.glide.load.data.DataFetcher.DataCallback<java.nio.ByteBuffer>() {
                    @Override
                    public void onDataReady(java.nio.ByteBuffer data) {
                        byte[] b = new byte[data.remaining()];
                        data.get(b);
                        got.add(Arrays.toString(b));
                    }

                    @Override
                    public void onLoadFailed(Exception e) {
                        got.add(e);
                    }
                };
        // The fetcher hands back the whole file as a ByteBuffer through onDataReady before
        // loadData returns, so got can be checked right after.
        loader.buildLoadData(file, 1, 1, null).fetcher.loadData(com.bumptech.glide.Priority.NORMAL, callback);
        // A missing file is reported through onLoadFailed with an IOException. Entries in got
        // follow the order of the two calls.
        new FileModelLoader.FileFetcher(new java.io.File(file.getPath() + ".missing")).loadData(com.bumptech.glide.Priority.NORMAL, callback);
        assertEquals("[7, 8, 9]", got.get(0));
        assertTrue(got.get(1) instanceof java.io.IOException);
    }

    /**
     * Recorder keeps only the latest success value or error code, so one instance can be reused
     * across several calls, each result replacing the last.
     */
    static class Recorder implements io.flutter.plugin.common.MethodChannel.Result {
        Object value;

        @Override
        public void success(Object result) {
            value = result;
        }

        @Override
        public void error(String code, String message, Object details) {
            value = code;
        }

        @Override
        public void notImplemented() {
        }
    }

    @Test
    public void imageEncoderGivesJpegBytesAndSavesFile() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        java.io.File png = new java.io.File(ctx.getCacheDir(), "photo.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageEncoder encoder = new ImageEncoder(ctx.getCacheDir().getPath());
        Recorder bytes = new Recorder();
        // The name is resolved against the directory given to the constructor, and the JPEG comes
        // back as a list of boxed Byte values.
        encoder.getImageBytes("photo.png", 80, 0, bytes);
        assertTrue(bytes.value instanceof List && !((List<?>) bytes.value).isEmpty());
        assertTrue(((List<?>) bytes.value).get(0) instanceof Byte);

        Recorder saved = new Recorder();
        // The saved file's path comes back as the success value, and its name drops the ".png"
        // extension.
        encoder.saveImage(ctx, png.getPath(), 80, 0, saved);
        java.io.File out = new java.io.File((String) saved.value);
        assertEquals("photo", out.getName());
        assertTrue(out.length() > 0);
        // a name without a folder, or without an extension while a folder has a dot, is still a name
        java.io.File plain = new java.io.File(new java.io.File(ctx.getCacheDir(), "v1.2"), "snapshot");
        plain.getParentFile().mkdirs();
        java.nio.file.Files.copy(png.toPath(), plain.toPath());
        encoder.saveImage(ctx, plain.getPath(), 80, 0, saved);
        assertEquals("snapshot", new java.io.File((String) saved.value).getName());
        // A bare name resolves to the same target as the first save, so the same path comes back.
        encoder.saveImage(ctx, "photo.png", 80, 0, saved);
        assertEquals(out.getPath(), saved.value);

        // a file that can't be written is reported as an error, not as a saved path
        out.delete();
        // A directory now stands at the output path, so the write fails and the error code is
        // recorded instead of a path.
        new java.io.File(out, "busy").mkdirs();
        encoder.saveImage(ctx, png.getPath(), 80, 0, saved);
        assertEquals("IMAGE_SAVE_FAILED", saved.value);

    }

    @Test
    public void smallHelpersConvertAndObserve() {
        Map<String, Object> map = MapConverter.toMap(new yv0(new fa1("t", Arrays.asList(1, 2))));
        assertEquals(Arrays.asList(1, 2), map.get(""));
        // A null inner value gives a null map rather than an empty one.
        assertNull(MapConverter.toMap(new yv0(null)));

        List<Object> changes = new ArrayList<>();
        ObservableValue<Integer> observed = new ObservableValue<Integer>(1) {
            @Override
            public void afterChange(DelegatedProperty<?> property, Integer oldValue, Integer newValue) {
                changes.add(oldValue + "->" + newValue);
            }
        };
        DelegatedProperty<Integer> prop = () -> "p";
        // b sets the value and a reads it. afterChange receives the old and new values once per
        // change.
        observed.b(null, prop, 5);
        assertEquals(Integer.valueOf(5), observed.a(null, prop));
        assertEquals(Collections.singletonList("1->5"), changes);
        try {
            // Reading with a null property throws NullPointerException.
            observed.a(null, null);
            fail();
        } catch (NullPointerException expected) {
        }

        Function3<Object, Object, Object, Object> fn = (a, b, c) -> a;
        // getName gives the lambda class's simple name.
        assertEquals(fn.getClass().getSimpleName(), ClassNameUtil.getName(fn));

    }

    @Test
    public void contentInfoBuildsOnPlatformAndBaseAndChecksArguments() {
        android.content.ClipData clip = android.content.ClipData.newPlainText("l", "text");
        // The platform builder keeps the source and flags, and toContentInfo returns a platform
        // object holding the same clip.
        ContentInfoCompat info = new ContentInfoCompat.Builder(clip, 2).setFlags2(1).build();
        assertEquals(2, info.getSource());
        assertEquals(1, info.getFlags2());
        assertEquals(clip, info.toContentInfo().getClip());

        ContentInfoCompat.BuilderBaseImpl base = new ContentInfoCompat.BuilderBaseImpl(clip, 3);
        assertEquals(3, base.build().getSource());
        // An unsupported flag is only rejected at build, not by setFlags. Source 3 is accepted and
        // source 6 is rejected.
        base.setFlags(2);
        try {
            base.build();
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            new ContentInfoCompat.BuilderBaseImpl(clip, 6).build();
            fail();
        } catch (IllegalArgumentException expected) {
        }
        assertEquals(android.graphics.PorterDuff.Mode.MULTIPLY, DrawableCompat.toPorterDuffMode(14, null));
        assertEquals(android.graphics.PorterDuff.Mode.XOR, DrawableCompat.toPorterDuffMode(7, android.graphics.PorterDuff.Mode.XOR));
    }
}
