/*
 * A Builder collects the query intent and component type, a package whitelist, and the trusted
 * signature hashes for each package. It hands all of them to ComponentVerifier and picks one
 * package from the results. Each VerifyResult is ranked by packing whitelist match, meta-data
 * match, manufacturer match and score into one long. A higher field then outweighs any value of
 * the lower ones, as long as each value fits below the next field's bit.
 */
package com.huawei.appgallery.serviceverifykit.api;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ComponentVerifier;
import unnamed.VerifyResult;

/**
 * Finds the best installed package whose component answers an intent and whose signature is trusted.
 */
public class ServiceVerifyKit {

    /**
     * A meta-data entry (key, value) a component must carry.
     */
    public static class MetaDataEntry {
        private final String key;
        private final String value;

        public MetaDataEntry(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    public static class Builder {
        public enum ComponentType {
            ACTIVITY, BROADCAST, SERVICE
        }

        private Context context;
        private Intent intent;
        private ComponentType componentType;
        /**
         * Starts empty; setWhitelist replaces it with the caller's list object itself.
         */
        private List<String> whitelist = new ArrayList<>();
        /**
         * Maps each package name to every hash added for it, in the order they were added.
         */
        private final Map<String, String[]> allowedSignatures = new HashMap<>();
        /**
         * Every package that gets a signature gets priority 0 here; nothing in the builder sets
         * any other value.
         */
        private final Map<String, Integer> priorities = new HashMap<>();

        public Builder setContext(Context ctx) {
            context = ctx;
            return this;
        }

        public Builder setIntent(Intent queryIntent, ComponentType type) {
            intent = queryIntent;
            componentType = type;
            return this;
        }

        public Builder setWhitelist(List<String> packages) {
            whitelist = packages;
            return this;
        }

        /**
         * Trusts the signing-certificate hash for the package.
         */
        public Builder addSignature(String packageName, String signatureHash) {
            String[] old = allowedSignatures.get(packageName);
            // Grows the array by one per call: the first call gives [h1], the second [h1, h2]; a
            // repeated hash is kept as a duplicate.
            String[] hashes = old == null ? new String[1] : java.util.Arrays.copyOf(old, old.length + 1);
            hashes[hashes.length - 1] = signatureHash;
            allowedSignatures.put(packageName, hashes);
            // Putting only when the key is absent keeps an existing priority on repeat calls for
            // the same package.
            if (!priorities.containsKey(packageName)) {
                priorities.put(packageName, 0);
            }
            return this;
        }

        /**
         * @return the package of the best verified component, or null when none is verified
         */
        public String getVerifiedPackage() {
            ComponentVerifier verifier = new ComponentVerifier(context);
            // Only the action, signatures, priorities, whitelist, an empty meta-data list, the
            // intent and the component type carry values; every other argument is null or 0. A
            // null intent also makes the action null.
            verifier.configure(intent == null ? null : intent.getAction(), null, null, null, null,
                allowedSignatures, priorities, 0, whitelist, new ArrayList<ServiceVerifyKit.MetaDataEntry>(), 0,
                null, null, intent, componentType);
            List<VerifyResult> results = verifier.queryVerifiedApps();
            // A null list means nothing was verified; an empty list falls through to the same null
            // result below.
            if (results == null) {
                return null;
            }
            VerifyResult best = null;
            for (VerifyResult r : results) {
                // Uses a strict greater-than, so on a tie the earlier result is kept.
                if (best == null || rank(r) > rank(best)) {
                    best = r;
                }
            }
            return best == null ? null : best.packageName;
        }

        private static long rank(VerifyResult r) {
            // Example: whitelist 1, meta-data 0, manufacturer 0, score 5 gives 2^40 + 2^34 + 5.
            // Whitelist 0, meta-data 1, manufacturer 1, score 100 gives 2^36 + 2^35 + 100. The
            // first is larger, so a whitelist match wins.
            return ((long) r.whitelistMatched << 40) + ((long) r.metaDataMatched << 36)
                + ((long) (r.manufacturerMatch + 1) << 34) + r.score;
        }
    }
}
