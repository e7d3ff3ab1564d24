/*
 * Pairs an Application with one set of activity lifecycle callbacks so they can be removed later;
 * the constructor rejects null arguments through Kotlin parameter checks and only stores both
 * references.
 */
package unnamed;

import android.app.Application;

import apkmanager.stringen.v1.H73bbfddb;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityCallbackRegistration {
    public final Application.ActivityLifecycleCallbacks callbacks;
    public final Application application;


    public ActivityCallbackRegistration(Application application, Application.ActivityLifecycleCallbacks callbacks) {
        Intrinsics.checkNotNullParameter(application, H73bbfddb._se_v1("").intern());
        Intrinsics.checkNotNullParameter(callbacks, H73bbfddb._se_v1("").intern());
        this.application = application;
        this.callbacks = callbacks;
    }


    /**
     * The constructor never registers the callbacks; this call only removes them from the stored
     * application.
     */
    public final void unregister() {
        this.application.unregisterActivityLifecycleCallbacks(this.callbacks);
    }

}
