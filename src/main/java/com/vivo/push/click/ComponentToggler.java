/*
 * Switches the app's own push service and broadcast receiver between enabled, disabled and default
 * states through PackageManager, driven by a two-integer command. handle reads both integers and
 * applies the first to the service found by an intent query limited to this package. It then
 * applies the second to the receiver found by queryBroadcastReceivers2. Only the first match of
 * each query is touched, and a state is written only when it differs from the current one, so
 * repeating a command changes nothing beyond logging.
 */
package com.vivo.push.click;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.vivo.push.PushCommand;
import com.vivo.push.PushCommandHandler;
import com.vivo.push.command2.IntPairCommand;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.ProcessUtil;

import java.util.List;

final class ComponentToggler extends PushCommandHandler {
    public ComponentToggler(PushCommand pushCommand) {
        super(pushCommand);
    }

    /**
     * Returns true only when it actually changed the state. It returns false when no service in
     * this package answers the action, or when the first match is already enabled.
     */
    public static boolean enableService(Context context) {
        Intent intent = new Intent(StringDecryptor._se_v1("").intern());
        intent.setPackage(context.getPackageName());
        // The flags 576 include PackageManager's GET_DISABLED_COMPONENTS bit (512), so a service
        // that is currently disabled is still found and can be turned back on.
        List queryIntentServices = context.getPackageManager().queryIntentServices(intent, 576);
        String str = StringDecryptor._se_v1("").intern();
        if (queryIntentServices == null || queryIntentServices.size() <= 0) {
            LogUtil.error(str, StringDecryptor._se_v1("").intern());
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        // Only the first resolved service is used; any further matches keep their state.
        ComponentName componentName = new ComponentName(context, ((ResolveInfo) queryIntentServices.get(0)).serviceInfo.name);
        if (packageManager.getComponentEnabledSetting(componentName) != 1) {
            // Flag 1 is DONT_KILL_APP, so the app keeps running while the component state changes.
            packageManager.setComponentEnabledSetting(componentName, 1, 1);
            LogUtil.d(str, StringDecryptor._se_v1("").intern());
            return true;
        } else {
            LogUtil.d(str, StringDecryptor._se_v1("").intern());
            return false;
        }
    }

    /**
     * Same lookup as enableService but targets state 2. Returns true only when the state was
     * changed, and false if nothing matched or the service was already disabled.
     */
    public static boolean disableService(Context context) {
        Intent intent = new Intent(StringDecryptor._se_v1("").intern());
        intent.setPackage(context.getPackageName());
        List queryIntentServices = context.getPackageManager().queryIntentServices(intent, 576);
        String str = StringDecryptor._se_v1("").intern();
        if (queryIntentServices == null || queryIntentServices.size() <= 0) {
            LogUtil.error(str, StringDecryptor._se_v1("").intern());
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, ((ResolveInfo) queryIntentServices.get(0)).serviceInfo.name);
        if (packageManager.getComponentEnabledSetting(componentName) != 2) {
            packageManager.setComponentEnabledSetting(componentName, 2, 1);
            LogUtil.d(str, StringDecryptor._se_v1("").intern());
            return true;
        } else {
            LogUtil.d(str, StringDecryptor._se_v1("").intern());
            return false;
        }
    }

    // Falls back to a second intent action when the first one matches no receiver.
    private static List<ResolveInfo> queryBroadcastReceivers2(Context context) {
        Intent intent = new Intent(StringDecryptor._se_v1("").intern());
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> list = null;
        // A failing query is swallowed and treated like an empty result. Because of this, the
        // method may return null, and every caller checks for both null and empty.
        try {
            list = context.getPackageManager().queryBroadcastReceivers(intent, 576);
        } catch (Exception unused) {
        }
        if (list == null || list.size() <= 0) {
            Intent intent2 = new Intent(StringDecryptor._se_v1("").intern());
            intent2.setPackage(context.getPackageName());
            try {
                list = context.getPackageManager().queryBroadcastReceivers(intent2, 576);
            } catch (Exception unused2) {
            }
        }
        return list;
    }

    // The first value sets the service's enabled state, the second the receiver's (0 default, 1 enabled, 2 disabled).
    @Override // com.vivo.push.PushCommandHandler
    public final void handle(PushCommand pushCommand) {
        // Returns at once when the current process name equals the package name, so the toggling
        // only runs in the app's other processes.
        String processName = ProcessUtil.getProcessName(this.context);
        if (this.context.getPackageName().equals(processName)) {
            return;
        }
        // Any command type other than IntPairCommand throws ClassCastException here.
        IntPairCommand intPairCommand = (IntPairCommand) pushCommand;
        final int startId = intPairCommand.getStartId();
        final int endId = intPairCommand.getEndId();
        StringBuilder sb = new StringBuilder(StringDecryptor._se_v1("").intern());
        sb.append(startId);
        sb.append(StringDecryptor._se_v1("").intern());
        sb.append(endId);
        String str = StringDecryptor._se_v1("").intern();
        LogUtil.d(str, sb.toString());
        // str2 is the one message logged when either component is already in the default state.
        String str2 = StringDecryptor._se_v1("").intern();
        // A startId outside 0 to 2 leaves the service untouched and falls through to the receiver
        // step.
        if (startId == 2) {
            disableService(this.context);
        } else if (startId == 1) {
            enableService(this.context);
        } else if (startId == 0) {
            // The reset to default repeats the helpers' lookup inline; its outcome is only logged,
            // never returned.
            Context context = this.context;
            Intent intent = new Intent(StringDecryptor._se_v1("").intern());
            intent.setPackage(context.getPackageName());
            List queryIntentServices = context.getPackageManager().queryIntentServices(intent, 576);
            if (queryIntentServices != null && queryIntentServices.size() > 0) {
                PackageManager packageManager = context.getPackageManager();
                ComponentName componentName = new ComponentName(context, ((ResolveInfo) queryIntentServices.get(0)).serviceInfo.name);
                if (packageManager.getComponentEnabledSetting(componentName) != 0) {
                    packageManager.setComponentEnabledSetting(componentName, 0, 1);
                    LogUtil.d(str, StringDecryptor._se_v1("").intern());
                } else {
                    LogUtil.d(str, str2);
                }
            } else {
                LogUtil.error(str, StringDecryptor._se_v1("").intern());
            }
        }
        // The receiver step always runs after the service step; an endId outside 0 to 2 changes no
        // receiver.
        if (endId == 2) {
            Context context2 = this.context;
            List<ResolveInfo> queryBroadcastReceivers2 = queryBroadcastReceivers2(context2);
            if (queryBroadcastReceivers2 != null && queryBroadcastReceivers2.size() > 0) {
                // For receiver queries the class name comes from activityInfo. An empty name is
                // only logged, and no state is written.
                String str5 = queryBroadcastReceivers2.get(0).activityInfo.name;
                if (TextUtils.isEmpty(str5)) {
                    str5 = StringDecryptor._se_v1("").intern();
                } else {
                    PackageManager packageManager2 = context2.getPackageManager();
                    ComponentName componentName2 = new ComponentName(context2, str5);
                    if (packageManager2.getComponentEnabledSetting(componentName2) != 2) {
                        packageManager2.setComponentEnabledSetting(componentName2, 2, 1);
                        str5 = StringDecryptor._se_v1("").intern();
                    } else {
                        str5 = StringDecryptor._se_v1("").intern();
                    }
                }
                LogUtil.d(str, str5);
            } else {
                LogUtil.error(str, StringDecryptor._se_v1("").intern());
            }
            // clearReceiverClassName is called after every endId 2 request, even when no receiver
            // matched or its name was empty.
            com.vivo.push.sdk.ReceiverDispatcher.getInstance().clearReceiverClassName();
            return;
        }
        // Unlike the disable branch, enabling leaves ReceiverDispatcher alone and returns from
        // every path.
        if (endId == 1) {
            final Context context3 = this.context;
            List<ResolveInfo> queryBroadcastReceivers22 = queryBroadcastReceivers2(context3);
            if (queryBroadcastReceivers22 == null || queryBroadcastReceivers22.size() <= 0) {
                LogUtil.error(str, StringDecryptor._se_v1("").intern());
                return;
            }
            String str7 = queryBroadcastReceivers22.get(0).activityInfo.name;
            if (TextUtils.isEmpty(str7)) {
                LogUtil.d(str, StringDecryptor._se_v1("").intern());
                return;
            }
            PackageManager packageManager3 = context3.getPackageManager();
            ComponentName componentName3 = new ComponentName(context3, str7);
            if (packageManager3.getComponentEnabledSetting(componentName3) != 1) {
                packageManager3.setComponentEnabledSetting(componentName3, 1, 1);
                LogUtil.d(str, StringDecryptor._se_v1("").intern());
                return;
            } else {
                LogUtil.d(str, StringDecryptor._se_v1("").intern());
                return;
            }
        }
        // State 0 returns the receiver to its manifest default. The error after this block is
        // logged only when no receiver matched at all.
        if (endId == 0) {
            Context context4 = this.context;
            List<ResolveInfo> queryBroadcastReceivers23 = queryBroadcastReceivers2(context4);
            if (queryBroadcastReceivers23 != null && queryBroadcastReceivers23.size() > 0) {
                String str9 = queryBroadcastReceivers23.get(0).activityInfo.name;
                if (TextUtils.isEmpty(str9)) {
                    LogUtil.d(str, StringDecryptor._se_v1("").intern());
                    return;
                }
                PackageManager packageManager4 = context4.getPackageManager();
                ComponentName componentName4 = new ComponentName(context4, str9);
                if (packageManager4.getComponentEnabledSetting(componentName4) != 0) {
                    packageManager4.setComponentEnabledSetting(componentName4, 0, 1);
                    LogUtil.d(str, StringDecryptor._se_v1("").intern());
                    return;
                } else {
                    LogUtil.d(str, str2);
                    return;
                }
            }
            LogUtil.error(str, StringDecryptor._se_v1("").intern());
        }
    }
}
