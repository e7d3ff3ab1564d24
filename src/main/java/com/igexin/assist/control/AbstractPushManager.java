package com.igexin.assist.control;

import android.content.Context;

/** Bridge to a phone maker's push service. */
public abstract class AbstractPushManager {
    /** whether the maker's push service runs on this phone */
    public abstract boolean isSupport();

    /** the maker's code */
    public abstract String getBrandCode();

    public abstract void turnOffPush(Context context);

    /** no pushes from beginHour for duration hours */
    public abstract void setSilentTime(Context context, int beginHour, int duration);
}
