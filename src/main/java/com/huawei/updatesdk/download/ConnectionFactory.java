/*
 * Opens the HTTPS connections used for downloads and resolves a cache directory under the app's
 * base directory. Connections come from HttpRequestClient with the app context and are set to
 * fixed timeouts, no caching, input enabled, one request header and redirect following.
 */
package com.huawei.updatesdk.download;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.updatesdk.support.app.context.ContextHolder;
import com.huawei.updatesdk.pool.HttpRequestClient;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;

public class ConnectionFactory
{
  private static volatile ConnectionFactory instance;
  
  /**
   * Synchronized, so concurrent first calls still create a single instance.
   */
  public static synchronized ConnectionFactory getInstance()
  {
    if (instance == null) {
      instance = new ConnectionFactory();
    }
    return instance;
  }
  
  /**
   * Yields an empty string when the base directory is empty or the subdirectory cannot be created;
   * an existing directory is reused.
   */
  public static String getCacheDir()
  {
    String cache_dir = ContextHolder.getInstance().getBaseDir();
    if (TextUtils.isEmpty(cache_dir)) {
      return "";
    }
    String strpath = cache_dir + StringDecryptor._se_v1("").intern();
    File numLock = new File(strpath);
    if ((!numLock.exists()) && (!numLock.mkdirs())) {
      return "";
    }
    return strpath;
  }
  
  public HttpsURLConnection openConnection(String strURL)
    throws IOException, IllegalAccessException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException
  {
    HttpsURLConnection connection = HttpRequestClient.openSecureConnection(strURL, ContextHolder.getInstance().getContext());
    // Connect limit is 7 seconds; each read may wait up to 10 seconds.
    connection.setConnectTimeout(7000);
    connection.setReadTimeout(10000);
    connection.setUseCaches(false);
    connection.setDoInput(true);
    connection.setRequestProperty(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
    connection.setInstanceFollowRedirects(true);
    return connection;
  }
}
