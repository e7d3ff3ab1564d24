/*
 * Runs an HttpRequest on the task queue: beforeRun checks the URL and body size, uses fetch for a
 * null body or post otherwise, and hands the bytes to the request's onSuccess before dispatching
 * the request object. Both transfer methods share the connection field. disconnect is called from
 * their finally blocks, from execute and from clearReferences; it closes whichever connection is
 * open and nulls the field, so repeat calls do nothing. A failed or non-200 transfer yields null,
 * which beforeRun reports through onError and then rethrows.
 */
package com.igexin.push.net;

import android.os.Process;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.base.core.task.TaskDispatcher;
import com.igexin.framework.common.log.AppLogger;
import com.igexin.taskqueue.Task;
import com.igexin.push.config.PushConfig;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTask extends Task {
	public static final int TYPE_ID = -2147483639;
	private static final int TIMEOUT_MS = 20000;

	public HttpRequest request;
	private HttpURLConnection connection;

	public HttpTask(HttpRequest request) {
		super(0);
		this.request = request;
	}

	/**
	 * Returns the whole response body for a 200 reply, or null when the status differs or any
	 * exception occurs, because the catch swallows it.
	 */
	private byte[] fetch(String url) {
		InputStream is = null;
		ByteArrayOutputStream bos = null;
		byte[] results = null;
		try {
			connection = (HttpURLConnection) (new URL(url)).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setRequestMethod(StringDecryptor._se_v1("").intern());
			connection.setDoInput(true);
			is = connection.getInputStream();
			bos = new ByteArrayOutputStream();
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				byte[] buf = new byte[1024];
				int read = 0;
				// Copies in 1 KB chunks until read returns -1; for example, a 2500-byte body takes
				// three reads.
				while ((read = is.read(buf)) != -1) {
					bos.write(buf, 0, read);
				}
				results = bos.toByteArray();
			}
		} catch (Exception e) {

		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e1) {
				}
			}
			if (bos != null) {
				try {
					bos.close();
				} catch (Exception e2) {
				}
			}
			disconnect();
		}

		return results;
	}

	/**
	 * Writes the whole body before reading the status; like fetch, it returns null on any
	 * exception or on a status other than 200.
	 */
	private byte[] post(String url, byte[] body) {
		DataOutputStream dos = null;
		InputStream is = null;
		ByteArrayOutputStream bos = null;
		byte[] results = null;
		try {
			connection = (HttpURLConnection) (new URL(url)).openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setRequestMethod(StringDecryptor._se_v1("").intern());
			connection.setUseCaches(false);
			connection.setInstanceFollowRedirects(true);
			connection.setRequestProperty(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.connect();
			dos = new DataOutputStream(connection.getOutputStream());
			dos.write(body, 0, body.length);
			dos.flush();
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				is = connection.getInputStream();
				bos = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int read = 0;
				while ((read = is.read(buf)) != -1) {
					bos.write(buf, 0, read);
				}
				results = bos.toByteArray();
			}
		} catch (Exception e) {

		} finally {
			if (dos != null) {
				try {
					dos.close();
				} catch (Exception e1) {
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (Exception e2) {
				}
			}
			if (bos != null) {
				try {
					bos.close();
				} catch (Exception e3) {
				}
			}
			disconnect();
		}
		return results;
	}

	private void disconnect() {
		if (null != connection) {
			try {
				connection.disconnect();
				connection = null;
			} catch (Exception e) {
			}
		}
	}

	@Override
	public final int getType() {
		return TYPE_ID;
	}

	@Override
	public final void clearReferences() {
		super.clearReferences();
		disconnect();
	}

	@Override
	public final void onExpired() {
		suspended = true;
	}

	@Override
	public final void beforeRun() {
		super.beforeRun();
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		byte[] results = null;
		do {
			if (request == null || request.url == null) {
				break;
			}
			// Bodies larger than PushConfig.httpMaxBodyKb kilobytes skip the network entirely; for
			// example, with a limit of 4, a 4096-byte body is sent and a 4097-byte one falls
			// through to markReady.
			if (request.body == null
					|| request.body.length <= (PushConfig.httpMaxBodyKb * 1024)) {
				try {
					if (request.body == null) {
						results = fetch(request.url);
					} else {
						results = post(request.url, request.body);
					}
				} catch (Exception e) {
					request.onError(e);
					throw e;
				}
				// A null result covers both failed and non-200 transfers, so the error hook gets
				// the same generic exception for either.
				if (results == null) {
					Exception e = new Exception(StringDecryptor._se_v1("").intern());
					request.onError(e);
					// sneakyThrow lets the checked Exception leave beforeRun without a throws
					// clause.
					throw sneakyThrow(e);
				}
				try {
					request.onSuccess(results);
					TaskDispatcher.getInstance().dispatchObject(request);
					TaskDispatcher.getInstance().interruptLoop();
				} catch (Exception e) {
					request.onError(e);
					throw e;
				}
				// Returning here skips markReady, which only the null-request, null-URL and
				// oversized-body cases reach.
				return;
			}
		} while (false);
		markReady();
		AppLogger.log(EMPTY + StringDecryptor._se_v1("").intern());
	}

	@Override
	public final void execute() {
		disconnect();
	}

	@Override
	public final void cleanup() {
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	public static final String EMPTY = "";
}
