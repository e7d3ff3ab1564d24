/*
 * Checks a TLS peer's certificate chain against public-key hashes that are configured per host.
 * Builder collects the pins into an insertion-ordered set. verify asks findPins for the pins whose
 * host matches, may pass the chain through a CertificateChainCleaner, and then compares SHA-256 or
 * SHA-1 hashes of each certificate's public key against those pins. It returns on the first match;
 * otherwise it throws SSLPeerUnverifiedException listing both the chain's pins and the expected
 * ones. withChainCleaner returns a new pinner instead of changing the current one.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecryptor;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Nullable;
import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.internal.tls.CertificateChainCleaner;
import okio.ByteString;

/**
 * Constrains which certificates are trusted by pinning hashes of their public keys for the
 * hosts they apply to.
 */
public final class CertificatePinner {
    /** A pins configuration that doesn't pin anything. */
    public static final CertificatePinner DEFAULT = new Builder().build();

    /**
     * Builder supplies a LinkedHashSet here, so findPins returns matches in the order the pins
     * were added.
     */
    public final Set<Pin> pins;
    /** Null for no cleaning. */
    @Nullable public final CertificateChainCleaner chainCleaner;

    /**
     * The set is stored exactly as passed in; nothing is copied here.
     */
    public CertificatePinner(
            Set<Pin> pins, @Nullable CertificateChainCleaner chainCleaner) {
        this.pins = pins;
        this.chainCleaner = chainCleaner;
    }

    /**
     * Returns the pin of {@code certificate}: the base64 SHA-256 hash of its public key after a
     * prefix.
     */
    public static String toPin(Certificate certificate) {
        // Only X.509 certificates expose the public key that gets hashed; any other Certificate
        // type is rejected with IllegalArgumentException.
        if (!(certificate instanceof X509Certificate)) {
            throw new IllegalArgumentException(StringDecryptor._se_v1("").intern());
        }
        return StringDecryptor._se_v1("").intern() + sha256Hash((X509Certificate) certificate).base64();
    }

    public static ByteString sha1Hash(X509Certificate x509Certificate) {
        // The encoded public key is hashed, not the whole certificate, so a reissued certificate
        // that keeps the same key still has the same pin.
        return ByteString.of(x509Certificate.getPublicKey().getEncoded()).sha1();
    }

    public static ByteString sha256Hash(X509Certificate x509Certificate) {
        return ByteString.of(x509Certificate.getPublicKey().getEncoded()).sha256();
    }

    /**
     * Confirms that at least one of the certificates pinned for {@code hostname} is in {@code
     * peerCertificates}. Does nothing if there are no certificates pinned for {@code hostname}.
     *
     * @throws SSLPeerUnverifiedException if {@code peerCertificates} don't match the certificates
     * pinned for {@code hostname}.
     */
    public void verify(String hostname, List<Certificate> peerCertificates)
            throws SSLPeerUnverifiedException {
        List<Pin> pins = findPins(hostname);
        // When no pin matches the host, pinning does not apply and any chain is accepted.
        if (pins.isEmpty()) return;

        CertificateChainCleaner certificateChainCleaner = this.chainCleaner;
        if (certificateChainCleaner != null) {
            // The cleaned chain replaces the received one, both for matching and for the failure
            // message below.
            peerCertificates =
                    certificateChainCleaner.clean(peerCertificates, hostname);
        }

        for (int i = 0, size = peerCertificates.size(); i < size; i++) {
            // The cast assumes every certificate in the chain is X.509; any other type throws
            // ClassCastException.
            X509Certificate x509Certificate = (X509Certificate) peerCertificates.get(i);

            // Lazily compute the hashes for each certificate.
            ByteString sha1 = null;
            // Hashes stay null until a pin of that algorithm needs them, so each certificate is
            // hashed at most once per algorithm. For example, two certificates checked against
            // three SHA-256 pins need at most two SHA-256 computations.
            ByteString sha256 = null;

            // A single pin matching a single certificate anywhere in the chain is enough to accept
            // the connection.
            for (int p = 0, pinsSize = pins.size(); p < pinsSize; p++) {
                Pin pin = pins.get(p);
                if (pin.hashAlgorithm.equals(StringDecryptor._se_v1("").intern())) {
                    if (sha256 == null) sha256 = sha256Hash(x509Certificate);
                    if (pin.hash.equals(sha256)) return; // Success!
                } else if (pin.hashAlgorithm.equals(StringDecryptor._se_v1("").intern())) {
                    if (sha1 == null) sha1 = sha1Hash(x509Certificate);
                    if (pin.hash.equals(sha1)) return; // Success!
                } else {
                    // A pin whose algorithm matches neither recognised value fails with
                    // AssertionError rather than an SSL exception.
                    throw new AssertionError(StringDecryptor._se_v1("").intern() + pin.hashAlgorithm);
                }
            }
        }

        // No valid pins found. Show some details in the exception.
        StringBuilder message = new StringBuilder()
                .append(StringDecryptor._se_v1("").intern())
                .append(StringDecryptor._se_v1("").intern());
        // The message lists each certificate's pin and subject name, then the hostname, then every
        // expected pin in its toString form.
        for (int i = 0, size = peerCertificates.size(); i < size; i++) {
            X509Certificate x509Certificate = (X509Certificate) peerCertificates.get(i);
            message.append(StringDecryptor._se_v1("").intern())
                    .append(toPin(x509Certificate))
                    .append(StringDecryptor._se_v1("").intern())
                    .append(x509Certificate.getSubjectDN().getName());
        }
        message.append(StringDecryptor._se_v1("").intern())
                .append(hostname)
                .append(StringDecryptor._se_v1("").intern());
        for (int i = 0, size = pins.size(); i < size; i++) {
            Pin pin = pins.get(i);
            message.append(StringDecryptor._se_v1("").intern())
                    .append(pin);
        }
        throw new SSLPeerUnverifiedException(message.toString());
    }

    /** Returns list of matching certificates' pins for the hostname. */
    public List<Pin> findPins(String hostname) {
        // When nothing matches, the shared immutable empty list is returned, so callers must not
        // add to the result.
        List<Pin> result = Collections.emptyList();
        for (Pin pin : pins) {
            if (pin.matchesHost(hostname)) {
                // A mutable list is allocated only on the first match.
                if (result.isEmpty()) result = new ArrayList<>();
                result.add(pin);
            }
        }
        return result;
    }

    @Override public boolean equals(@Nullable Object other) {
        if (other == this) return true;
        // Two pinners are equal only when both the cleaner and the set of pins are equal.
        return other instanceof CertificatePinner
                && Objects.equals(chainCleaner, ((CertificatePinner) other).chainCleaner)
                && pins.equals(((CertificatePinner) other).pins);
    }

    @Override public int hashCode() {
        int result = Objects.hashCode(chainCleaner);
        result = 31 * result + pins.hashCode();
        return result;
    }

    public CertificatePinner withChainCleaner(@Nullable CertificateChainCleaner chainCleaner) {
        // Returns this when the cleaner is unchanged, which avoids building an identical pinner.
        return Objects.equals(this.chainCleaner, chainCleaner)
                ? this
                : new CertificatePinner(pins, chainCleaner);
    }

    public static final class Builder {
        public final List<Pin> pins = new ArrayList<>();

        public CertificatePinner build() {
            // Copying into a LinkedHashSet drops pins that are equal by Pin.equals and keeps the
            // first-added order; a built pinner starts with no cleaner.
            return new CertificatePinner(new LinkedHashSet<>(pins), null);
        }
    }

    public static final class Pin {
        /** The host pattern this pin applies to. */
        public String pattern;
        /** The host name that the pattern is matched against. */
        public String hostname;
        public String hashAlgorithm;
        public ByteString hash;

        public boolean matchesHost(String hostname) {
            // For a pattern with this prefix, exactly one label may come before the first dot, and
            // everything after that dot must equal hostname in full. With hostname "example.com",
            // "api.example.com" gives 15-3-1=11, which matches the length and then compares from
            // index 4, so it passes; "a.b.example.com" gives 13, so it fails.
            if (pattern.startsWith(StringDecryptor._se_v1("").intern())) {
                int firstDot = hostname.indexOf('.');
                return (hostname.length() - firstDot - 1) == this.hostname.length()
                        && hostname.regionMatches(false, firstDot + 1, this.hostname, 0, this.hostname.length());
            }

            // Otherwise the match is an exact, case-sensitive comparison.
            return hostname.equals(this.hostname);
        }

        @Override public boolean equals(Object other) {
            // The hostname field is ignored here, so pins that differ only in hostname count as
            // duplicates in the pin set.
            return other instanceof Pin
                    && pattern.equals(((Pin) other).pattern)
                    && hashAlgorithm.equals(((Pin) other).hashAlgorithm)
                    && hash.equals(((Pin) other).hash);
        }

        @Override public int hashCode() {
            int result = 17;
            result = 31 * result + pattern.hashCode();
            result = 31 * result + hashAlgorithm.hashCode();
            result = 31 * result + hash.hashCode();
            return result;
        }

        @Override public String toString() {
            // Algorithm and base64 hash are joined with nothing between them; this is the form
            // shown in verify's failure message.
            return hashAlgorithm + hash.base64();
        }
    }
}
