/*
 * Runs one request as an AsyncTask. On the worker thread, requestWithRetries calls performRequest:
 * it creates the response bean for the request's method, checks the network, posts the body and
 * parses the JSON reply, and it turns exceptions into numeric response codes and error causes.
 * Codes 1 and 2 are retried up to three more times unless the task is cancelled. The final bean is
 * stored in result and passed to the listener's onBackgroundResult on the worker thread, then to
 * onResult on the main thread. The task adds itself to TaskManager when it starts and removes
 * itself in onPostExecute; cancelRequest disconnects the HTTP client held in requester.
 */
package com.huawei.updatesdk.framework.support.request;

import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.updatesdk.cache.CodecUtils;
import com.huawei.updatesdk.framework.support.request.bean.RequestBean;
import com.huawei.updatesdk.framework.support.request.bean.RequestCallback;
import com.huawei.updatesdk.framework.support.request.bean.ResponseBean;
import com.huawei.updatesdk.framework.support.request.bean.ResponseBean.ErrorCause;
import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.framework.common.log.core.output.AppLogger;
import com.huawei.updatesdk.pool.HttpRequestClient;
import com.huawei.updatesdk.thread.TaskManager;
import com.huawei.updatesdk.thread.UserAgent;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.Executor;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class CheckTask extends AsyncTask<RequestBean, Void, ResponseBean> {
	public RequestBean request;
	private RequestCallback listener;
	/**
	 * Written by requestWithRetries and read by deliverCachedResult, which is how the main-thread
	 * callback gets the background result.
	 */
	private ResponseBean result = null;
	/**
	 * Client of the attempt in progress, kept so cancelRequest can disconnect it and then cleared
	 * there.
	 */
	private HttpRequestClient requester = null;
	/**
	 * Retries made so far; only shouldRetry increments it, nothing resets it, and logError
	 * includes it in its message.
	 */
	private int retryCount = 0;

	public CheckTask(RequestBean request, RequestCallback listener) {
		this.request = request;
		this.listener = listener;
	}

	/**
	 * The response code becomes 0 only when parsing succeeds; if parsing fails, the bean is
	 * returned with whatever code it already had.
	 */
	private ResponseBean parseResponse(String raw, ResponseBean bean) {
		try {
			JSONObject jsonRoot = new JSONObject(raw);
			bean.fromJson(jsonRoot);
			bean.setResponseCode(0);
		} catch (Exception ex) {
			AppLogger.log(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), ex);
		}
		return bean;
	}

	private void setError(ResponseBean bean, int result, ErrorCause errorType, Throwable e)
	{
		if (bean != null) {
			bean.setResponseCode(result);
			bean.setErrorCause(errorType);
			bean.setErrorMessage(e.toString());
		}
	}

	/**
	 * Order matters: SocketTimeoutException is a subclass of InterruptedIOException, and both are
	 * IOExceptions, so the timeout test must come before the interrupted test and both before the
	 * general IOException test. Connect and IO failures give code 1 and timeouts give code 2, so
	 * shouldRetry retries them; interruption gives 0 and is not retried. Any other Throwable only
	 * records its message and leaves the code unchanged.
	 */
	private void handleException(ResponseBean bean, Throwable e, String url) {
		// 判断连接服务器有关的异常
		if (e instanceof ConnectException) { // 网络连接异常
			setError(bean, 1, ErrorCause.CONNECT_ERROR, e);
		}
		else if ( (e instanceof SocketTimeoutException) || (e instanceof ConnectTimeoutException)) {
			setError(bean, 2, ErrorCause.CONNECT_ERROR, e);
		}
		else if (e instanceof IllegalArgumentException) {
			setError(bean, 5, ErrorCause.PARAM_ERROR, e);
		}
		else if (e instanceof IllegalAccessException) {
			setError(bean, 1, ErrorCause.UNKNOWN_ERROR, e);
		}
		else if (e instanceof ArrayIndexOutOfBoundsException) {
			setError(bean, 6, ErrorCause.INDEX_ERROR, e);
		}
		else if ((e instanceof InterruptedException)
				|| (e instanceof InterruptedIOException)) {
			setError(bean, 0, ErrorCause.INTERRUPTED, e);
			UpdateLog.logError(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
		}
		else if (e instanceof IOException) {
			setError(bean, 1, ErrorCause.IO_ERROR, e);
		} else {
			if (bean != null) {
				bean.setErrorMessage(e.toString());
			}
		}

		logError(url, e);

	}

	private void logError(String url, Throwable e)
	{
		String msg = StringDecryptor._se_v1("").intern() + StringDecryptor._se_v1("").intern() + e.getClass().getName() + StringDecryptor._se_v1("").intern() + url + StringDecryptor._se_v1("").intern() + request.getMethod() + StringDecryptor._se_v1("").intern() + this.retryCount;
		AppLogger.log(StringDecryptor._se_v1("").intern(), msg, e);
		UpdateLog.logError(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + msg);
	}

	/**
	 * Used on the response body, not on a URL: the body is rejected when it is empty or when
	 * CodecUtils.isEnclosed returns false for it.
	 */
	private boolean isInvalidUrl(String serverUrl) {
		return (TextUtils.isEmpty(serverUrl)) || (!CodecUtils.isEnclosed(serverUrl));
	}

	/**
	 * Runs from onPostExecute on the main thread and does nothing when the task is cancelled or
	 * has no listener. A null bean is replaced by a new factory bean marked UNKNOWN_ERROR, or by a
	 * plain ResponseBean marked PARAM_ERROR if the factory throws, and either way is given code 1.
	 */
	private void deliverResult(ResponseBean bean) {
		String logprefix = StringDecryptor._se_v1("").intern();
		if ((!isCancelled()) && (this.listener != null)) {
			if (bean == null) {
				AppLogger.warn(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
				try
				{
					bean = BeanFactory.create(request.getMethod());
				}
				catch (InstantiationException | IllegalAccessException ce)
				{
					AppLogger.log(StringDecryptor._se_v1("").intern(), logprefix + request.getMethod(), ce);
				}

				if (null == bean)
				{
					bean = new ResponseBean();
					bean.setErrorCause(ErrorCause.PARAM_ERROR);
				}
				else
				{
					bean.setErrorCause(ErrorCause.UNKNOWN_ERROR);
				}
				bean.setResponseCode(1);
			}
			this.listener.onResult(this.request, bean);
		}
	}

	private void logMessage(String responseStr) {
		boolean isEmpty = TextUtils.isEmpty(responseStr);
		String msg = isEmpty ? StringDecryptor._se_v1("").intern() : StringDecryptor._se_v1("").intern();
		UpdateLog.logError(StringDecryptor._se_v1("").intern(), msg);
	}

	/**
	 * Never returns null. If BeanFactory throws, bean stays null, handleException skips setError
	 * for it, and the fallback below returns a plain bean with code 5 and PARAM_ERROR.
	 */
	public ResponseBean performRequest() {
		ResponseBean bean = null;
		String url = null;
		String separator = StringDecryptor._se_v1("").intern();
		String content = StringDecryptor._se_v1("").intern();
		try {
			//新建包含相应api的Bean对象。
			bean = BeanFactory.create(this.request.getMethod());

			// No network gives code 3 without any HTTP call, and shouldRetry does not retry code
			// 3.
			if (!com.huawei.hms.framework.common.NetworkUtil.isNetworkAvailable(com.huawei.updatesdk.support.app.context.ContextHolder.getInstance().getContext()))
			{
				bean.setResponseCode(3);
				bean.setErrorCause(ErrorCause.NO_NETWORK);
				return bean;
			}

			String strReq = this.request.getBody();
			//获取网络请求的URL地址
			url = this.request.getUrl();

			AppLogger.log(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + this.request.getMethod() + content + url + separator + strReq);

			//请求服务器，获取json数据。
			HttpRequestClient client = this.requester = new HttpRequestClient();
			String userAgent = StringDecryptor._se_v1("").intern();
			HttpRequestClient.HttpResult httpResult  = client.post(url, strReq, userAgent, getServerUrl(), com.huawei.updatesdk.support.app.context.ContextHolder.getInstance().getContext());

			String contentStr = httpResult.getResult();
			bean.setHttpStatusCode(httpResult.getResponseCode());
			UpdateLog.logInfo(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + bean.getHttpStatusCode());
			//服务器返回5xx时直接返回。
			if (httpResult.getResponseCode() / 100 == 5) {
				bean.setResponseCode(0);
				return bean;
			}
			//判断服务器返回的内容是否合法
			if (isInvalidUrl(contentStr)) {
				bean.setResponseCode(1);
				bean.setErrorCause(ErrorCause.INVALID_RESPONSE);
				logMessage(contentStr);
				return bean;
			}
			bean = parseResponse(contentStr, bean);

			AppLogger.log(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + this.request.getMethod() + content + url + separator + strReq + StringDecryptor._se_v1("").intern() + bean.toJson());
		} catch (Throwable ex) {
			handleException(bean, ex, url);
		}
		if (bean == null) {
			bean = new ResponseBean();
			bean.setResponseCode(5);
			bean.setErrorCause(ErrorCause.PARAM_ERROR);
		}

		return bean;
	}

	// 后台异步任务，执行请求
	@Override
	public ResponseBean doInBackground(RequestBean... requests) {
		String msg = StringDecryptor._se_v1("").intern() + this.request.getMethod();
		AppLogger.log(StringDecryptor._se_v1("").intern(), msg);
		TaskManager.addTask(this);

		ResponseBean result = requestWithRetries();

		if (this.listener != null) {
			this.listener.onBackgroundResult(this.request, result);
		}

		return result;
	}

	// 主界面处理请求结果
	@Override
	public void onPostExecute(ResponseBean result) {
		String msg = StringDecryptor._se_v1("").intern() + this.request.getMethod();
		AppLogger.log(StringDecryptor._se_v1("").intern(), msg);
		TaskManager.getTasks().remove(this);
		deliverCachedResult();
	}

	public final void executeOn(Executor executor) {
		executeOnExecutor(executor, new RequestBean[] { this.request });
	}

	/**
	 * Only stops the HTTP call in progress; the AsyncTask itself is not cancelled here.
	 */
	public void cancelRequest() {
		HttpRequestClient requester = this.requester;
		if (requester != null) {
			requester.disconnect();
			this.requester = null;
		}
	}

	/**
	 * Logs from the second attempt onward, and then only when a previous bean exists.
	 */
	public final ResponseBean requestWithRetries() {
		ResponseBean bean = null;
		do {
			if ((this.retryCount > 0) && (bean != null)) {
				String msg = StringDecryptor._se_v1("").intern() + bean.getResponseCode() + StringDecryptor._se_v1("").intern() + this.retryCount;
				AppLogger.log(StringDecryptor._se_v1("").intern(), msg);
			}
			bean = performRequest();
		} while (shouldRetry(bean));
		this.result = bean;
		return bean;
	}

	/**
	 * Returns false for a cancelled task and for every code except 1 and 2.
	 */
	private boolean shouldRetry(ResponseBean bean) {
		if (isCancelled()) {
			return false;
		}
		if ((bean.getResponseCode() != 1) && (bean.getResponseCode() != 2)) {
			return false;
		}
		// This is a post-increment. The first failure tests 0 >= 3, sets the count to 1 and
		// retries. The fourth failure tests 3 >= 3 and stops, so there are at most four attempts
		// in all.
		if (this.retryCount++ >= 3) {
			AppLogger.log(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + this.retryCount + StringDecryptor._se_v1("").intern() + bean.getResponseCode());

			return false;
		}
		AppLogger.log(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern() + this.retryCount + StringDecryptor._se_v1("").intern() + bean.getResponseCode());

		return true;
	}

	/**
	 * Returns UserAgent's value, or a fixed fallback when it is empty; performRequest passes this
	 * as the fourth argument to post.
	 */
	private String getServerUrl() {
		String userAgent = UserAgent.getUserAgent();
		if (TextUtils.isEmpty(userAgent)) {
			userAgent = StringDecryptor._se_v1("").intern();
		}
		return userAgent;
	}

	/**
	 * Reads the field rather than onPostExecute's argument, so a null result still reaches
	 * deliverResult's fallback handling.
	 */
	private void deliverCachedResult() {
		deliverResult(this.result);
	}
}
