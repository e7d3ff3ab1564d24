/*
 * Creates RSA key pairs and X.509 certificates with BouncyCastle, either self-signed or signed by
 * another TestCerts, and packs certificates into a BKS key store. make returns the key pair
 * together with its certificate, so the result can be passed as the issuer of a later certificate
 * to build a chain. A static counter gives each certificate made in a run its own serial number.
 */
package com.huawei;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/** Test certificates made with BouncyCastle. */
public final class TestCerts {
    /**
     * Incremented by every make call; the first certificate gets serial 1.
     */
    private static long serial = 1;

    /**
     * The private key is kept so this certificate can sign child certificates or test data.
     */
    public final KeyPair keys;
    public final X509Certificate cert;

    private TestCerts(KeyPair keys, X509Certificate cert) {
        this.keys = keys;
        this.cert = cert;
    }

    /** A certificate for cn, signed by issuer (self-signed when null); ca adds CA flags, ip a SAN. */
    public static TestCerts make(String cn, TestCerts issuer, boolean ca, String ip) throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        // Each call makes a fresh 2048-bit key, even for certificates with the same cn.
        KeyPair kp = gen.generateKeyPair();
        X500Name subject = new X500Name("CN=" + cn);
        // The issuer name is copied from the issuer's subject, so the chain links by name.
        X500Name issuerName = issuer == null ? subject : new X500Name(issuer.cert.getSubjectX500Principal().getName());
        // A self-signed certificate signs with its own private key; otherwise the issuer's private
        // key signs.
        PrivateKey signer = issuer == null ? kp.getPrivate() : issuer.keys.getPrivate();
        long now = System.currentTimeMillis();
        // Valid from one hour before creation until one day after it.
        JcaX509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(issuerName, BigInteger.valueOf(serial++),
            new Date(now - 3600_000L), new Date(now + 86400_000L), subject, kp.getPublic());
        if (ca) {
            // Critical basic constraints mark the certificate as a CA.
            b.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
            // keyCertSign allows the certificate to sign other certificates, and digitalSignature
            // allows it to sign data.
            b.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.keyCertSign | KeyUsage.digitalSignature));
        }
        if (ip != null) {
            // A non-critical subject alternative name holding the given IP address.
            b.addExtension(Extension.subjectAlternativeName, false,
                new GeneralNames(new GeneralName(GeneralName.iPAddress, ip)));
        }
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(
            b.build(new JcaContentSignerBuilder("SHA256withRSA").build(signer)));
        return new TestCerts(kp, cert);
    }

    /** A BKS trust store holding the certificates, password "". */
    public static byte[] bks(X509Certificate... certs) throws Exception {
        // The BKS type comes from the BouncyCastle provider instance passed here.
        KeyStore ks = KeyStore.getInstance("BKS", new BouncyCastleProvider());
        // Loading with null input and a null password creates an empty store.
        ks.load(null, null);
        for (int i = 0; i < certs.length; i++) {
            // Aliases follow argument order: c0, c1 and so on.
            ks.setCertificateEntry("c" + i, certs[i]);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Written with an empty password.
        ks.store(out, "".toCharArray());
        return out.toByteArray();
    }

    public static ByteArrayInputStream stream(byte[] b) {
        return new ByteArrayInputStream(b);
    }
}
