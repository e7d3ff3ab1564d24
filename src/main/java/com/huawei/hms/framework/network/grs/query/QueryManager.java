/*
 * Runs GRS queries on a cached thread pool and makes concurrent synchronous queries with the same
 * parameters share one task. query checks the network, the TimedCache and the tasks map under a
 * lock. It then reuses a pending TaskFuture or submits a new QueryCallable, and blocks on the
 * future after leaving the lock. queryAsync instead hands a QueryRunnable to the same executor.
 * The static getExecutor, getConfig and deliverResult methods give outside code access to this
 * manager's executor, config and result dispatch.
 */
package com.huawei.hms.framework.network.grs.query;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.framework.common.ExecutorsUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.framework.network.grs.query.BaseRequestTask;
import com.huawei.hms.framework.network.grs.report.GrsReportInfo;
import com.huawei.hms.framework.network.grs.query.report.TaskFuture;
import com.huawei.hms.framework.network.grs.request.GrsRequest;
import com.huawei.hms.framework.network.grs.request.RequestCallback;
import com.huawei.hms.framework.network.grs.util.TimedCache;

import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class QueryManager {
    /**
     * Assigned only by setConfig and read through getConfig, so it stays null until setConfig
     * runs.
     */
    private GrsRequest config;

    private ExecutorService executor =
            ExecutorsUtils.newCachedThreadPool(StringDecryptor._se_v1("").intern());

    // 请求任务异步获取GRS，处理中间转态信息，使用map记录
    private Map<String, TaskFuture> tasks = new ConcurrentHashMap<>(16);

    // 请求任务异步获取时加锁
    private final Object lock = new Object();

    public static ExecutorService getExecutor(QueryManager queryManager) {
        return queryManager.executor;
    }

    /**
     * A null result counts as a failure and goes to onFailure; a null task makes the call do
     * nothing.
     */
    private void notifyResult(RequestResult result, BaseRequestTask baseRequestTask) {
        if (baseRequestTask != null) {
            String TAG = StringDecryptor._se_v1("").intern();
            if (result == null) {
                Logger.v(TAG, StringDecryptor._se_v1("").intern());
                baseRequestTask.onFailure();
            } else {
                Logger.v(TAG, StringDecryptor._se_v1("").intern());
                baseRequestTask.onSuccess(result);
            }
        }
    }

    /**
     * Static entry point that lets other classes reach the private notifyResult.
     */
    public static void deliverResult(QueryManager queryManager, RequestResult result,
            BaseRequestTask baseRequestTask) {
        queryManager.notifyResult(result, baseRequestTask);
    }

    public static GrsRequest getConfig(QueryManager queryManager) {
        return queryManager.config;
    }

    public RequestResult query(GrsReportInfo reportInfo, String newExt,
            RequestCallback requestCallback) {
        // 查询GRS结果
        String TAG = StringDecryptor._se_v1("").intern();
        String msg = StringDecryptor._se_v1("").intern() + newExt;
        Logger.d(TAG, msg);
        Future<RequestResult> future;
        // The same key is used for the cache lookup and for the tasks map, so two calls with equal
        // parameters join the same task.
        String cacheKey = reportInfo.getBaseInfo().getGrsParasKey(false, true, reportInfo.getContext());
        String msg1 = StringDecryptor._se_v1("").intern() + cacheKey;
        Logger.v(StringDecryptor._se_v1("").intern(), msg1);
        // Holding the lock makes the pending-task check, the cache check and the put of a new
        // TaskFuture one step, so two threads cannot both submit a query for the same key.
        synchronized (this.lock) {
            // 当前无网络或无可用的网络访问权限，返回null
            if (!NetworkUtil.isNetworkAvailable(reportInfo.getContext())) {
                // Null is also what a valid cache hit or a failed future returns, so the return
                // value alone does not tell these cases apart.
                return null;
            }
            // 判断缓存是否存在且未过期，另外，在子线程查询时，主线程重复查询直接返回
            TimedCache.Entry result = TimedCache.get(cacheKey);
            // 如果有相同任务请求则返回正在执行的异步任务句柄，如果没有异步请求则提交新的异步查询任务，该任务返回查询的结果
            TaskFuture taskFuture = tasks.get(cacheKey);
            // A pending task wins over the cache: a caller that arrives while a query runs waits
            // for that result even if the cached entry is still valid.
            if (taskFuture != null && taskFuture.isPending()) {
                future = taskFuture.getFuture();
            } else {
                // With a valid cache entry and no running task, no query is submitted and null is
                // returned rather than the entry.
                if ((result != null) && (result.isValid())) {
                    // 如果缓存未过期，并且没有异步查询任务
                    return null;
                } else {
                    Logger.d(StringDecryptor._se_v1("").intern(),
                            StringDecryptor._se_v1("").intern());
                    future = executor.submit(
                            new QueryCallable(QueryManager.this, reportInfo, newExt, requestCallback));
                    // The new TaskFuture replaces any finished one stored for this key.
                    tasks.put(cacheKey, new TaskFuture(future));
                }
            }
        }
        String tag;
        String message;
        Exception e;
        try {
            // The wait happens outside the lock, so queries for other keys and removeTask are not
            // held up while this query runs.
            return future.get();
        } catch (CancellationException cancellationException) {
            e = cancellationException;
            tag = StringDecryptor._se_v1("").intern();
            message = StringDecryptor._se_v1("").intern();
        } catch (ExecutionException executionException) {
            e = executionException;
            tag = StringDecryptor._se_v1("").intern();
            message = StringDecryptor._se_v1("").intern();
        } catch (InterruptedException interruptedException) {
            e = interruptedException;
            tag = StringDecryptor._se_v1("").intern();
            message = StringDecryptor._se_v1("").intern();
        }
        // Cancellation, execution failure and interruption are each logged and all end in a null
        // result.
        Logger.w(tag, message, e);
        return null;
    }

    public void setConfig(GrsRequest config) {
        this.config = config;
    }

    /**
     * Unlike query, this does no network, cache or duplicate check and returns at once;
     * baseRequestTask is passed to the QueryRunnable together with the other arguments.
     */
    public void queryAsync(GrsReportInfo reportInfo, BaseRequestTask baseRequestTask, String newExt,
            RequestCallback requestCallback) {
        executor.execute(new QueryRunnable(QueryManager.this, reportInfo, newExt,
                requestCallback, baseRequestTask));
    }

    /**
     * Takes the same lock as query, so a removal cannot fall between query's lookup and its put
     * for the same key.
     */
    public void removeTask(String cpKey) {
        synchronized (lock) {
            tasks.remove(cpKey);
        }
    }
}
