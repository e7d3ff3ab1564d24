/*
 * Builds one analytics event from a batch of request results and sends it, running on a background
 * executor. run() records the start time and current network type, then merges the first
 * successful result (or the last result if none succeeded) into the event as its main entry. Each
 * other result becomes a JSON object appended to the shared records array, which is attached as a
 * string when non-empty. run() removes entries from the caller's list and adds to the caller's
 * array, so both change as a side effect.
 */
package com.huawei.hms.framework.network.grs.query;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.network.grs.report.GrsReportData;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

final class EventReportTask implements Runnable {
    public final Context context;
    /**
     * RequestResult entries to report; run() removes the main result from this list, so it is
     * consumed rather than read.
     */
    public final ArrayList results;
    /**
     * Array that run() appends to; entries already present are kept and reported with the new
     * ones.
     */
    public final JSONArray records;
    public final long startTime;

    public EventReportTask(long startTime, Context context, ArrayList results, JSONArray records) {
        this.startTime = startTime;
        this.context = context;
        this.results = results;
        this.records = records;
    }

    @Override // java.lang.Runnable
    public void run() {
        GrsReportData grsReportData = new GrsReportData();
        // Start time of the whole batch, not of any single request.
        grsReportData.put(StringDecryptor._se_v1("").intern(), this.startTime);
        // Network type is widened to long so it is stored like the other numeric fields.
        grsReportData.put(StringDecryptor._se_v1("").intern(), (long) NetworkUtil.getNetworkType(this.context));
        // Report the first successful result, or the last one if none succeeded
        Iterator iterator = this.results.iterator();
        boolean found = false;
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            RequestResult requestResult = (RequestResult) iterator.next();
            if (requestResult.isSuccess()) {
                grsReportData.put(ReportHelper.toReportMap(requestResult));
                // Removed here so the main result is not reported a second time among the
                // remaining records.
                iterator.remove();
                found = true;
                break;
            }
        }
        // Runs only when no result succeeded; e.g. with three failures the third becomes the main
        // entry and the first two go to records.
        if (!found && this.results.size() > 0) {
            ArrayList resultList = this.results;
            RequestResult lastResult = (RequestResult) resultList.get(resultList.size() - 1);
            grsReportData.put(ReportHelper.toReportMap(lastResult));
            this.results.remove(lastResult);
        }
        // The remaining results are attached as a JSON array
        if (this.results.size() > 0) {
            Iterator remaining = this.results.iterator();
            while (remaining.hasNext()) {
                this.records.put(new JSONObject(ReportHelper.toReportMap((RequestResult) remaining.next())));
            }
        }
        // Checked on the array, not the list, because the array can hold earlier entries even when
        // no results remain.
        if (this.records.length() > 0) {
            grsReportData.put(StringDecryptor._se_v1("").intern(), this.records.toString());
        }
        Logger.d(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), new JSONObject(grsReportData.get()));
        // The same map that was logged is the one handed to the analytics helper.
        HianalyticsHelper.getInstance().onEvent(grsReportData.get(), StringDecryptor._se_v1("").intern());
    }
}
