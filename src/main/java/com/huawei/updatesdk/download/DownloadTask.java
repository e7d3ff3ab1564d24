/*
 * Downloads one package file over HTTPS on an AsyncTask worker, checks its size and hash, and
 * reports through a Handler that turns status messages into published intents. doInBackground
 * registers the task and streams the response into a file in the download directory. downloadTo
 * decides success and posts the final status, and download deletes the directory on failure.
 * Cancelling runs through onCancelled and abort, which disconnect the live connection and delete
 * that directory.
 */
package com.huawei.updatesdk.download;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.updatesdk.observer.EventDispatcher;
import com.huawei.updatesdk.thread.TaskManager;
import com.huawei.updatesdk.support.app.context.ContextHolder;
import com.huawei.updatesdk.framework.support.intent.IntentWrapper;
import com.huawei.updatesdk.cache.FileUtils;
import com.huawei.updatesdk.framework.common.log.core.output.AppLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.net.ssl.HttpsURLConnection;

public class DownloadTask
  extends AsyncTask<Void, Void, Void>
{
  private DownloadInfo downloadInfo;
  private HttpsURLConnection connection;
  /**
   * Bound to the Looper of the thread that constructs this task; clearHandler sets it to null,
   * after which notifyStatus drops every report.
   */
  private Handler handler = new ProgressHandler();
  private String packageName;
  /**
   * Set by abort; turns a failed download's status from 5 into 3.
   */
  private boolean cancelled = false;
  
  public DownloadTask(DownloadInfo downloadinfo)
  {
    this.downloadInfo = downloadinfo;
    // Stays null when the package name is empty.
    if (!TextUtils.isEmpty(this.downloadInfo.getPackageName())) {
      this.packageName = this.downloadInfo.getPackageName();
    }
  }
  
  /**
   * A false result from downloadTo removes the whole download directory, partial file included.
   * Missing info or URL, or a file that cannot be opened, posts no status at all.
   */
  private void download(DownloadInfo download, String savePath)
  {
    String closeFailedMessage = StringDecryptor._se_v1("").intern();
    String logTag = StringDecryptor._se_v1("").intern();
    if ((download != null) && (!TextUtils.isEmpty(download.getUrl())))
    {
      String destPath = savePath + StringDecryptor._se_v1("").intern();
      File newFile = new File(destPath);
      FileOutputStream fileOutputStream = null;
      try
      {
        fileOutputStream = new FileOutputStream(newFile);
        if (!downloadTo(download, fileOutputStream, destPath)) {
          FileUtils.deleteRecursively(new File(getDownloadDir()));
        }
      }
      catch (FileNotFoundException localFileNotFoundException)
      {
        AppLogger.error(logTag, StringDecryptor._se_v1("").intern() + localFileNotFoundException.toString());
      }
      catch (Exception algorithmException)
      {
        AppLogger.error(logTag, StringDecryptor._se_v1("").intern() + algorithmException.toString());
      }
      finally
      {
        if (fileOutputStream != null) {
          try
          {
            fileOutputStream.close();
          }
          catch (IOException e)
          {
            AppLogger.error(logTag, closeFailedMessage);
          }
        }
      }
    }
  }
  
  /**
   * Closes each non-null stream separately, so one close failure does not skip the other.
   */
  private void closeStreams(InputStream inputStream, OutputStream outputStream)
  {
    String logTag = StringDecryptor._se_v1("").intern();
    String msgStr = StringDecryptor._se_v1("").intern();
    if (inputStream != null) {
      try
      {
        inputStream.close();
      }
      catch (IOException e)
      {
        AppLogger.error(logTag, msgStr + e.toString());
      }
    }
    if (outputStream != null) {
      try
      {
        outputStream.close();
      }
      catch (IOException e)
      {
        AppLogger.error(logTag, msgStr + e.toString());
      }
    }
  }
  
  /**
   * True only for a 200 or 206 response whose byte count equals the positive expected total and
   * whose file digest matches the hash, ignoring case. Its finally block always unregisters the
   * task and disconnects, and on failure posts status 3 or 5.
   */
  private boolean downloadTo(DownloadInfo info, OutputStream outputStream, String destPath)
  {
    boolean flag = false;
    BufferedInputStream inputStream = null;
    BufferedOutputStream outStream = null;
    long totalLen = -1L;
    int totalCount = 0;
    try
    {
      this.connection = ConnectionFactory.getInstance().openConnection(info.getUrl());
      if (this.connection != null)
      {
        this.connection.connect();
        int code = this.connection.getResponseCode();
        if ((200 == code) || (206 == code))
        {
          totalLen = info.getTotalSize();
          try
          {
            inputStream = new BufferedInputStream(this.connection.getInputStream(), 8192);
            outStream = new BufferedOutputStream(outputStream, 8192);
            byte[] buffer = new byte[8192];
            int currentCount = 0;
            long lastTime = 0L;
            // Stops at end of stream or once the AsyncTask is cancelled, leaving the count short.
            while (!isCancelled() && (currentCount = inputStream.read(buffer)) != -1)
            {
              outStream.write(buffer, 0, currentCount);
              totalCount += currentCount;
              // progress is reported at most once per second
              if (Math.abs(System.currentTimeMillis() - lastTime) > 1000L)
              {
                // Since lastTime starts at 0, the first chunk always produces a report.
                lastTime = System.currentTimeMillis();
                if (totalCount != totalLen) {
                  notifyStatus(totalCount, totalLen, this.packageName, 2);
                }
              }
            }
          }
          finally
          {
            // Closing the buffered output flushes it into the file before the digest is taken;
            // nulling the references keeps the outer finally from closing them again.
            closeStreams(inputStream, outStream);
            inputStream = null;
            outStream = null;
          }
          // Example: a total of 5,000,000 with 5,000,000 bytes read and a matching hash gives
          // true; a stop at 3,000,000 bytes, an empty hash or a zero total gives false.
          if ((totalCount == totalLen) && (totalLen > 0L) && (!TextUtils.isEmpty(info.getHash())) && (info.getHash().equalsIgnoreCase(FileUtils.fileDigest(destPath, StringDecryptor._se_v1("").intern())))) {
            flag = true;
          } else {
            flag = false;
          }
          if (flag) {
            notifyStatus(totalCount, totalLen, this.packageName, 4);
          }
          return flag;
        }
      }
    }
    catch (Exception e)
    {
      AppLogger.error(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + e.toString());
    }
    finally
    {
      // Also reached for other response codes and for exceptions; either cancel signal gives 3,
      // anything else gives 5.
      if (!flag) {
        notifyStatus(totalCount, totalLen, this.packageName, this.cancelled || isCancelled() ? 3 : 5);
      }
      closeStreams(inputStream, outStream);
      TaskManager.getTasks().remove(this);
      disconnect();
    }
    return false;
  }
  
  private void disconnect()
  {
    if (this.connection != null) {
      this.connection.disconnect();
    }
  }
  
  /**
   * Returns an empty string when there is no base directory or the subdirectory cannot be created.
   */
  private static String getDownloadDir()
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
  
  // status: 2 progress, 3 cancelled, 4 finished and verified, 5 failed
  private void notifyStatus(int completed, long totalLen, String pkgName, int status)
  {
    DownloadInfo info = new DownloadInfo();
    info.setDownloadedSize(completed);
    info.setTotalSize(totalLen);
    info.setPackageName(pkgName);
    // A local copy, so a clearHandler call on another thread cannot null it between the check and
    // the send.
    Handler progressHandler = this.handler;
    if (progressHandler == null) {
      return;
    }
    progressHandler.sendMessage(progressHandler.obtainMessage(status, info));
  }
  
  @Override
  public Void doInBackground(Void... params)
  {
    TaskManager.addTask(this);
    download(this.downloadInfo, getDownloadDir());
    return null;
  }
  
  public void abort()
  {
    // A separate thread keeps the disconnect and the recursive delete off the caller, which for
    // onCancelled is the main thread.
    new Thread(new Runnable()
    {
      @Override
      public void run()
      {
        // Without a connection yet, only the directory is deleted.
        if (DownloadTask.getConnection(DownloadTask.this) != null)
        {
          DownloadTask.setCancelled(DownloadTask.this, true);
          DownloadTask.getConnection(DownloadTask.this).disconnect();
        }
        FileUtils.deleteRecursively(new File(DownloadTask.getSavePath()));
      }
    }).start();
  }
  
  public static boolean setCancelled(DownloadTask downloadTask, boolean cancelValue) {
    downloadTask.cancelled = cancelValue;
    return cancelValue;
  }

  public static HttpsURLConnection getConnection(DownloadTask downloadTask) {
    return downloadTask.connection;
  }

  public static String getSavePath() {
    return getDownloadDir();
  }

  public void clearHandler()
  {
    this.handler = null;
  }
  
  @Override
  public void onCancelled()
  {
    super.onCancelled();
    abort();
  }
  
  /**
   * Progress messages publish a start event with both sizes; final statuses publish a stop event
   * carrying the code.
   */
  public static class ProgressHandler
    extends Handler
  {
    @Override
    public void handleMessage(Message msg)
    {
      super.handleMessage(msg);
      Object object = msg.obj;
      if (!(object instanceof DownloadInfo)) {
        return;
      }
      DownloadInfo downinfo = (DownloadInfo)object;
      Intent intent = new Intent();
      IntentWrapper wrapper = IntentWrapper.wrap(intent);
      // Codes other than 2 to 5 publish nothing.
      switch (msg.what)
      {
      case 2: 
        long apkSize = downinfo.getTotalSize();
        intent.putExtra(StringDecryptor._se_v1("").intern(), apkSize);
        long downSpace = downinfo.getDownloadedSize();
        intent.putExtra(StringDecryptor._se_v1("").intern(), downSpace);
        EventDispatcher.getInstance().publishStart(wrapper);
        break;
      case 4: 
        // Only status 4 installs the saved file before the stop event.
        InstallLauncher.installApk(ContextHolder.getInstance().getContext(), DownloadTask.getSavePath() + StringDecryptor._se_v1("").intern(), downinfo.getPackageName());
        // the final status is published for a finished download as well
      case 3: 
      case 5: 
        Bundle bundle = new Bundle();
        int val = msg.what;
        bundle.putInt(StringDecryptor._se_v1("").intern(), val);
        intent.putExtras(bundle);
        EventDispatcher.getInstance().publishStop(wrapper);
      }
    }
    
    private ProgressHandler() {}
  }
}
