/*
 * Resolves a service query by sending requests to a list of configured server addresses and
 * keeping the first successful result. The constructor loads the config and builds two
 * index-aligned URL lists from it. queryWithTimeout runs the query as a FallbackQueryTask under an
 * overall deadline. doQuery, reachable through runQuery, tries the backup list first and the
 * primary list after a 404 or 401. Each request task reports through onResult, which records
 * results, stores retry-after data for cache results and, on the first success, calls the
 * GrsRequest callback and cancels the other futures; futures, results and bestResult are shared
 * between the querying thread and these callbacks.
 */
package com.huawei.hms.framework.network.grs.query;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.request.GrsRequest;
import com.huawei.hms.framework.network.grs.request.RequestCallback;
import com.huawei.hms.framework.network.grs.parser.GrsCacheHelper;
import com.huawei.hms.framework.network.grs.report.GrsConfig;
import com.huawei.hms.framework.network.grs.report.GrsReportInfo;
import com.huawei.hms.framework.network.grs.query.config.ConfigCache;
import com.huawei.hms.framework.network.grs.local.model.CacheEntry;
import com.huawei.hms.framework.network.grs.util.TimedCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;

/**
 * 构造Grs查询任务，包括查询地址构造，缓存读取，网络查询等
 */
public class GrsQueryManager implements ResponseCallback {
    private static final String TAG = "";

    private GrsConfig config;

    /**
     * Futures of the tasks submitted in the current pass, in submission order; doQuery clears it
     * before the second pass, waitForResult waits on it and onResult cancels entries in it.
     */
    private ArrayList<Future<RequestResult>> futures = new ArrayList<>();

    /**
     * Every result reported through onResult, successful or not; doQuery hands a copy of it to
     * ReportHelper.reportEvent.
     */
    private ArrayList<RequestResult> results = new ArrayList<>();

    /**
     * First successful non-cache result seen by onResult; once it is set, later results are only
     * recorded.
     */
    private RequestResult bestResult;

    /**
     * Passed to the report as is; nothing in this class adds to it.
     */
    private JSONArray jsonParams = new JSONArray();

    /**
     * non-thread-safe objects
     */
    private ArrayList<String> primaryUrls = new ArrayList<>();

    /**
     * non-thread-safe objects
     */
    private ArrayList<String> backupUrls = new ArrayList<>();

    private GrsBaseInfo baseInfo;

    private Context context;

    private GrsReportInfo requestParams;

    private GrsRequest callback;

    /**
     * Per-URL wait in queryUrls: each task gets at most one second before the loop submits the
     * next URL, and a slow task keeps running.
     */
    private long timeoutSeconds = 1L;

    /**
     * Builds both URL lists at construction, so the config and the cached app name are read once
     * here; if no config loads, both lists stay empty.
     */
    public GrsQueryManager(GrsReportInfo requestParams, GrsRequest callback) {
        this.requestParams = requestParams;
        baseInfo = requestParams.getBaseInfo();
        context = requestParams.getContext();
        this.callback = callback;
        initUrls();
    }

    public static RequestResult runQuery(GrsQueryManager manager, ExecutorService executor, String grsPrase,
        RequestCallback requestCallback) {
        return manager.doQuery(executor, grsPrase, requestCallback);
    }

    /**
     * Submits one task per non-empty URL in order, waiting up to timeoutSeconds on each, so
     * requests to slow servers overlap. A success, a cancelled future or an interrupted wait stops
     * the loop, while an execution failure or a timeout moves on. For example, with three URLs
     * where the first times out and the second succeeds, two tasks are submitted and the third URL
     * is never tried. The pending futures are then drained by waitForResult.
     */
    private RequestResult queryUrls(ExecutorService executor,
        ArrayList<String> urlsForQuery, String grsPrase, RequestCallback requestCallback) {
        RequestResult current = null;
        for (int i = 0; i < urlsForQuery.size(); i++) {
            String url = urlsForQuery.get(i);
            boolean over = false;
            if (!TextUtils.isEmpty(url)) {
                Future<RequestResult> future = executor.submit(new BaseRequestTask(url, i, this, context, grsPrase, baseInfo, requestCallback)
                    .getCallable());
                // Added before waiting so that onResult can cancel this task if another URL
                // succeeds first.
                futures.add(future);
                try {
                    current = future.get(timeoutSeconds, TimeUnit.SECONDS);
                    if (current != null && current.isSuccess()) {
                        Logger.i(TAG, StringDecryptor._se_v1("").intern());
                        // 检查完成
                        over = true;
                    }
                } catch (CancellationException e) { // 本异常属于RuntimeException，可不做处理
                    Logger.i(TAG, StringDecryptor._se_v1("").intern());
                    // a cancelled query also ends the loop
                    over = true;
                } catch (ExecutionException e) {
                    Logger.w(TAG, StringDecryptor._se_v1("").intern(), e);
                } catch (InterruptedException e) {
                    Logger.w(TAG, StringDecryptor._se_v1("").intern(), e);
                    // an interrupted wait also ends the loop
                    over = true;
                } catch (TimeoutException e) {
                    Logger.w(TAG, StringDecryptor._se_v1("").intern());
                }
            }

            if (over) {
                Logger.v(TAG, StringDecryptor._se_v1("").intern());
                break;
            }
        }

        return waitForResult(current);
    }

    /**
     * Walks futures in submission order, waiting up to 40 seconds on each, until a result is
     * successful. A failing future leaves the previous result in place, and a timed-out one is
     * cancelled with interruption. The return value is the last result obtained, which may be
     * unsuccessful or null. A successful result from queryUrls returns at once.
     */
    private RequestResult waitForResult(RequestResult currentResult) {
        int numberOfUrlsToProcess = futures.size();
        for (int i = 0; i < numberOfUrlsToProcess; i++) {
            if (currentResult != null && currentResult.isSuccess()) {
                break;
            }
            try {
                currentResult = futures.get(i)
                    .get(40000L, TimeUnit.MILLISECONDS);
            }catch (CancellationException e) {
                Logger.i(TAG, StringDecryptor._se_v1("").intern());
            } catch (ExecutionException e) {
                Logger.w(TAG, StringDecryptor._se_v1("").intern(), e);
            } catch (InterruptedException e) {
                Logger.w(TAG, StringDecryptor._se_v1("").intern(), e);
            } catch (TimeoutException e) {
                Logger.w(TAG, StringDecryptor._se_v1("").intern());
                if (!futures.get(i).isCancelled()) {
                    futures.get(i).cancel(true);
                }
            }
        }
        return currentResult;
    }

    /**
     * Times the whole query for the report. A null result counts as code 0, so only a real 404 or
     * 401 from the backup pass starts the primary pass. That pass runs only when an app name comes
     * from the cache or from baseInfo; otherwise null is returned and nothing is reported.
     */
    private RequestResult doQuery(ExecutorService executor, String grsPrase, RequestCallback requestCallback) {
        final long beginTime = SystemClock.elapsedRealtime();

        RequestResult result = queryUrls(executor, backupUrls, grsPrase, requestCallback);
        int errorCode;
        if (result == null) {
            errorCode = 0;
        } else {
            errorCode = result.getCode();
        }
        Logger.v(TAG, StringDecryptor._se_v1("").intern(), errorCode);

        if (errorCode == 404 || errorCode == 401) {
            String appName = loadAppName();
            if (TextUtils.isEmpty(appName) && TextUtils.isEmpty(baseInfo.getAppName())) {
                Logger.i(TAG, StringDecryptor._se_v1("").intern());
                return null;
            }
            // Drops the backup pass's futures so that waitForResult drains only the primary pass's
            // tasks.
            futures.clear();

            Logger.i(TAG, StringDecryptor._se_v1("").intern());
            result = queryUrls(executor, primaryUrls, grsPrase, requestCallback);
        }
        final long elapsed = SystemClock.elapsedRealtime() - beginTime;
        // A copy is reported, so callbacks arriving later do not change the reported list.
        ReportHelper.reportEvent(new ArrayList<>(results), elapsed, jsonParams, context);
        return result;
    }

    /**
     * For each server address that passes the prefix check, adds one primary URL (address, then
     * diPath formatted with the app name, then an optional parameter string) and one backup URL
     * (address, then agPath, then an optional parameter string). Both are added in the same pass,
     * so the two lists keep equal length and stay aligned by index. More than ten addresses makes
     * the constructor throw IllegalArgumentException.
     */
    private void initUrls() {
        final GrsConfig config = ConfigCache.loadConfig(context);
        if (config == null) {
            Logger.w(TAG, StringDecryptor._se_v1("").intern());
            return;
        }
        setConfig(config);

        List<String> grsUrls = config.getGrsUrls();

        if (grsUrls == null || grsUrls.size() <= 0) {
            Logger.v(TAG, StringDecryptor._se_v1("").intern());
            return;
        }
        int urlNumberMax = 10;
        if (grsUrls.size() > urlNumberMax) {
            throw new IllegalArgumentException(StringDecryptor._se_v1("").intern());
        }

        final String diPath = config.getDiPath();
        final String agPath = config.getAgPath();

        // every server address yields one url for each of the two lists
        if (grsUrls.size() > 0) {
            for (String url : grsUrls) {
                if (!url.startsWith(StringDecryptor._se_v1("").intern())) {
                    Logger.w(TAG, StringDecryptor._se_v1("").intern());
                    continue;
                }

                StringBuilder primaryUrl = new StringBuilder();
                primaryUrl.append(url);
                String appName;
                // The cached app name wins, and baseInfo's app name is used when the cache has
                // none.
                if (!TextUtils.isEmpty(loadAppName())) {
                    appName = loadAppName();
                } else {
                    appName = baseInfo.getAppName();
                }
                // diPath is a format pattern filled with the app name; Locale.ROOT keeps the
                // result independent of the device locale.
                String diSuffix = String.format(Locale.ROOT, diPath, appName);
                primaryUrl.append(diSuffix);
                String cacheParam = baseInfo.getGrsReqParamJoint(false, false,
                        StringDecryptor._se_v1("").intern(), context);
                if (!TextUtils.isEmpty(cacheParam)) {
                    primaryUrl.append(StringDecryptor._se_v1("").intern());
                    primaryUrl.append(cacheParam);
                }
                primaryUrls.add(primaryUrl.toString());

                StringBuilder backupUrl = new StringBuilder();
                backupUrl.append(url);
                backupUrl.append(agPath);
                // The backup parameter string uses the cached app name only, without the baseInfo
                // fallback.
                String requestParam = baseInfo.getGrsReqParamJoint(false, false, loadAppName(), context);
                if (!TextUtils.isEmpty(requestParam)) {
                    backupUrl.append(StringDecryptor._se_v1("").intern());
                    backupUrl.append(requestParam);
                }
                backupUrls.add(backupUrl.toString());
            }
        }
        Logger.v(TAG, StringDecryptor._se_v1("").intern(), primaryUrls, backupUrls);
    }

    /**
     * Returns the empty string when there is no cache helper or no cache entry; otherwise returns
     * whatever app name the entry holds.
     */
    private String loadAppName() {
        String appName = "";
        GrsCacheHelper cacheHelper =
                GrsCacheHelper.getInstance(context.getPackageName(), baseInfo);
        CacheEntry cacheEntry = null;
        if (cacheHelper != null) {
            cacheEntry = cacheHelper.getCacheEntry();
        }
        if (cacheEntry != null) {
            appName = cacheEntry.getAppName();
            Logger.v(TAG, StringDecryptor._se_v1("").intern(), appName);
        }
        return appName;
    }

    public GrsConfig getConfig() {
        return config;
    }

    public void setConfig(GrsConfig config) {
        this.config = config;
    }

    /**
     * Callback when a request task has completed
     */
    @Override
    public synchronized void onResult(RequestResult result) {
        // Synchronized so that concurrent task callbacks update results and bestResult one at a
        // time. Each result is recorded before any early return, so the report sees all of them.
        results.add(result);

        if (bestResult != null && bestResult.isSuccess()) {
            Logger.v(TAG, StringDecryptor._se_v1("").intern());
            return;
        }

        // A cache result goes into TimedCache under the request's parameter key, with its
        // retry-after value and the current elapsed time, and is never taken as bestResult.
        if (result.isCacheResult()) {
            Logger.i(TAG, StringDecryptor._se_v1("").intern());
            TimedCache.put(baseInfo.getGrsParasKey(false, true, context),
                    new TimedCache.Entry(result.getRetryAfter(),
                            SystemClock.elapsedRealtime()));
            return;
        }

        if (!result.isSuccess()) {
            Logger.v(TAG, StringDecryptor._se_v1("").intern());
            return;
        }

        // Only the first successful non-cache result reaches the callback; later ones stop at the
        // bestResult check above.
        bestResult = result;
        callback.handleResult(baseInfo, result, context, requestParams);

        // cancel the other pending queries once one result succeeded
        for (int i = 0; i < futures.size(); i++) {
            // Futures are matched to URLs by index, and the task whose primary or backup URL
            // equals the winning URL is skipped.
            if (primaryUrls.get(i).equals(result.getUrl()) || backupUrls.get(i).equals(result.getUrl())) {
                continue;
            }
            if (!futures.get(i).isCancelled()) {
                Logger.i(TAG, StringDecryptor._se_v1("").intern());
                futures.get(i).cancel(true);
            }
        }
    }

    /**
     * Runs the whole query as one FallbackQueryTask on the executor and waits for the config's
     * query timeout, or 10 seconds when there is no config. Any exception or timeout is logged and
     * yields null, and on timeout the task is left running.
     */
    public RequestResult queryWithTimeout(ExecutorService executor, String grsPrase, RequestCallback requestCallback) {

        RequestResult result = null;
        if (primaryUrls == null || backupUrls == null ) {
            return result;
        }

        try {
            GrsConfig config = getConfig();
            int timeOut = 10;
            if (config != null) {
                timeOut = config.getQueryTimeout();
            }
            Future<RequestResult> mainTask = executor
                    .submit(new FallbackQueryTask(this, executor, grsPrase, requestCallback));
            result = mainTask.get(timeOut, TimeUnit.SECONDS);
        } catch (CancellationException e) { // 本异常属于RuntimeException，可不做处理
            Logger.i(TAG, StringDecryptor._se_v1("").intern());
        } catch (ExecutionException e) {
            Logger.w(TAG, StringDecryptor._se_v1("").intern(), e);
        } catch (InterruptedException e) {
            Logger.w(TAG, StringDecryptor._se_v1("").intern(), e);
        } catch (TimeoutException e) {
            Logger.w(TAG, StringDecryptor._se_v1("").intern());
        } catch (Exception e) {
            Logger.w(TAG, StringDecryptor._se_v1("").intern(), e);
        }
        return result;
    }
}
