/*
 * Signs and checks text with an asymmetric key pair kept in a key store under a fixed alias,
 * generating the pair with a KeyPairGeneratorSpec when the alias is absent. The store, certificate
 * subject, private key and public key are static, so every instance shares them and loaded keys
 * are cached for the process. The constructor opens the store and makes sure the pair exists; sign
 * fetches the private key through loadPrivateKey, while getPublicKey reads the key from the
 * entry's certificate. verify uses whatever key the caller passes and does not touch the store.
 * Failures are logged and surface as null or false.
 */
package com.vivo.push.keystore;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.util.LogUtil;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Calendar;

import javax.security.auth.x500.X500Principal;

public final class KeyStoreSigner implements SignatureProvider {
   /**
    * Set only by initKeyStore after the store loads, and read by generateKeyPair as the
    * certificate subject, so the store must be opened before any key generation.
    */
   private static X500Principal subject;
   private Context context;
   private static KeyStore keyStore;
   /**
    * Filled on the first successful load and reused by every later call and instance.
    */
   private static PrivateKey privateKey;
   private static PublicKey publicKey;

   public KeyStoreSigner(Context context) {
      this.context = context;

      try {
         // initKeyStore must run first: it sets keyStore, used by hasAlias, and subject, used by
         // the spec builder.
         initKeyStore();
         generateKeyPair(context);
      } catch (Exception e) {
         e.printStackTrace();
         String tag = StringDecryptor._se_v1("").intern();
         StringBuilder message = new StringBuilder(StringDecryptor._se_v1("").intern());
         message.append(e.getMessage());
         LogUtil.error(tag, message.toString());
      }

   }

   private static void generateKeyPair(Context context) {
      String alias = StringDecryptor._se_v1("").intern();
      String tag = StringDecryptor._se_v1("").intern();

      try {
         // The spec builder needs a context, so with none nothing is generated and later key loads
         // find no entry.
         if(context == null) {
            LogUtil.debug(tag, "");
            return;
         }

         // An existing pair is left alone, so new instances keep signing with the same key.
         if(!hasAlias(alias)) {
            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            // field 1 is Calendar.YEAR
            end.add(1, 999);
            KeyPairGeneratorSpec spec = (new KeyPairGeneratorSpec.Builder(context.getApplicationContext())).setAlias(alias).setSubject(subject).setSerialNumber(BigInteger.valueOf(1337L)).setStartDate(start.getTime()).setEndDate(end.getTime()).build();
            KeyPairGenerator generator = KeyPairGenerator.getInstance(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            generator.initialize(spec);
            // The returned pair is not kept; callers read it back from the store by alias.
            generator.generateKeyPair();
            return;
         }

         LogUtil.debug(tag, "");
      } catch (Exception e) {
         e.printStackTrace();
         LogUtil.error(tag, StringDecryptor._se_v1("").intern() + e.getMessage());
      }

   }

   private static PrivateKey loadPrivateKey(Context context) {
      String alias = StringDecryptor._se_v1("").intern();
      String tag = StringDecryptor._se_v1("").intern();
      PrivateKey key;

      try {
         key = privateKey;
         if(key != null) {
            return key;
         }

         if(context == null) {
            LogUtil.debug(tag, StringDecryptor._se_v1("").intern());
            return null;
         }

         // If the entry is gone, it is regenerated first so the getEntry call below can find it.
         if(!hasAlias(alias)) {
            generateKeyPair(context);
         }

         KeyStore.Entry entry = keyStore.getEntry(alias, null);
         // A null entry or an entry of another kind falls through to the null return.
         if(entry instanceof KeyStore.PrivateKeyEntry) {
            privateKey = ((KeyStore.PrivateKeyEntry)entry).getPrivateKey();
            return privateKey;
         }
      } catch (Exception e) {
         e.printStackTrace();
         LogUtil.error(tag, StringDecryptor._se_v1("").intern() + e.getMessage());
      }

      key = null;
      return key;
   }

   private static void initKeyStore() {
      try {
         keyStore = KeyStore.getInstance(StringDecryptor._se_v1("").intern());
         keyStore.load(null);
         // subject is only assigned when the store loaded, because an exception in load skips this
         // line.
         subject = new X500Principal(StringDecryptor._se_v1("").intern());
      } catch (Exception e) {
         e.printStackTrace();
         String tag = StringDecryptor._se_v1("").intern();
         StringBuilder message = new StringBuilder(StringDecryptor._se_v1("").intern());
         message.append(e.getMessage());
         LogUtil.error(tag, message.toString());
      }

   }

   private static boolean hasAlias(String alias) {
      // Null or empty aliases return false without touching the store.
      if(TextUtils.isEmpty(alias)) {
         return false;
      } else {
         boolean contains;
         try {
            if(keyStore == null) {
               initKeyStore();
            }

            contains = keyStore.containsAlias(alias);
         } catch (Exception e) {
            e.printStackTrace();
            String tag = StringDecryptor._se_v1("").intern();
            StringBuilder message = new StringBuilder(StringDecryptor._se_v1("").intern());
            message.append(e.getMessage());
            LogUtil.error(tag, message.toString());
            return false;
         }

         return contains;
      }
   }

   @Override
   public final String sign(String text) {
      String tag = StringDecryptor._se_v1("").intern();
      String result;
      try {
         // Null or empty text, or no private key, skips signing and returns null.
         if(!TextUtils.isEmpty(text)) {
            // This call fills the static cache, so the second call below just returns the cached
            // key.
            if(loadPrivateKey(this.context) != null) {
               // The text is turned into bytes using the charset named by the decoded string.
               byte[] data = text.getBytes(StringDecryptor._se_v1("").intern());
               PrivateKey key = loadPrivateKey(this.context);
               Signature signature = Signature.getInstance(StringDecryptor._se_v1("").intern());
               signature.initSign(key);
               signature.update(data);
               data = signature.sign();
               // flag 2 is Base64.NO_WRAP
               String encoded = Base64.encodeToString(data, 2);
               // The debug log records the text's hash code, not the text itself, next to the
               // encoded signature.
               StringBuilder logMessage = new StringBuilder();
               logMessage.append(text.hashCode());
               String separator = StringDecryptor._se_v1("").intern();
               logMessage.append(separator);
               logMessage.append(encoded);
               LogUtil.debug(tag, logMessage.toString());
               return encoded;
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
         StringBuilder message = new StringBuilder(StringDecryptor._se_v1("").intern());
         message.append(e.getMessage());
         LogUtil.error(tag, message.toString());
      }

      result = null;
      return result;
   }

   @Override
   public final PublicKey getPublicKey() {
      String alias = StringDecryptor._se_v1("").intern();

      try {
         PublicKey cached = publicKey;
         if(cached != null) {
            return cached;
         }

         // Same regeneration step as in loadPrivateKey, so a missing pair is recreated before it
         // is read.
         if(!hasAlias(alias)) {
            generateKeyPair(this.context);
         }

         KeyStore.Entry entry = keyStore.getEntry(alias, null);
         if(entry instanceof KeyStore.PrivateKeyEntry) {
            // The public key comes from the certificate stored with the private key entry and is
            // cached statically.
            publicKey = ((KeyStore.PrivateKeyEntry)entry).getCertificate().getPublicKey();
            return publicKey;
         }
      } catch (Exception e) {
         e.printStackTrace();
         String tag = StringDecryptor._se_v1("").intern();
         StringBuilder message = new StringBuilder(StringDecryptor._se_v1("").intern());
         message.append(e.getMessage());
         LogUtil.error(tag, message.toString());
      }

      return null;
   }

   /**
    * Checks a signature against the caller's key, not the stored one, so it works for keys from
    * any signer; any exception during setup or checking yields false.
    */
   @Override
   public final boolean verify(byte[] data, PublicKey key, byte[] signatureBytes) {
      boolean valid;
      try {
         Signature signature = Signature.getInstance(StringDecryptor._se_v1("").intern());
         signature.initVerify(key);
         signature.update(data);
         valid = signature.verify(signatureBytes);
      } catch (Exception e) {
         e.printStackTrace();
         String tag = StringDecryptor._se_v1("").intern();
         StringBuilder message = new StringBuilder(StringDecryptor._se_v1("").intern());
         message.append(e.getMessage());
         LogUtil.error(tag, message.toString());
         valid = false;
      }

      return valid;
   }
}
