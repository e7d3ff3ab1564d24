/*
 * Holds the country type keywords that CountryResolver accepts; the set is filled once at
 * construction and exposed through COUNTRY_TYPES as an unmodifiable wrapper.
 */
package com.huawei.hms.framework.network.grs.b;

import apkmanager.stringen.v1.H73bbfddb;

import java.util.HashSet;

// Fixed set of recognised country type keywords.
final class CountryTypeSet extends HashSet<String> {
    public CountryTypeSet(int initialCapacity) {
        super(initialCapacity);
        add(H73bbfddb._se_v1("").intern());
        add(H73bbfddb._se_v1("").intern());
        add(H73bbfddb._se_v1("").intern());
        add(H73bbfddb._se_v1("").intern());
    }
}
