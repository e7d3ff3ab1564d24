/*
 * Implements Android's activity lifecycle callbacks with no behavior beyond argument checks. Each
 * callback passes its activity argument to NullChecks.requireParameter, along with a label built
 * by StringDecryptor.decrypt and interned. onActivitySaveInstanceState also passes its bundle.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecryptor;

/**
 * Holds no fields, so one instance registered with an Application serves every activity.
 */
public class ActivityLifecycleObserver implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // The bundle is left unchecked because Android passes null for it when there is no saved
        // state.
        NullChecks.requireParameter(activity, StringDecryptor.decrypt("").intern());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        NullChecks.requireParameter(activity, StringDecryptor.decrypt("").intern());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        NullChecks.requireParameter(activity, StringDecryptor.decrypt("").intern());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        NullChecks.requireParameter(activity, StringDecryptor.decrypt("").intern());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        NullChecks.requireParameter(activity, StringDecryptor.decrypt("").intern());
        // The bundle is checked here, unlike in onActivityCreated, because the platform supplies
        // one to be filled with state.
        NullChecks.requireParameter(bundle, StringDecryptor.decrypt("").intern());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        NullChecks.requireParameter(activity, StringDecryptor.decrypt("").intern());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        NullChecks.requireParameter(activity, StringDecryptor.decrypt("").intern());
    }
}
