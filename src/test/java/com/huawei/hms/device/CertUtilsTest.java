/*
 * Tests CertUtils with certificates from TestCerts: chain verification from a root, CA detection,
 * serial number matching and raw signature checks. It also checks that the loaders and parsers
 * give null or an empty list on input they cannot use.
 */
package com.huawei.hms.device;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.TestCerts;

import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CertUtilsTest {
    @Test
    public void chainFromRootVerifiesAndLeafSignatureChecks() throws Exception {
        // Root signs Sub and Sub signs Leaf, and both Root and Sub carry CA flags.
        TestCerts root = TestCerts.make("Root", null, true, null);
        TestCerts ca = TestCerts.make("Sub", root, true, null);
        TestCerts leaf = TestCerts.make("Leaf", ca, false, null);

        // The chain after the root must run from the intermediate down to the leaf.
        assertTrue(CertUtils.verifyChain(root.cert, Arrays.asList(ca.cert, leaf.cert)));
        // The same certificates in reversed order fail.
        assertFalse(CertUtils.verifyChain(root.cert, Arrays.asList(leaf.cert, ca.cert)));
        // A null root and an empty chain both return false rather than throwing.
        assertFalse(CertUtils.verifyChain(null, Arrays.asList(ca.cert, leaf.cert)));
        assertFalse(CertUtils.verifyChain(root.cert, Collections.emptyList()));
        // Plain is signed by the root but has no CA flag, so a certificate it signed cannot
        // verify.
        TestCerts notCa = TestCerts.make("Plain", root, false, null);
        TestCerts below = TestCerts.make("Below", notCa, false, null);
        assertFalse(CertUtils.verifyChain(root.cert, Arrays.asList(notCa.cert, below.cert)));
        assertTrue(CertUtils.isCertificateAuthority(ca.cert));
        assertFalse(CertUtils.isCertificateAuthority(leaf.cert));
        // The serial is compared as a lowercase hex string, as produced by
        // BigInteger.toString(16).
        assertTrue(CertUtils.checkSerialNumber(leaf.cert, leaf.cert.getSerialNumber().toString(16)));
        assertFalse(CertUtils.checkSerialNumber(leaf.cert, ca.cert.getSerialNumber().toString(16)));

        byte[] data = "pkg&hash".getBytes(StandardCharsets.UTF_8);
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(leaf.keys.getPrivate());
        signer.update(data);
        // The data is signed with the leaf's private key using SHA256withRSA.
        byte[] sig = signer.sign();
        assertTrue(CertUtils.verifyRawSignature(leaf.cert, data, sig));
        // The CA's public key does not match the leaf key, so the same signature fails.
        assertFalse(CertUtils.verifyRawSignature(ca.cert, data, sig));
    }

    @Test
    public void loadingAndParsingStopAtHiddenNames() {
        // key store type, asset name and certificate type are hidden strings
        assertNull(CertUtils.loadDefaultCertificate(RuntimeEnvironment.getApplication()));
        // A single byte is not a certificate, so null comes back instead of an exception.
        assertNull(CertUtils.parseCertificate(new byte[] {1}));
        // "%%" cannot be decoded, so the result is null.
        assertNull(CertUtils.decodeCertificate("%%"));
        // Both a list that yields no certificate and text that is not JSON give an empty list, not
        // null.
        assertTrue(CertUtils.parseCertList("[\"a\"]").isEmpty());
        assertTrue(CertUtils.parseCertList("not json").isEmpty());
    }
}
