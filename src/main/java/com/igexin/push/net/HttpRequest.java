/*
 * Holds one HTTP request's URL, optional body and flags as a queue task, and receives the outcome
 * through overridable hooks that HttpTask calls after its network call. A null body makes the
 * sender use its fetch path, and a non-null body is posted.
 */
package com.igexin.push.net;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.framework.common.log.AppLogger;
import com.igexin.taskqueue.TaskBase;

import java.io.InputStream;

public abstract class HttpRequest extends TaskBase {

	public String url;
	public byte[] body;
    public InputStream stream;
    public long contentLength;
    
    public HttpRequest(String url) {
    	// String.valueOf turns a null url into the text "null", so the log concatenation cannot
    	// fail.
    	String hah = String.valueOf(url);
        AppLogger.log(StringDecryptor._se_v1("").intern() + hah);
        this.url = url;
    }

    private void setStream(InputStream stream, long contentLength) {
        this.stream = stream;
        this.contentLength = contentLength;
    }

    private String getUrl() {
        return url;
    }

    private void setBody(byte[] body) {
        this.body = body;
    }

    private byte[] getBody() {
        return body;
    }

    private InputStream getStream() {
        return stream;
    }

    private long getContentLength() {
        return contentLength;
    }

    public boolean success;
    public boolean useCache = true;
    public boolean useGzip = true;
    public boolean keepAlive = true;
    
    public static final String EMPTY = "";

    @Override
    public final void onCancel() {
    	
    }

    public void onError(Exception e) {
    	
    }

    public void onSuccess(byte[] result) {
    	// Reset first so that a null or short result always leaves success false.
    	success = false;
        if (result == null) {
            return;
        }
        String str = new String(result);
        AppLogger.log(StringDecryptor._se_v1("").intern() + str);
        // Index 6 must exist; for example, a six-byte reply returns here with success still false.
        if (result.length < 7) {
            return;
        } else {
            if (result[5] == 111 && result[6] == 107) { // o k
                success = true;
            }
        }
    }

}
