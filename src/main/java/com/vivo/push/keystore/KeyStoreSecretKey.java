/*
 * Supplies one symmetric key held in a key store, reusing the entry under a fixed alias when it
 * exists and otherwise generating a new 256-bit key through a KeyGenerator set up with a
 * KeyGenParameterSpec. The constructor opens the store and then fetches or creates the key, which
 * is cached in secretKey so later lookups skip the store. Each step catches its own exceptions,
 * logs them and yields null or false rather than throwing.
 */
package com.vivo.push.keystore;

import android.security.keystore.KeyGenParameterSpec;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.util.LogUtil;

import java.security.KeyStore;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public final class KeyStoreSecretKey implements SecretKeyProvider {
   private KeyStore keyStore;
   private SecretKey secretKey;

   /**
    * The store is opened first because the key lookup reads it through hasKeyAlias and
    * loadSecretKey.
    */
   public KeyStoreSecretKey() {
      this.initKeyStore();
      this.getOrCreateSecretKey();
   }

   private void initKeyStore() {
      try {
         this.keyStore = KeyStore.getInstance(StringDecryptor._se_v1("").intern());
         // Passing null loads the store with no input stream or password.
         this.keyStore.load(null);
      } catch (Exception e) {
         e.printStackTrace();
         String tag = StringDecryptor._se_v1("").intern();
         StringBuilder message = new StringBuilder(StringDecryptor._se_v1("").intern());
         message.append(e.getMessage());
         LogUtil.error(tag, message.toString());
      }

   }

   private SecretKey getOrCreateSecretKey() {
      SecretKey key;
      SecretKey cached;
      try {
         cached = this.secretKey;
         // A cached key means the store is not consulted again.
         if(cached != null) {
            return cached;
         }

         // An existing alias means a key was made earlier, perhaps by another instance, so it is
         // loaded and kept rather than replaced.
         if(this.hasKeyAlias()) {
            key = this.loadSecretKey();
            this.secretKey = key;
            return this.secretKey;
         }

         KeyGenerator generator = KeyGenerator.getInstance(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
         // purpose 3: encrypt and decrypt
         generator.init((new KeyGenParameterSpec.Builder(StringDecryptor._se_v1("").intern(), 3)).setBlockModes(new String[]{StringDecryptor._se_v1("").intern()}).setEncryptionPaddings(new String[]{StringDecryptor._se_v1("").intern()}).setKeySize(256).build());
         key = generator.generateKey();
      } catch (Exception e) {
         e.printStackTrace();
         String tag = StringDecryptor._se_v1("").intern();
         StringBuilder message = new StringBuilder(StringDecryptor._se_v1("").intern());
         message.append(e.getMessage());
         LogUtil.error(tag, message.toString());
         return null;
      }

      this.secretKey = key;
      cached = this.secretKey;
      return cached;
   }

   private boolean hasKeyAlias() {
      try {
         // If opening the store failed in the constructor it is retried here; if keyStore is still
         // null, the call below throws and the catch returns false, so the caller takes the
         // generate path.
         if(this.keyStore == null) {
            this.initKeyStore();
         }

         return this.keyStore.containsAlias(StringDecryptor._se_v1("").intern());
      } catch (Exception e) {
         e.printStackTrace();
         String tag = StringDecryptor._se_v1("").intern();
         StringBuilder message = new StringBuilder(StringDecryptor._se_v1("").intern());
         message.append(e.getMessage());
         LogUtil.error(tag, message.toString());
         return false;
      }
   }

   private SecretKey loadSecretKey() {
      try {
         // A missing entry or one that is not a secret-key entry makes this throw, and the catch
         // turns that into a null key.
         KeyStore.SecretKeyEntry entry = (KeyStore.SecretKeyEntry)this.keyStore.getEntry(StringDecryptor._se_v1("").intern(), null);
         SecretKey key = entry.getSecretKey();
         return key;
      } catch (Exception e) {
         e.printStackTrace();
         String tag = StringDecryptor._se_v1("").intern();
         StringBuilder message = new StringBuilder(StringDecryptor._se_v1("").intern());
         message.append(e.getMessage());
         LogUtil.error(tag, message.toString());
         return null;
      }
   }
}
