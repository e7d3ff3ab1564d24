/*
 * Discovers service providers listed in the meta-data of the ServiceDiscovery component and
 * gathers their plugins. getMetaData reads that meta-data. getServiceClassNames keeps the entries
 * whose value matches a fixed marker string, parses an optional priority from each key and sorts
 * the class names by ascending priority. collectServices loads each name through loadService,
 * calls init and then getPlugins on it, and concatenates the results in that order. Failures at
 * each step are logged and the entry is skipped.
 */
package com.huawei.agconnect.core.loader;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.agconnect.core.ServiceDiscovery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.Plugin;
import unnamed.ServiceProvider;

public class ServiceLoader {

    public final Context context;

    public ServiceLoader(Context context) {
        this.context = context;
    }

    /**
     * Logs and returns null when the class is missing, does not implement ServiceProvider, or
     * cannot be instantiated through its no-argument constructor, so callers must check for null.
     */
    public final <T extends ServiceProvider> T loadService(String className) {
        String errMsg = StringDecryptor._se_v1("").intern();
        final String errorClass = StringDecryptor._se_v1("").intern();

        try {
            Class<?> clazz = Class.forName(className);
            // Because this check comes before newInstance, a listed class that is not a provider
            // is never constructed.
            if (!ServiceProvider.class.isAssignableFrom(clazz)) {
                Log.e(errorClass, clazz + StringDecryptor._se_v1("").intern());
                return null;
            }
            return (T) Class.forName(className).newInstance();
        } catch (ClassNotFoundException e) {
            Log.e(errorClass, StringDecryptor._se_v1("").intern() + e.getMessage());
        } catch (InstantiationException e) {
            Log.e(errorClass, errMsg + e.getLocalizedMessage());
        } catch (IllegalAccessException e) {
            Log.e(errorClass, errMsg + e.getLocalizedMessage());
        }

        return null;
    }

    /**
     * Collect plugins from ServiceProvider
     *
     * @return plugin list
     */
    public List<Plugin> collectServices() {
        final String errorClass = StringDecryptor._se_v1("").intern();
        Log.i(errorClass, StringDecryptor._se_v1("").intern());

        List<String> serviceClassNames = getServiceClassNames();
        List<Plugin> plugins = new ArrayList<>();
        for (String cls : serviceClassNames) {
            ServiceProvider provider = loadService(cls);
            if (provider != null) {
                // init runs before getPlugins for each provider, and a provider that returns a
                // null list contributes nothing.
                provider.init(context);
                List<Plugin> list = provider.getPlugins(context);
                if (list != null) {
                    plugins.addAll(list);
                }
            }
        }

        Log.i(errorClass, StringDecryptor._se_v1("").intern() + plugins.size());
        return plugins;
    }

    public final List<String> getServiceClassNames() {
        final List<String> serviceClassNames = new ArrayList<>();
        final Bundle metaData = getMetaData();
        if (metaData == null) {
            return serviceClassNames;
        }

        // Maps class name to priority; two keys that split to the same class name keep whichever
        // priority is put last.
        Map<String, Integer> priorities = new HashMap<>(10);
        for (String cls : metaData.keySet()) {
            String item = metaData.getString(cls);
            if (StringDecryptor._se_v1("").intern().equals(item)) {
                // A key with one field is a class name with the default priority 1000, a key with
                // two fields is a class name plus a numeric priority, and any other count is
                // logged and skipped.
                String[] fields = cls.split(StringDecryptor._se_v1("").intern());
                String errorClass = StringDecryptor._se_v1("").intern();
                if (fields.length == 2) {
                    try {
                        // A non-numeric second field throws NumberFormatException, so that entry
                        // is logged and left out.
                        priorities.put(fields[0], Integer.valueOf(fields[1]));
                    } catch (NumberFormatException e) {
                        Log.e(errorClass, StringDecryptor._se_v1("").intern() + e.getMessage());
                    }
                } else if (fields.length == 1) {
                    priorities.put(fields[0], 1000);
                } else {
                    Log.e(errorClass, StringDecryptor._se_v1("").intern() + cls);
                }
            }
        }

        List<Map.Entry<String, Integer>> serviceList = new ArrayList<>(priorities.entrySet());
        // Sorts in ascending order of priority, so an entry with priority 10 comes before one with
        // the default 1000. Equal priorities have no fixed relative order because the HashMap's
        // iteration order is not defined.
        Collections.sort(serviceList, new PriorityComparator());

        for(Map.Entry<String, Integer> m : serviceList) {
            serviceClassNames.add(m.getKey());
        }
        return serviceClassNames;
    }

    /**
     * Returns null when there is no PackageManager, the service info is null, or the
     * ServiceDiscovery component is not found; getServiceClassNames then returns an empty list.
     */
    public final Bundle getMetaData() {
        String errorClass = StringDecryptor._se_v1("").intern();
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return null;
        }

        try {
            ServiceInfo info = pm.getServiceInfo(new ComponentName(context, ServiceDiscovery.class), PackageManager.GET_META_DATA);
            if (info != null) {
                return info.metaData;
            } else {
                Log.e(errorClass, StringDecryptor._se_v1("").intern());
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(errorClass, StringDecryptor._se_v1("").intern() + e.getLocalizedMessage());
        }

        return null;
    }

    public static class PriorityComparator implements Serializable, Comparator {

        private PriorityComparator() {
        }

        public int comparePriority(Map.Entry<String, Integer> item1, Map.Entry<String, Integer> item2) {
            // Yields a negative value when item1 has the smaller priority, which puts lower
            // numbers first; for example, 10 against 1000 gives -990.
            return item1.getValue() - item2.getValue();
        }

        @Override
        public int compare(Object o1, Object o2) {
            // This is a raw Comparator, and the casts assume each element is a Map.Entry<String,
            // Integer> as built in getServiceClassNames.
            return comparePriority((Map.Entry<String, Integer>) o1, (Map.Entry<String, Integer>) o2);
        }
    }

}
