/*
 * Declares no methods, so it serves only as a type in the key-store package.
 */
package com.vivo.push.keystore;

public interface SecretKeyProvider {
}
