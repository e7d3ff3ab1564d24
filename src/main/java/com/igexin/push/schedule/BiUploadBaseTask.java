/*
 * Scheduled job that reads the stored record history and, when it is non-empty, queues a signed
 * HTTP upload of it to the BI upload URL. Any Throwable is logged rather than propagated out of
 * execute.
 */
package com.igexin.push.schedule;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.base.core.task.TaskDispatcher;
import com.igexin.framework.common.log.AppLogger;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.request.BiUploadTask;
import com.igexin.push.net.SignedHttpTask;
import com.igexin.push.util.FileStore;

final class BiUploadBaseTask extends BaseTask {
	public final BiUploadScheduler outer;
    
	public BiUploadBaseTask(BiUploadScheduler outer) {
		this.outer = outer;
	}

	@Override
	public final void execute() {
		try {
			String msg = FileStore.loadRecordHistory();
			if (!TextUtils.isEmpty(msg)) {
				// getBytes encodes with the platform default charset.
				BiUploadTask task = new BiUploadTask(SDKUrlConfig.getBiUploadServiceUrl(), msg.getBytes());
				TaskDispatcher.getInstance().runOrEnqueue(new SignedHttpTask(task), false, true);
			}
		} catch (Throwable t) {
			AppLogger.log(StringDecryptor._se_v1("").intern() + t.toString());
		}
	}

}
