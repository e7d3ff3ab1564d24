package com.huawei.hms.framework.network.grs.b;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The abstract class of GRS local configuration.
 */
public abstract class LocalConfig {
    /**
     * Country code to the value of the matching country rule, filled by {@link #applyCountryRules(GrsBaseInfo)}.
     */
    public Map<String, String> countryRuleValues = new ConcurrentHashMap<>(16);

    /**
     * Lookups return null while this is false.
     */
    public boolean loaded = false;

    /**
     * Enables the parser {@link #parseCountryGroups(String)}, country rules and service details.
     */
    public boolean countryRulesEnabled = false;

    /**
     * Service names already parsed, used to skip duplicates.
     */
    public Set<String> serviceNames = new HashSet<>(16);

    /**
     * Parsed services by name.
     */
    public com.huawei.hms.framework.network.grs.local.model.ParsedLocalConfig parsedConfig;

    /**
     * Country rules parsed by {@link #parseCountryRules(String)}.
     */
    public List<com.huawei.hms.framework.network.grs.local.model.CountryRule> countryRules;

    /**
     * Parse every asset file whose name matches the pattern.
     *
     * @param context The context.
     * @return 0 if at least one file was parsed, -1 otherwise.
     */
    private int loadAssetFiles(Context context) {
        String tag = StringDecryptor._se_v1("").intern();
        int ret = -1;
        try {
            String[] assetsFiles = context.getAssets().list("");
            if (assetsFiles == null || assetsFiles.length <= 0) {
                return ret;
            }
            for (String fileName : assetsFiles) {
                if (Pattern.matches(StringDecryptor._se_v1("").intern(), fileName) &&
                        parseAssetFile(com.huawei.hms.framework.network.grs.util.AssetReader.readAsset(fileName, context)) == 0) {
                    Logger.i(tag, StringDecryptor._se_v1("").intern());
                    ret = 0;
                }
            }
        } catch (IOException e) {
            Logger.w(tag, StringDecryptor._se_v1("").intern());
            return ret;
        }

        return ret;
    }

    /**
     * Load and parse the specified file.
     *
     * @param policyFile The file name.
     * @param context The context.
     * @return 0 - success, -1 - failure.
     */
    private int loadPolicyFile(String policyFile, Context context) {
        int nRet;
        // Load the file content and parse it.
        if (parsePolicyFile(com.huawei.hms.framework.network.grs.util.AssetReader.readAsset(policyFile, context)) == 0) {
            Logger.i(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
            nRet = 0;
        } else {
            nRet = -1;
        }

        return nRet;
    }

    /**
     * Build country map from the given rules.
     *
     * @param ruleList The rule list.
     * @param baseInfo The base info.
     * @param country The country info.
     *
     * @return Map<String, String>.
     */
    private Map<String, String> buildCountryUrls(List<com.huawei.hms.framework.network.grs.local.model.CountryRule> ruleList,
        GrsBaseInfo baseInfo, String country) {
        // Key: country code, value: value of the matching rule.
        Map<String, String> countryUrls = new ConcurrentHashMap<>(16);
        // Entry added regardless of the rules.
        countryUrls.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        for (com.huawei.hms.framework.network.grs.local.model.CountryRule countryRule : ruleList) {
            // check country
            if (countryRule.getCountries().contains(baseInfo.getIssueCountry())) {
                countryUrls.put(baseInfo.getIssueCountry(), countryRule.getName());
            }
            if (countryRule.getCountries().contains(baseInfo.getRegCountry())) {
                countryUrls.put(baseInfo.getRegCountry(), countryRule.getName());
            }
            if (countryRule.getCountries().contains(baseInfo.getSerCountry())) {
                countryUrls.put(baseInfo.getSerCountry(), countryRule.getName());
            }
            if (countryRule.getCountries().contains(country)) {
                Logger.v(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
                countryUrls.put(country, countryRule.getName());
            }
        }
        return countryUrls;
    }

    /**
     * Parse local config file.
     *
     * @param jsonBuff Json string buffer.
     * @return Parse success or failure.
     * 0 - success, other value - failure.
     */
    private int parsePolicyFile(String jsonBuff) {
        if (TextUtils.isEmpty(jsonBuff)) {
            return -1;
        }
        // Run each parser in turn and stop at the first failure.
        if (countryRulesEnabled) {
            int retB = parseCountryGroups(jsonBuff);
            if (retB != 0) {
                return retB;
            }
        }

        int retA = parseApplication(jsonBuff);
        if (retA != 0) {
            return retA;
        }
        return parseServiceSection(jsonBuff);

    }

    /**
     * Parse country rules (if needed) and services from JSON.
     *
     * @param content Json string buffer.
     * @return Parse success or failure.
     * 0 - success, other value - failure.
     */
    private int parseAssetFile(String content) {
        if (TextUtils.isEmpty(content)) {
            return -1;
        }
        if (countryRulesEnabled && (countryRules == null || countryRules.isEmpty())) {
            int ret = parseCountryRules(content);
            if (ret != 0) {
                return ret;
            }
        }
        return parseServices(content);
    }

    /**
     * Parse the given file, then the matching asset files.
     *
     * @param policyFile the file name.
     * @param context the context.
     * @param failOnFileError whether a failure of the given file aborts loading
     * @return -1 if the given file failed and failOnFileError is set, 0 otherwise.
     */
    public int load(String policyFile, Context context, boolean failOnFileError) {
        int checkRet = loadPolicyFile(policyFile, context);

        if (checkRet != 0 && failOnFileError) {
            return -1;
        }
        loadAssetFiles(context);
        return 0;
    }

    public com.huawei.hms.framework.network.grs.local.model.ParsedLocalConfig getParsedConfig() {
        return parsedConfig;
    }

    /**
     * Get a value from the service map.
     *
     * @param context the context.
     * @param grsReq the request.
     * @param baseInfo the baseInfo.
     * @param serviceName the serviceName.
     * @param key the key in the service map.
     * @param canReturnNull the canReturnNull.
     * @return String the value, or null.
     */
    public String getUrl(Context context, com.huawei.hms.framework.network.grs.request.GrsRequest grsReq, GrsBaseInfo baseInfo,
        String serviceName, String key, boolean canReturnNull) {
        Map<String, String> serviceMap = getServiceMap(context, grsReq, baseInfo, serviceName, canReturnNull);
        if (serviceMap == null) {
            Logger.w(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), serviceName);
            return null;
        }
        return serviceMap.get(key);
    }

    /**
     * Parse country rules from JSON.
     *
     * @param countryRuleArr country rule array.
     */
    public List<com.huawei.hms.framework.network.grs.local.model.CountryRule> parseCountryRuleArray(JSONArray countryRuleArr) {
        String countriesKey = StringDecryptor._se_v1("").intern();
        String jsonErrTag = StringDecryptor._se_v1("").intern();
        List<com.huawei.hms.framework.network.grs.local.model.CountryRule> tmpCRules = new ArrayList<>(16);

        if (countryRuleArr == null || countryRuleArr.length() == 0) {
            return new ArrayList<>();
        }
        try {
            for (int j = 0; j < countryRuleArr.length(); j++) {
                JSONObject countryRuleObj = countryRuleArr.getJSONObject(j);
                com.huawei.hms.framework.network.grs.local.model.CountryRule countryRule =
                    new com.huawei.hms.framework.network.grs.local.model.CountryRule();
                countryRule.setName(countryRuleObj.getString(StringDecryptor._se_v1("").intern()));
                countryRule.setDescription(countryRuleObj.getString(StringDecryptor._se_v1("").intern()));
                countryRule.setArea(countryRuleObj.getString(StringDecryptor._se_v1("").intern()));
                JSONArray aCountries = null;
                boolean hasCountries = countryRuleObj.has(countriesKey);
                String altCountriesKey = StringDecryptor._se_v1("").intern();
                if (hasCountries) {
                    aCountries = countryRuleObj.getJSONArray(countriesKey);
                } else if (countryRuleObj.has(altCountriesKey)) {
                    aCountries = countryRuleObj.getJSONArray(altCountriesKey);
                } else {
                    Logger.w(jsonErrTag, StringDecryptor._se_v1("").intern());
                }
                Set<String> countries = new HashSet<>(16);
                if (aCountries == null || aCountries.length() == 0) {
                    return new ArrayList<>();
                } else {
                    for (int i = 0; i < aCountries.length(); i++) {
                        countries.add((String) aCountries.get(i));
                    }
                }
                countryRule.setCountries(countries);
                tmpCRules.add(countryRule);
            }
        } catch (JSONException jsonExp) {
            Logger.w(jsonErrTag, StringDecryptor._se_v1("").intern(), jsonExp);
            return new ArrayList<>();
        }
        return tmpCRules;
    }

    /**
     * Get service map.
     *
     * @param context the context.
     * @param grsReq the request.
     * @param baseInfo the baseInfo.
     * @param cacheKey the cacheKey.
     * @param canReturnNull the canReturnNull.
     * @return Map<String, String> the service map, or null.
     */
    public Map<String, String> getServiceMap(Context context, com.huawei.hms.framework.network.grs.request.GrsRequest grsReq,
        GrsBaseInfo baseInfo, String cacheKey, boolean canReturnNull) {
        if (!loaded) {
            return null;
        }
        com.huawei.hms.framework.network.grs.local.model.ParsedLocalConfig cacheEntry = parsedConfig;
        String returnMapTag = StringDecryptor._se_v1("").intern();
        if (cacheEntry == null) {
            Logger.w(returnMapTag, StringDecryptor._se_v1("").intern());
            return null;
        }
        com.huawei.hms.framework.network.grs.local.model.LocalService groupItem = cacheEntry.getService(cacheKey);
        if (groupItem == null) {
            Logger.w(returnMapTag, StringDecryptor._se_v1("").intern(), cacheKey);
            return null;
        }
        String country = CountryResolver.getCountry(context, grsReq, groupItem.getRouteBy(), baseInfo, canReturnNull);
        if (country == null) {
            Logger.w(returnMapTag, StringDecryptor._se_v1("").intern(), groupItem.getRouteBy());
            return null;
        }

        // Use the service's own rules when it has any, otherwise the shared map.
        List<com.huawei.hms.framework.network.grs.local.model.CountryRule> rules = groupItem.getRules();
        Map<String, String> countryUrls;
        if (rules == null || rules.size() == 0) {
            countryUrls = countryRuleValues;
        } else {
            countryUrls = buildCountryUrls(rules, baseInfo, country);
        }
        com.huawei.hms.framework.network.grs.local.model.ServiceDetail detail = groupItem.getDetail(countryUrls.get(country));
        if (detail == null) {
            return null;
        }
        return detail.getUrls();
    }

    public void applyCountryRules(GrsBaseInfo baseInfo) {
        countryRuleValues.put(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern());
        if (countryRules != null && !countryRules.isEmpty()) {
            for (com.huawei.hms.framework.network.grs.local.model.CountryRule countryRule : countryRules) {
                if (countryRule.getCountries().contains(baseInfo.getIssueCountry())) {
                    countryRuleValues.put(baseInfo.getIssueCountry(), countryRule.getName());
                }
                if (countryRule.getCountries().contains(baseInfo.getRegCountry())) {
                    countryRuleValues.put(baseInfo.getRegCountry(), countryRule.getName());
                }
                if (countryRule.getCountries().contains(baseInfo.getSerCountry())) {
                    countryRuleValues.put(baseInfo.getSerCountry(), countryRule.getName());
                }
            }
            countryRules = null;
        }
    }

    /**
     * Get parsed service names.
     *
     * @return Set<String>
     */
    public Set<String> getServiceNames() {
        return serviceNames;
    }

    /**
     * Parse service JSON.
     *
     * @param services Service JSONArray.
     */
    public void parseServiceArray(JSONArray services) throws JSONException {
        if (services == null || services.length() == 0) {
            return;
        }

        for (int i = 0; i < services.length(); i++) {
            JSONObject service = services.getJSONObject(i);
            com.huawei.hms.framework.network.grs.local.model.LocalService group =
                new com.huawei.hms.framework.network.grs.local.model.LocalService();

            // Get service name.
            String serviceName = service.getString(StringDecryptor._se_v1("").intern());
            group.setName(serviceName);
            // If the service name already exists, ignore it.
            if (serviceNames.contains(serviceName)) {
                continue;
            }
            serviceNames.add(serviceName);

            if (countryRulesEnabled) {
                group.setRouteBy(service.getString(StringDecryptor._se_v1("").intern()));

                JSONArray detailArray = service.getJSONArray(StringDecryptor._se_v1("").intern());
                String defaultTag = StringDecryptor._se_v1("").intern();
                for (int detailIdx = 0; detailIdx < detailArray.length(); detailIdx++) {
                    JSONObject detailObj = (JSONObject) detailArray.get(detailIdx);
                    com.huawei.hms.framework.network.grs.local.model.ServiceDetail matchedDetail =
                        new com.huawei.hms.framework.network.grs.local.model.ServiceDetail();

                    // Get and add matched detail item.
                    String nameKey = StringDecryptor._se_v1("").intern();
                    if (detailObj.has(nameKey)) {
                        matchedDetail.setName(detailObj.getString(nameKey));
                    } else {
                        String altNameKey = StringDecryptor._se_v1("").intern();
                        if (detailObj.has(altNameKey)) {
                            matchedDetail.setName(detailObj.getString(altNameKey));
                        } else {
                            Logger.v(defaultTag, StringDecryptor._se_v1("").intern());
                            matchedDetail.setName(StringDecryptor._se_v1("").intern());
                        }
                    }

                    // Copy every key/value pair of the nested object.
                    JSONObject urls = detailObj.getJSONObject(StringDecryptor._se_v1("").intern());
                    HashMap<String, String> tmpDetailUrls = new HashMap<>(16);
                    Iterator<String> keys = urls.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        tmpDetailUrls.put(key, urls.getString(key));
                    }
                    matchedDetail.setUrls(tmpDetailUrls);

                    group.putDetail(matchedDetail.getName(), matchedDetail);
                }

                // Get and add country rules.
                List<com.huawei.hms.framework.network.grs.local.model.CountryRule> tmpCRules = null;

                String rulesKey = StringDecryptor._se_v1("").intern();
                if (service.has(rulesKey)) {
                    tmpCRules = parseCountryRuleArray(service.getJSONArray(rulesKey));
                } else {
                    String altRulesKey = StringDecryptor._se_v1("").intern();
                    if (service.has(altRulesKey)) {
                        tmpCRules = parseCountryRuleArray(service.getJSONArray(altRulesKey));
                    } else {
                        Logger.i(defaultTag, StringDecryptor._se_v1("").intern());
                    }
                }

                group.setRules(tmpCRules);
                if (parsedConfig == null) {
                    parsedConfig = new com.huawei.hms.framework.network.grs.local.model.ParsedLocalConfig();
                }
                parsedConfig.putService(serviceName, group);
            }
        }
    }

    /**
     * Parse country rules from JSON.
     *
     * @param content Json string buffer.
     * @return Parse success or failure.
     * 0 - success, other value - failure.
     */
    public int parseCountryRules(String content) {
        JSONObject res;
        JSONArray countryRuleArr = null;
        int ret = -1;
        String rulesKey = StringDecryptor._se_v1("").intern();
        String jsonPtag = StringDecryptor._se_v1("").intern();

        // Get and add countries.
        countryRules = new ArrayList<>(16);
        try {
            res = new JSONObject(content);

            String altRulesKey = StringDecryptor._se_v1("").intern();
            if (res.has(rulesKey)) {
                countryRuleArr = res.getJSONArray(rulesKey);
            } else if (res.has(altRulesKey)) {
                countryRuleArr = res.getJSONArray(altRulesKey);
            } else {
                Logger.e(jsonPtag, StringDecryptor._se_v1("").intern());
            }

            if (countryRuleArr != null) {
                countryRules.addAll(parseCountryRuleArray(countryRuleArr));
            } else {
                return -1;
            }
            ret = 0;
        } catch (JSONException jsonExp) {
            Logger.w(jsonPtag, StringDecryptor._se_v1("").intern(), jsonExp);
        }

        return ret;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Parse service JSON.
     *
     * @param content Json string buffer.
     * @return Parse success or failure.
     * 0 - success, other value - failure.
     */
    public int parseServices(String content) {
        JSONObject res;
        JSONArray services;
        int ret = -1;

        try {
            res = new JSONObject(content);
            String servicesKey = StringDecryptor._se_v1("").intern();
            services = res.getJSONArray(servicesKey);

            parseServiceArray(services);
            ret = 0;
        } catch (JSONException jsonExp) {
            Logger.w(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), jsonExp);
        }

        return ret;
    }

    /**
     * Parser run by {@link #parsePolicyFile(String)} after {@link #parseCountryGroups(String)}.
     *
     * @param jsonBuff The JSON string.
     * @return 0 - parse success, other value - parse fail.
     */
    public abstract int parseApplication(String jsonBuff);

    /**
     * Parser run first by {@link #parsePolicyFile(String)} when {@link #countryRulesEnabled} is set.
     *
     * @param jsonBuff The Json string buffer.
     * @return 0 - parse success, other value - parse fail.
     */
    public abstract int parseCountryGroups(String jsonBuff);

    /**
     * Parser run last by {@link #parsePolicyFile(String)}.
     *
     * @param jsonBuff The Json string buffer.
     * @return 0 - parse success, other value - parse fail.
     */
    public abstract int parseServiceSection(String jsonBuff);

}
