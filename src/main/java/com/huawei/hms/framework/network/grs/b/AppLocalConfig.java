/*
 * Loads the app's local routing configuration at construction and supplies the three JSON parsers
 * that LocalConfig.load runs on the policy file. Country groups are parsed first when enabled,
 * then the application entry, then the service section. The constructor reads the configured file
 * name from GrsApp and falls back to a fixed default name when it is empty. It sets loaded only
 * when load returns 0, so a failed load leaves later lookups returning null. Results go into the
 * inherited parsedConfig and countryRules fields.
 */
package com.huawei.hms.framework.network.grs.b;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.H73bbfddb;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsApp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppLocalConfig extends LocalConfig {
    public AppLocalConfig(Context context, boolean enabled) {
        // This must be set before load, because parsePolicyFile reads it to decide whether
        // parseCountryGroups runs.
        this.countryRulesEnabled = enabled;
        String appConfigName = GrsApp.getInstance().getAppConfigName();
        Logger.i(H73bbfddb._se_v1("").intern(), H73bbfddb._se_v1("").intern() + appConfigName);
        // Because failOnFileError is true, a policy file that fails to parse makes load return -1
        // without reading the asset files, and loaded stays false.
        if (load(TextUtils.isEmpty(appConfigName) ? H73bbfddb._se_v1("").intern() : appConfigName, context, true) == 0) {
            this.loaded = true;
        }
    }

    @Override
    public int parseApplication(String json) {
        JSONObject root;
        JSONObject entry;
        String optionalArrayKey = H73bbfddb._se_v1("").intern();
        // A fresh config replaces any earlier one on every call, even if parsing then fails.
        // Services parsed here, and later by parseServiceSection, are added to it.
        this.parsedConfig = new com.huawei.hms.framework.network.grs.local.model.ParsedLocalConfig();
        try {
            root = new JSONObject(json);
        } catch (JSONException e) {
            Logger.w(H73bbfddb._se_v1("").intern(), H73bbfddb._se_v1("").intern(), e);
            return -1;
        }
        try {
            // Only the first object of the array is read. A missing key, a non-array value or an
            // empty array throws and returns -1.
            entry = root.getJSONArray(H73bbfddb._se_v1("").intern()).getJSONObject(0);
        } catch (JSONException e) {
            Logger.w(H73bbfddb._se_v1("").intern(), H73bbfddb._se_v1("").intern(), e);
            return -1;
        }
        try {
            // The name key is required; if it is missing, the outer handler returns -1.
            String value = entry.getString(H73bbfddb._se_v1("").intern());
            this.parsedConfig.setAppName(value);
            try {
                JSONArray requiredArray = entry.getJSONArray(H73bbfddb._se_v1("").intern());
                // The required array must exist and be non-empty, though its contents are not read
                // here. The optional array is parsed as services only after that check passes.
                if (requiredArray != null && requiredArray.length() != 0) {
                    if (entry.has(optionalArrayKey)) {
                        // A JSONException thrown inside parseServiceArray is caught by the inner
                        // handler and returns -1, but any services stored before the failure stay
                        // in parsedConfig.
                        parseServiceArray(entry.getJSONArray(optionalArrayKey));
                    }
                    return 0;
                }
                return -1;
            } catch (JSONException e) {
                Logger.w(H73bbfddb._se_v1("").intern(), H73bbfddb._se_v1("").intern(), e);
                return -1;
            }
        } catch (JSONException e) {
            Logger.w(H73bbfddb._se_v1("").intern(), H73bbfddb._se_v1("").intern(), e);
            return -1;
        }
    }

    @Override
    public int parseCountryGroups(String json) {
        String itemsKey = H73bbfddb._se_v1("").intern();
        String entriesKey = H73bbfddb._se_v1("").intern();
        String logTag = H73bbfddb._se_v1("").intern();
        // Any earlier rules are replaced. A failure part-way through leaves the rules parsed so
        // far in the list.
        this.countryRules = new ArrayList<>(16);
        try {
            JSONObject root = new JSONObject(json);
            boolean hasEntries = root.has(entriesKey);
            String alternateEntriesKey = H73bbfddb._se_v1("").intern();
            JSONArray entries;
            // Each array may be stored under either of two keys; the first one wins.
            if (hasEntries) {
                entries = root.getJSONArray(entriesKey);
            } else if (root.has(alternateEntriesKey)) {
                entries = root.getJSONArray(alternateEntriesKey);
            } else {
                Logger.e(logTag, H73bbfddb._se_v1("").intern());
                entries = null;
            }
            if (entries == null) {
                return -1;
            }
            // An empty array counts as success with no rules, while a missing array is a failure.
            if (entries.length() == 0) {
                return 0;
            }
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                com.huawei.hms.framework.network.grs.local.model.CountryRule rule =
                        new com.huawei.hms.framework.network.grs.local.model.CountryRule();
                rule.setName(entry.getString(H73bbfddb._se_v1("").intern()));
                rule.setDescription(entry.getString(H73bbfddb._se_v1("").intern()));
                rule.setArea(entry.getString(H73bbfddb._se_v1("").intern()));
                boolean hasItems = entry.has(itemsKey);
                String alternateItemsKey = H73bbfddb._se_v1("").intern();
                JSONArray items;
                if (hasItems) {
                    items = entry.getJSONArray(itemsKey);
                } else if (entry.has(alternateItemsKey)) {
                    items = entry.getJSONArray(alternateItemsKey);
                } else {
                    Logger.w(logTag, H73bbfddb._se_v1("").intern());
                    items = null;
                }
                Set<String> values = new HashSet<>(16);
                // One rule without a non-empty country array aborts the whole parse with -1 and
                // keeps the rules added before it.
                if (items == null || items.length() == 0) {
                    return -1;
                }
                for (int j = 0; j < items.length(); j++) {
                    // Duplicate country codes within one rule collapse into a single set entry.
                    values.add((String) items.get(j));
                }
                rule.setCountries(values);
                this.countryRules.add(rule);
            }
            return 0;
        } catch (JSONException e) {
            Logger.w(logTag, H73bbfddb._se_v1("").intern(), e);
            return -1;
        }
    }

    @Override
    public int parseServiceSection(String json) {
        // Delegates to the inherited parseServices, which reads the services array and adds each
        // service whose name has not been seen before.
        return parseServices(json);
    }
}
