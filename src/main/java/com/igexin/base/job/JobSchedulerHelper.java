/*
 * Schedules an Intent's target component as a JobScheduler job on Android O and later, keeping one
 * job id per component class name for as long as the singleton lives. scheduleJob first looks up
 * or assigns the id under a lock. It then builds a JobInfo with a zero override deadline, wraps
 * the Intent in an object of a class loaded by name, and passes both to a JobScheduler method
 * found by reflection. Any failure along the way yields false rather than an exception.
 */
package com.igexin.base.job;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.base.util.RandomUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class JobSchedulerHelper {

    private static JobSchedulerHelper instance;

    private final Object lock = new Object();

    // component class name -> job id
    private final Map<String, Integer> jobIds = new HashMap<>();

    private JobSchedulerHelper() {
    }

    public static synchronized JobSchedulerHelper getInstance() {
        if (instance == null) {
            instance = new JobSchedulerHelper();
        }
        return instance;
    }

    public final boolean scheduleJob(Context context, Intent job) {
        // Returns false below API 26 before touching the map, so no id is reserved there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }

        if (context == null) {
            return false;
        }

        if (job != null && job.getComponent() != null) {
            String clazzName = job.getComponent()
                    .getClassName();
            int jobId;
            synchronized (lock) {
                if (jobIds.containsKey(clazzName)) {
                    jobId = jobIds.get(clazzName);
                } else {
                    // A new class name draws random ids until one is not held by another class
                    // name, so two components never share an id; the id stays reserved even if
                    // scheduling later fails.
                    do {
                        jobId = RandomUtil.getRandomInt(9);
                    } while (jobIds.values().contains(jobId));

                    jobIds.put(clazzName, jobId);
                }
            }

            try {
                JobScheduler jobScheduler = (JobScheduler) context.getSystemService(StringDecryptor.decrypt("").intern());

                // A zero override deadline lets the job run as soon as the scheduler allows, with
                // no other constraints set.
                JobInfo jobInfo = new JobInfo.Builder(jobId, job.getComponent()).setOverrideDeadline(0).build();

                Class aJob = Class.forName(StringDecryptor.decrypt("").intern());

                // Intent -> Job
                Constructor constructor = aJob.getConstructor(new Class[]{Intent.class});
                Object jobHandler = constructor.newInstance(new Object[]{job});

                // schedule
                Method scheduleMethod = JobScheduler.class.getDeclaredMethod(StringDecryptor.decrypt("").intern(), new Class[]{JobInfo.class, aJob});
                Object result = scheduleMethod.invoke(jobScheduler, new Object[]{jobInfo, jobHandler});
                // The value returned by the reflective call is not inspected: true only means the
                // call did not throw.
                return true;
            } catch (Throwable t) {
                t.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }
}
