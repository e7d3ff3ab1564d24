/*
 * Checks that JobSchedulerHelper.scheduleJob returns false for a null context, a null intent, an
 * intent with no component, and an intent naming a component class that cannot be scheduled.
 */
package com.igexin.base.job;

import static org.junit.Assert.assertFalse;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JobSchedulerHelperEngineTest {

    @Test
    public void schedulingStopsAtTheHiddenJobClassAndReportsFailure() {
        Context context = RuntimeEnvironment.getApplication();
        JobSchedulerHelper helper = JobSchedulerHelper.getInstance();
        // Each guard is tried with the other argument valid, so each false comes from that single
        // check.
        assertFalse(helper.scheduleJob(null, new Intent()));
        assertFalse(helper.scheduleJob(context, null));
        assertFalse(helper.scheduleJob(context, new Intent()));
        // the job class and schedule method are looked up under hidden names ("") -> not found -> false
        Intent job = new Intent().setComponent(new ComponentName(context, "com.example.Job"));
        assertFalse(helper.scheduleJob(context, job));
    }
}
