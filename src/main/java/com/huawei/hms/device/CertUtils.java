/*
 * Loads, decodes and checks X.509 certificates and signatures. Caught exceptions are logged
 * through HMSLog and turned into null, false or an empty list rather than thrown. Certificates
 * come either from a keystore among the app's assets (loadCertificate) or from a JSON array of
 * Base64 strings. parseCertList splits that array, and parseCertificates decodes each entry
 * through decodeCertificate and parseCertificate. verifyChain walks a decoded chain checking
 * validity and signatures, then requires CA status through isCaChain and isCertificateAuthority.
 * The other helpers check a data signature, a serial number or one subject field.
 */
package com.huawei.hms.device;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.support.log.common.Base64;
import com.huawei.hms.framework.common.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class CertUtils {
    /**
     * Delegates to loadCertificate with a fixed alias, so it returns null in the same cases.
     */
    public static X509Certificate loadDefaultCertificate(Context context) {
        return loadCertificate(context, StringDecryptor._se_v1("").intern());
    }

    /**
     * Opens and loads the asset keystore on every call and returns the aliased entry only if it is
     * an X509Certificate currently inside its validity window. A null context, an empty alias, a
     * missing alias, a non-X.509 entry or any load error gives null.
     */
    public static X509Certificate loadCertificate(Context context, String alias) {
        String logTag = StringDecryptor._se_v1("").intern();
        if (context == null || TextUtils.isEmpty(alias)) {
            HMSLog.e(logTag, StringDecryptor._se_v1("").intern());
            return null;
        }

        InputStream bksIn = null;
        try {
            KeyStore store = KeyStore.getInstance(StringDecryptor._se_v1("").intern());
            char[] password = "".toCharArray();
            bksIn = context.getAssets().open(StringDecryptor._se_v1("").intern());
            store.load(bksIn, password);
            if (!store.containsAlias(alias)) {
                HMSLog.e(logTag, StringDecryptor._se_v1("").intern() + alias);
                return null;
            }
            Certificate cert = store.getCertificate(alias);
            if (!(cert instanceof X509Certificate)) {
                return null;
            }
            X509Certificate certificate = (X509Certificate) cert;
            // An expired or not-yet-valid certificate throws a CertificateException subclass, so
            // it lands in the catch below and becomes null.
            certificate.checkValidity();
            return certificate;
        } catch (KeyStoreException | IOException | CertificateException
            | NoSuchAlgorithmException exx) {
            HMSLog.e(logTag, StringDecryptor._se_v1("").intern() + exx.getMessage());
            return null;
        } finally {
            // Runs on every exit, including the early returns, so the asset stream is always
            // closed; bksIn is still null if getInstance or open threw first.
            IoUtils.closeSecure(bksIn);
        }
    }

    /**
     * Null or empty input returns null without logging. Bad Base64 is logged here, while parse
     * failures come back as null from parseCertificate.
     */
    public static X509Certificate decodeCertificate(String encoded) {
        if (TextUtils.isEmpty(encoded)) {
            return null;
        }
        try {
            byte[] derData = Base64.decode(encoded);
            return parseCertificate(derData);
        } catch (IllegalArgumentException ex) {
            HMSLog.e(StringDecryptor._se_v1("").intern(),
                StringDecryptor._se_v1("").intern() + ex.getMessage());
            return null;
        }
    }


    public static X509Certificate parseCertificate(byte[] derData) {
        try {
            CertificateFactory certFactory = CertificateFactory
                .getInstance(StringDecryptor._se_v1("").intern());
            return (X509Certificate) certFactory
                .generateCertificate(new ByteArrayInputStream(derData));
        } catch (CertificateException e) {
            HMSLog.e(StringDecryptor._se_v1("").intern(),
                StringDecryptor._se_v1("").intern() + e.getMessage());
            return null;
        }
    }

    /**
     * getBasicConstraints returns -1 for a certificate that is not a CA. Index 5 of the key usage
     * bits is keyCertSign, so an absent or shorter keyUsage array also gives false. Example: a
     * path length of 0 with keyUsage[5] true gives true.
     */
    public static boolean isCertificateAuthority(X509Certificate certificate) {
        if (certificate == null) {
            return false;
        }
        if (certificate.getBasicConstraints() == -1) {
            return false;
        }
        final int keyCertSign = 5;
        boolean[] keyUsage = certificate.getKeyUsage();
        if (keyUsage != null && keyUsage.length > keyCertSign) {
            return keyUsage[keyCertSign];
        }
        return false;
    }

    public static boolean verifyChain(X509Certificate certificate,
                                      List<X509Certificate> caChain) {
        // An empty or null chain, or a null certificate, fails at once without any signature
        // checks.
        if (caChain == null || caChain.size() == 0) {
            return false;
        }
        String tag = StringDecryptor._se_v1("").intern();
        if (certificate == null) {
            HMSLog.e(tag, StringDecryptor._se_v1("").intern());
            return false;
        }

        // Each certificate must be valid and signed by the key of the one before it
        PublicKey verifyKey = certificate.getPublicKey();
        // For a chain [A, B], A must verify with the given certificate's key and B with A's key,
        // since verifyKey moves forward one step per entry. A null entry, which parseCertificates
        // yields for any undecodable string, fails the whole chain.
        for (X509Certificate cert : caChain) {
            if (cert == null) {
                return false;
            }
            try {
                cert.checkValidity();
                cert.verify(verifyKey);
                verifyKey = cert.getPublicKey();
            } catch (CertificateException | NoSuchAlgorithmException
                | InvalidKeyException | NoSuchProviderException | SignatureException ex) {
                HMSLog.e(tag, StringDecryptor._se_v1("").intern() + ex.getMessage());
                return false;
            }
        }

        // Reached only after every entry passed its validity and signature checks; the CA test
        // then covers all entries but the last.
        return isCaChain(caChain);
    }

    /**
     * Encodes the text with a fixed charset and Base64-decodes the signature before delegating; a
     * bad charset name or bad Base64 is logged and gives false.
     */
    public static boolean verifySignature(X509Certificate certificate, String signed,
                                          String base64) {
        try {
            return verifyRawSignature(certificate,
                signed.getBytes(StringDecryptor._se_v1("").intern()), Base64.decode(base64));
        } catch (UnsupportedEncodingException | IllegalArgumentException ex) {
            HMSLog.e(StringDecryptor._se_v1("").intern(),
                StringDecryptor._se_v1("").intern() + ex.getMessage());
            return false;
        }
    }

    public static boolean verifyRawSignature(X509Certificate certificate,
                                             byte[] signed,
                                             byte[] signature) {
        try {
            // The algorithm comes from the certificate's own signature algorithm name, so the data
            // must be signed the same way, e.g. a SHA256withRSA certificate only verifies
            // SHA256withRSA data signatures.
            Signature verifier = Signature.getInstance(certificate.getSigAlgName());
            verifier.initVerify(certificate.getPublicKey());
            verifier.update(signed);
            return verifier.verify(signature);
        } catch (NoSuchAlgorithmException | SignatureException | InvalidKeyException ex) {
            HMSLog.e(StringDecryptor._se_v1("").intern(),
                StringDecryptor._se_v1("").intern() + ex.getMessage());
            return false;
        }
    }

    /**
     * The last element is never tested. A single entry skips the loop, and an empty list gives
     * size() - 1 = -1 and returns true, which verifyChain prevents by rejecting empty chains
     * first.
     */
    public static boolean isCaChain(List<X509Certificate> chain) {
        for (int i = 0; i < (chain.size() - 1); i++) {
            if (!isCertificateAuthority(chain.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The result has one element per split string and holds null wherever an entry failed to
     * decode.
     */
    public static List<X509Certificate> parseCertChain(String json) {
        List<String> encoded = parseCertList(json);
        return parseCertificates(encoded);
    }

    public static List<X509Certificate> parseCertificates(List<String> encoded) {
        List<X509Certificate> certificates = new ArrayList<X509Certificate>(
            encoded.size());
        for (String one : encoded) {
            certificates.add(decodeCertificate(one));
        }
        return certificates;
    }

    /**
     * Differs from matchesSubject only in the fixed field name passed on to matchesSubjectField.
     */
    public static boolean verifySubject(X509Certificate certificate, String expected) {
        return matchesSubjectField(certificate, StringDecryptor._se_v1("").intern(),
            expected);
    }

    public static boolean matchesSubject(X509Certificate certificate,
                                         String expected) {
        return matchesSubjectField(certificate, StringDecryptor._se_v1("").intern(),
            expected);
    }

    /**
     * Compares the serial as hex without leading zeros, ignoring case: serial 255 gives "ff",
     * which matches "FF" but not "0ff".
     */
    public static boolean checkSerialNumber(X509Certificate certificate, String expected) {
        return certificate != null && !TextUtils.isEmpty(expected)
            && certificate.getSerialNumber().toString(16).equalsIgnoreCase(expected);
    }

    public static boolean matchesSubjectField(X509Certificate certificate,
                                              String expectedName,
                                              String expectedValue) {
        // A null certificate or an empty field name or value always gives false.
        if (certificate == null || TextUtils.isEmpty(expectedName)
            || TextUtils.isEmpty(expectedValue)) {
            return false;
        }
        String actualValue = extractDnField(
            certificate.getSubjectDN().getName(), expectedName);
        // Exact, case-sensitive compare; a missing field yields null, which never equals a
        // non-empty expected value.
        return expectedValue.equals(actualValue);
    }

    public static String extractDnField(String distinguishedName,
                                        String fieldName) {
        // The search runs on an upper-cased copy of the DN, so fieldName must already be upper
        // case to be found; the value itself is then cut from the original string and keeps its
        // case.
        int start = distinguishedName.toUpperCase(Locale.getDefault()).indexOf(
            fieldName + StringDecryptor._se_v1("").intern());
        if (start == -1) {
            return null;
        }
        // The value ends at the next separator after start, or at the end of the string when none
        // follows. The offset start + fieldName.length() + 1 skips the name and one more
        // character, e.g. a two-letter name matched at 4 gives a value starting at 7.
        int end = distinguishedName.indexOf(StringDecryptor._se_v1("").intern(), start);
        if (end != -1) {
            return distinguishedName.substring(start + fieldName.length() + 1,
                end);
        } else {
            return distinguishedName.substring(start + fieldName.length() + 1);
        }
    }

    /**
     * Reads the array's strings in order. Arrays with zero or one entry, and malformed JSON, give
     * an immutable empty list, so callers must not add to the result.
     */
    public static List<String> parseCertList(String json) {
        try {
            JSONArray jsonArray = new JSONArray(json);
            if (jsonArray.length() <= 1) {
                return Collections.emptyList();
            }
            List<String> sorted = new ArrayList<String>(
                jsonArray.length());
            for (int i = 0; i < jsonArray.length(); ++i) {
                sorted.add(jsonArray.getString(i));
            }
            return sorted;
        } catch (JSONException ex) {
            HMSLog.e(StringDecryptor._se_v1("").intern(),
                StringDecryptor._se_v1("").intern() + ex.getMessage());
            return Collections.emptyList();
        }
    }
}
