/*
 * Parses a local JSON configuration into the models held by the base class: the application name
 * and timestamp, the country rule groups, and one ServiceConfig per service with its endpoints and
 * rule groups. The constructor stores isV2 and calls checkAndLoad with the application context,
 * and only a 0 result marks the data as loaded. Every JSON key, log tag and log message comes from
 * StringDecryptor rather than a literal. parseVersion3 shares the serviceNames set across calls to
 * skip services it has already seen, uses isV2 to decide whether to parse their details, and calls
 * parseServiceList for each service's rule groups.
 */
package com.huawei.hms.framework.network.grs.parser;

import android.content.Context;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.local.model.ApplicationConfig;
import com.huawei.hms.framework.network.grs.local.model.RuleGroup;
import com.huawei.hms.framework.network.grs.local.model.ServiceConfig;
import com.huawei.hms.framework.network.grs.local.model.ServiceEndpoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地json配置数据解析类
 *
 */
public class LocalJsonParser extends LocalGrsBase {

    /**
     * 构造LocalJsonParser实例
     *
     * @param applicationContext       application context
     * @param isV2             为true时解析各服务的详细配置
     */
    public LocalJsonParser(Context applicationContext, boolean isV2) {
        // parseVersion3 reads isV2, so the flag is assigned before checkAndLoad so it is already
        // set for any parsing that runs during loading.
        this.isV2 = isV2;
        int ret = checkAndLoad(StringDecryptor._se_v1("").intern(), applicationContext, false);
        // Any non-zero result leaves loaded unchanged.
        if (ret == 0 /*0：表示成功*/) {
            loaded = true;
        }
    }

    @Override
    public int parseVersion1(String jsonStr) {
        // localModel is replaced before any check, so a failed parse still discards the previous
        // model and leaves a new one without a name or timestamp.
        localModel = new ApplicationConfig();
        JSONObject rootObj;
        // Each required field is read in its own try block, so the first missing or wrong-typed
        // member logs a warning and returns -1 at once.
        try {
            rootObj = new JSONObject(jsonStr);
        } catch (JSONException e) {
            Logger.w(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), e);
            return -1;
        }

        JSONObject dataObj;
        try {
            String set = StringDecryptor._se_v1("").intern();
            dataObj = rootObj.getJSONObject(set);
        } catch (JSONException e) {
            Logger.w(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), e);
            return -1;
        }

        String name;
        try {
            String set = StringDecryptor._se_v1("").intern();
            name = dataObj.getString(set); //element can't omitted.
        } catch (JSONException e) {
            Logger.w(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), e);
            return -1;
        }

        long timestamp;
        try {
            String set = StringDecryptor._se_v1("").intern();
            // org.json's getLong accepts both JSON numbers and numeric strings.
            timestamp = dataObj.getLong(set); //element can't omitted.
        } catch (JSONException e) {
            Logger.w(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), e);
            return -1;
        }

        JSONArray serviceArr;
        try {
            String set = StringDecryptor._se_v1("").intern();
            // Only the presence and size of this array are checked; its entries are not parsed
            // here.
            serviceArr = dataObj.getJSONArray(set); //element can't omitted.
        } catch (JSONException e) {
            Logger.w(StringDecryptor._se_v1("").intern(), StringDecryptor._se_v1("").intern(), e);
            return -1;
        }
        // Name and timestamp are stored before the emptiness check, so an empty array still leaves
        // them set while the method returns -1.
        localModel.setName(name);
        localModel.setTimestamp(timestamp);
        // For example, an array with 0 entries gives -1 and one with 3 entries gives 0.
        if (serviceArr == null || serviceArr.length() == 0) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * 解析指定json对象中的service列表
     *
     * @param serviceArr         未使用
     * @param serviceListObj     待解析的json对象
     * @return 解析结果；任一项缺少列表或解析出错时返回空列表
     */
    public List<RuleGroup> parseServiceList(JSONArray serviceArr, JSONObject serviceListObj) {
        String arrayKey = StringDecryptor._se_v1("").intern();
        String tag = StringDecryptor._se_v1("").intern();
        // A null or empty object yields an empty list rather than null, so callers can store the
        // result directly.
        if (serviceListObj == null || serviceListObj.length() == 0) {
            return new ArrayList<>();
        }

        try {
            // Groups are added in the order the JSONObject's key iterator returns them.
            List<RuleGroup> serviceList = new ArrayList<>(16);
            Iterator<String> serviceTags = serviceListObj.keys();
            while (serviceTags.hasNext()) {
                String serviceName = serviceTags.next();
                RuleGroup serviceObject = new RuleGroup();
                serviceObject.setName(serviceName);

                JSONObject groupObj = serviceListObj.getJSONObject(serviceName);
                String descriptionKey = StringDecryptor._se_v1("").intern();
                // Description and remark are required; a missing one throws JSONException, which
                // the handler below turns into an empty list.
                serviceObject.setDescription(groupObj.getString(descriptionKey)); //element can't omitted.
                String remarkKey = StringDecryptor._se_v1("").intern();
                serviceObject.setRemark(groupObj.getString(remarkKey)); //element can't omitted.

                JSONArray memberArr = null;
                String fallbackArrayKey = StringDecryptor._se_v1("").intern();
                // The primary member-array key is tried first, then the fallback key; if neither
                // is present, a warning is logged and memberArr stays null.
                if (groupObj.has(arrayKey)) {
                    memberArr = groupObj.getJSONArray(arrayKey);
                } else if (groupObj.has(fallbackArrayKey)) {
                    memberArr = groupObj.getJSONArray(fallbackArrayKey);
                } else {
                    String ss = StringDecryptor._se_v1("").intern();
                    Logger.w(tag, ss);
                }
                // The HashSet drops duplicate members, so ["a","a","b"] becomes {a, b}.
                Set<String> members = new HashSet<>(16);
                // One group without members discards all groups parsed so far; for example, group
                // A with 2 members followed by group B with none returns an empty list.
                if (memberArr == null || memberArr.length() == 0) {
                    return new ArrayList<>();
                }

                for (int i = 0; i < memberArr.length(); i++) {
                    // Every member must be a JSON string for this cast to succeed.
                    String member = (String) memberArr.get(i);
                    members.add(member);
                }
                serviceObject.setMembers(members);
                serviceList.add(serviceObject);
            }
            return serviceList;

        } catch (JSONException e) {
            Logger.w(tag, StringDecryptor._se_v1("").intern(), e);
        }
        return new ArrayList<>();
    }

    @Override
    public int parseVersion2(String jsonStr) {
        String arrayKey = StringDecryptor._se_v1("").intern();
        String rulesKey = StringDecryptor._se_v1("").intern();
        String tag = StringDecryptor._se_v1("").intern();
        int ret = -1;
        // countryRules is reset on each call, so after a later failure it still holds the groups
        // added before the failure.
        countryRules = new ArrayList<>(16);
        try {
            JSONObject rootObj = new JSONObject(jsonStr);
            String fallbackRulesKey = StringDecryptor._se_v1("").intern();
            JSONObject ruleObj = null;
            // The rules object is taken from the primary key, then from the fallback key; if
            // neither exists, an error is logged and the null check below returns -1.
            if (rootObj.has(rulesKey)) {
                ruleObj = rootObj.getJSONObject(rulesKey);
            } else if (rootObj.has(fallbackRulesKey)) {
                ruleObj = rootObj.getJSONObject(fallbackRulesKey);
            } else {
                String ss = StringDecryptor._se_v1("").intern();
                Logger.e(tag, ss);
            }

            // Once the root JSON is parsed, success is the default, so an empty rules object
            // returns 0 with no rules.
            ret = 0;
            if (ruleObj == null) {
                return -1;
            } else if (ruleObj.length() == 0) {
                return ret;
            } else {
                Iterator<String> ruleNameIt = ruleObj.keys();
                while (ruleNameIt.hasNext()) {
                    String ruleName = ruleNameIt.next();
                    RuleGroup localMod = new RuleGroup();
                    localMod.setName(ruleName);
                    JSONObject ruleInfoObj = ruleObj.getJSONObject(ruleName);
                    String descriptionKey = StringDecryptor._se_v1("").intern();
                    localMod.setDescription(ruleInfoObj.getString(descriptionKey)); //element can't omitted.
                    String remarkKey = StringDecryptor._se_v1("").intern();
                    localMod.setRemark(ruleInfoObj.getString(remarkKey)); //element can't omitted.

                    JSONArray memberArr = null;
                    String fallbackArrayKey = StringDecryptor._se_v1("").intern();
                    if (ruleInfoObj.has(arrayKey)) {
                        memberArr = ruleInfoObj.getJSONArray(arrayKey);
                    } else if (ruleInfoObj.has(fallbackArrayKey)) {
                        memberArr = ruleInfoObj.getJSONArray(fallbackArrayKey);
                    } else {
                        Logger.w(tag, StringDecryptor._se_v1("").intern());
                    }

                    Set<String> memberSet = new HashSet<>(16);
                    // Unlike parseServiceList, a group without members fails the whole call with
                    // -1, but the groups already added remain in countryRules.
                    if (memberArr == null || memberArr.length() == 0) {
                        return -1;
                    } else {
                        for (int i = 0; i < memberArr.length(); i++) {
                            String member = (String) memberArr.get(i);
                            memberSet.add(member);
                        }
                        localMod.setMembers(memberSet);
                        countryRules.add(localMod);
                    }
                }
            }

        } catch (JSONException e) {
            Logger.w(tag, StringDecryptor._se_v1("").intern(), e);
            return -1;
        }

        return ret;
    }

    /**
     * 解析服务配置；已解析过的服务名会被跳过
     *
     * @param jsonStr        grs 配置文件
     * @return 成功返回0，失败返回-1
     */
    @Override
    public int parseVersion3(String jsonStr) {
        String nameKey = StringDecryptor._se_v1("").intern();
        String fallbackGroupKey = StringDecryptor._se_v1("").intern();
        String groupKey = StringDecryptor._se_v1("").intern();
        String tag = StringDecryptor._se_v1("").intern();
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject(jsonStr);
        } catch (JSONException e) {
            Logger.w(tag, StringDecryptor._se_v1("").intern(), e);
            return -1;
        }
        // The service-list object is kept alongside its key iterator so that each service's body
        // can be looked up by name in the loop below.
        Iterator<String> serNameIt = null;
        JSONObject serNameObj = null;
        try {
            String set = StringDecryptor._se_v1("").intern();
            JSONObject serListObj = rootObj.getJSONObject(set);
            serNameObj = serListObj;
            serNameIt = serListObj.keys();
        } catch (JSONException e) {
            Logger.w(tag, StringDecryptor._se_v1("").intern(), e);
            return -1;
        }

        try {
            while (serNameIt.hasNext()) {
                String serviceName = serNameIt.next();
                ServiceConfig localSerMod = new ServiceConfig();
                localSerMod.setName(serviceName);
                // serviceNames persists across calls, so a service already seen in this call or an
                // earlier one is skipped, and the first configuration to declare a service wins.
                if (serviceNames.contains(serviceName)) {
                    continue;
                } else {
                    serviceNames.add(serviceName);
                }

                // 仅在isV2时解析服务详情
                if (!isV2) {
                    continue;
                }
                JSONObject serviceObj = serNameObj.getJSONObject(serviceName);

                String descriptionKey = StringDecryptor._se_v1("").intern();
                // Description and the endpoint array are required; a missing one returns -1, while
                // services added earlier stay in localModel and the current name stays in
                // serviceNames.
                localSerMod.setDescription(serviceObj.getString(descriptionKey));

                String endpointArrayKey = StringDecryptor._se_v1("").intern();
                JSONArray endpointArr = serviceObj.getJSONArray(endpointArrayKey);

                for (int i = 0; i < endpointArr.length(); i++) {
                    // Each endpoint entry must be a JSON object for this cast to succeed.
                    JSONObject val = (JSONObject) endpointArr.get(i);

                    ServiceEndpoint localDetailMod = new ServiceEndpoint();
                    String fallbackNameKey = StringDecryptor._se_v1("").intern();
                    String endpointName;
                    // The endpoint name comes from the primary key, then the fallback key; if
                    // neither is present, a verbose log is written and a default name is used.
                    if (val.has(nameKey)) {
                        endpointName = val.getString(nameKey);
                    } else if (val.has(fallbackNameKey)) {
                        endpointName = val.getString(fallbackNameKey);
                    } else {
                        Logger.v(tag, StringDecryptor._se_v1("").intern());
                        endpointName = StringDecryptor._se_v1("").intern();
                    }
                    localDetailMod.setName(endpointName);

                    String paramsKey = StringDecryptor._se_v1("").intern();
                    // The params object is required; each of its values is read with getString and
                    // copied into a new map.
                    JSONObject valMap = val.getJSONObject(paramsKey);

                    HashMap<String, String> serParamsMap = new HashMap<String, String>(16);
                    Iterator<String> keyIt = valMap.keys();
                    while (keyIt.hasNext()) {
                        String key = keyIt.next();
                        serParamsMap.put(key, valMap.getString(key));
                    }

                    localDetailMod.setParams(serParamsMap);
                    // Endpoints are registered under their resolved name.
                    localSerMod.addEndpoint(localDetailMod.getName(), localDetailMod);
                }

                // Rule groups are optional; without either key, countryArr stays null and null is
                // stored, and malformed group data yields an empty list instead of failing the
                // service.
                List<RuleGroup> countryArr = null;
                if (serviceObj.has(groupKey)) {
                    countryArr = parseServiceList(null, serviceObj.getJSONObject(groupKey));
                } else if (serviceObj.has(fallbackGroupKey)) {
                    countryArr = parseServiceList(null, serviceObj.getJSONObject(fallbackGroupKey));
                } else {
                    Logger.v(tag, StringDecryptor._se_v1("").intern());
                }

                localSerMod.setRuleGroups(countryArr);
                // localModel is created on demand, so services can be added even when no earlier
                // step has created it.
                if (localModel == null) {
                    localModel = new ApplicationConfig();
                }
                localModel.addService(serviceName, localSerMod);
            }
        } catch (JSONException e) {
            Logger.w(tag, StringDecryptor._se_v1("").intern(), e);
            return -1;
        }

        // 0 is also returned when the service list has no entries or every service was already
        // seen.
        return 0;
    }
}
