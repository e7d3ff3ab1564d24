package com.huawei.hms.framework.network.grs.parser;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.network.grs.local.model.ApplicationConfig;
import com.huawei.hms.framework.network.grs.local.model.RuleGroup;
import com.huawei.hms.framework.network.grs.util.AssetReader;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A local GRS config read from an asset in three parts: the app (version 1), the country rules (version 2,
 * only with isV2) and the services (version 3).
 */
public abstract class LocalGrsBase {
    /** Whether country rules and service details are parsed. */
    protected boolean isV2 = false;

    /** Whether the config was read. */
    protected boolean loaded = false;

    protected ApplicationConfig localModel;

    protected List<RuleGroup> countryRules;

    protected Set<String> serviceNames = new HashSet<>(16);

    /**
     * Reads and parses the asset.
     *
     * @return 0 when parsed, -1 when the file failed and failOnError is set (or it is missing)
     */
    protected int checkAndLoad(String fileName, Context context, boolean failOnError) {
        String json = AssetReader.readAsset(fileName, context);
        if (TextUtils.isEmpty(json)) {
            return -1;
        }
        int ret = 0;
        if (isV2) {
            ret = parseVersion2(json);
        }
        if (ret == 0) {
            ret = parseVersion1(json);
        }
        if (ret == 0) {
            ret = parseVersion3(json);
        }
        return ret != 0 && failOnError ? -1 : ret;
    }

    public abstract int parseVersion1(String jsonStr);

    public abstract int parseVersion2(String jsonStr);

    public abstract int parseVersion3(String jsonStr);
}
