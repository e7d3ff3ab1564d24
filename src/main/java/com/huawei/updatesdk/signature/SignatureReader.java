/*
 * Reads the signer public keys and signer names of an APK file through reflection on a class and
 * method named by decrypted strings. parse has invokeSignatureParser create an instance of that
 * class and call the method with the file and 0. It then reads two declared fields of the returned
 * object with getFieldValue, keeping each only when it has the expected ArrayMap or ArraySet type.
 * Reflective failures are logged and turned into null, leaving the matching SignatureInfo fields
 * null.
 */
package com.huawei.updatesdk.signature;

import android.util.ArrayMap;
import android.util.ArraySet;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.updatesdk.framework.common.log.core.output.AppLogger;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.PublicKey;

class SignatureReader {

    /**
     * Each result field stays null if the parser returned null, a field lookup failed, or the
     * value has another type.
     */
    public static SignatureInfo parse(File file) {
        SignatureInfo info = new SignatureInfo();
        Object signatureParser = invokeSignatureParser(file);
        if (signatureParser != null) {
            Object signerKeyMaps = getFieldValue(signatureParser, StringDecryptor._se_v1("").intern());
            if (signerKeyMaps instanceof ArrayMap) {
                // Only the ArrayMap type is checked at runtime; the key and value types are
                // assumed by an unchecked cast.
                info.signerKeys = (ArrayMap<String, ArraySet<PublicKey>>) signerKeyMaps;
            }
            Object signerNames = getFieldValue(signatureParser, StringDecryptor._se_v1("").intern());
            if (signerNames instanceof ArraySet) {
                info.signerNames = (ArraySet<String>) signerNames;
            }
        }
        return info;
    }

    /**
     * The field is looked up on a class loaded by name rather than on object.getClass(), and
     * setAccessible is not called, so an inaccessible field fails with IllegalAccessException and
     * yields null.
     */
    private static Object getFieldValue(Object object, String fieldName) {
        try {
            Class clazz = Class.forName(StringDecryptor._se_v1("").intern());
            Field field = clazz.getDeclaredField(fieldName);
            return field.get(object);
        } catch (ClassNotFoundException e) {
            AppLogger.log(
                    StringDecryptor._se_v1("").intern(),
                    StringDecryptor._se_v1("").intern()
            );
        } catch (NoSuchFieldException e) {
            AppLogger.log(
                    StringDecryptor._se_v1("").intern(),
                    StringDecryptor._se_v1("").intern()
            );
        } catch (IllegalAccessException e) {
            AppLogger.log(
                    StringDecryptor._se_v1("").intern(),
                    StringDecryptor._se_v1("").intern()
            );
        } catch (NoSuchFieldError e) {
            // NoSuchFieldError is an Error, not an Exception, so it needs its own catch.
            AppLogger.log(
                    StringDecryptor._se_v1("").intern(),
                    StringDecryptor._se_v1("").intern()
            );
        }
        return null;
    }

    // Loaded by reflection; any failure is logged and yields null
    private static Object invokeSignatureParser(File file) {
        String errorMessage;
        try {
            Class clazz = Class.forName(StringDecryptor._se_v1("").intern());
            Method method = clazz.getDeclaredMethod(StringDecryptor._se_v1("").intern(), File.class, int.class);
            // newInstance needs an accessible no-argument constructor; exceptions thrown inside
            // the method arrive as InvocationTargetException.
            return method.invoke(clazz.newInstance(), file, 0);
        } catch (ClassNotFoundException e) {
            errorMessage = StringDecryptor._se_v1("").intern();
        } catch (NoSuchMethodException e) {
            errorMessage = StringDecryptor._se_v1("").intern();
        } catch (InstantiationException e) {
            errorMessage = StringDecryptor._se_v1("").intern();
        } catch (IllegalAccessException e) {
            errorMessage = StringDecryptor._se_v1("").intern();
        } catch (InvocationTargetException e) {
            errorMessage = StringDecryptor._se_v1("").intern();
        } catch (Exception e) {
            // Any other Exception is handled here, with its message appended to the log text.
            errorMessage = StringDecryptor._se_v1("").intern() + e.getMessage();
        }
        AppLogger.log(
                StringDecryptor._se_v1("").intern(),
                errorMessage
        );
        return null;
    }

    /**
     * Holder for parse results; both public fields may be null.
     */
    public static class SignatureInfo {
        public ArrayMap<String, ArraySet<PublicKey>> signerKeys = null;
        public ArraySet<String> signerNames = null;
    }
}
