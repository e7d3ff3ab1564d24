/*
 * Reads a file named after the app's package from a directory under the shared storage path,
 * decrypts its whole content and decodes it as text. buildFilePath creates the directory when it
 * is missing, so even a read can create directories. readFile returns null when the file does not
 * exist, or when reading, decrypting or decoding fails; those errors go to the file log.
 */
package com.getui.gtc.storage;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.i.crypt.CipherUtils;
import com.getui.gtc.i.log.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public final class FileStore {
  public static String readFile(Context ctx) {
    int len;
    byte[] buf = new byte[1024];

    {
      String path = buildFilePath(ctx);

      File file = new File(path);
      String encryptedFileValue = null;
      if (file.exists()) {
        ByteArrayOutputStream bos = null;
        FileInputStream fis = null;
        try {
          // buildFilePath runs again here, so its directory check and mkdirs run a second time.
          fis = new FileInputStream(buildFilePath(ctx));
          bos = new ByteArrayOutputStream();


          // Copies the file in 1024-byte chunks until read returns -1, so a file of any length is
          // read whole; a 2500-byte file takes reads of 1024, 1024 and 452 bytes.
          while ( (len = fis.read(buf)) != -1) {
            bos.write(buf, 0, len);
          }

          byte[] fvalue = bos.toByteArray();


          // Decryption needs the complete byte array, so the copy loop must finish first. The
          // second argument to String is the charset name used to decode the decrypted bytes.
          encryptedFileValue = new String(CipherUtils.decrypt(fvalue), StringDecryptor._se_v1("").intern());
        } catch (Exception e) {
          AppLog.fileLogError(e);
        } finally {
          // Each stream is closed in its own try, so a failure closing one still lets the other
          // close.
          try {
            if(fis != null){
              fis.close();
            }
          } catch (Exception ex) {
            AppLog.fileLogError(ex);
          }
          try {
            if (bos != null) {
              bos.close();
            }
          } catch (Exception ex) {
            AppLog.fileLogError(ex);
          }
        }
        return encryptedFileValue;
      }
    }
    return null;
  }

  private static String buildFilePath(Context context) {
    if (context != null) {

      File myDir = new File(GtcProvider.getSdcardPath() + StringDecryptor._se_v1("").intern());

      if (!myDir.exists()) {
        myDir.mkdirs();
      }
      String dirPath = myDir.getAbsolutePath();
      // The file name is the package name plus a fixed suffix, so each app gets its own file in
      // the shared directory.
      return dirPath + File.separator + context.getPackageName() + StringDecryptor._se_v1("").intern();
    }
    return null;
  }
}
