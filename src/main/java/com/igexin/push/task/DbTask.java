package com.igexin.push.task;

import android.database.sqlite.SQLiteDatabase;

import com.igexin.push.core.PushCore;
import com.igexin.push.schedule.BaseTask;

/** A database write run by the task dispatcher: {@link #execute()} finds the SDK database in {@link #database}. */
public abstract class DbTask extends BaseTask {
    public SQLiteDatabase database;

    @Override
    public void beforeRun() {
        this.database = PushCore.Holder.getInstance().dbHelper.getWritableDatabase();
        super.beforeRun();
    }
}
