/*
 * Holds string keys built by joining a shared prefix with fixed suffixes, in two nested groups.
 * Static initialization order decides their values: prefix is read only when each nested class is
 * first initialized, so changing prefix later leaves keys already built unchanged. PrimaryStrings
 * derives three keys from baseKey, and SecondaryStrings derives segment2 to segment37 from
 * segment1 in its static block.
 */
package com.igexin.push.util;

import apkmanager.stringen.v1.H73bbfddb;

public final class DimKeys {

    /**
     * Public and mutable; a new value affects a nested group only if it is assigned before that
     * group's class is first used.
     */
    public static String prefix = "";

    public static final class PrimaryStrings {

        /**
         * Java initializes static fields in textual order, so baseKey must stay above the three
         * keys that read it.
         */
        public static String baseKey = prefix + H73bbfddb._se_v1("").intern();

        /**
         * Each key stores the concatenated value from initialization; reassigning baseKey
         * afterwards does not change keyOne, keyTwo or keyThree.
         */
        public static String keyOne = baseKey + H73bbfddb._se_v1("").intern();

        public static String keyTwo = baseKey + H73bbfddb._se_v1("").intern();

        public static String keyThree = baseKey + H73bbfddb._se_v1("").intern();
    }

    public static final class SecondaryStrings {

        /**
         * Field initializers run in textual order before the static block below, so segment1 is
         * already set when the block reads it.
         */
        public static String segment1 = prefix + H73bbfddb._se_v1("").intern();

        /**
         * These stay null only until the static block runs, and any access to SecondaryStrings
         * runs that block first, so readers see them assigned.
         */
        public static String segment2;
        public static String segment3;
        public static String segment4;
        public static String segment5;
        public static String segment6;
        public static String segment7;
        public static String segment8;
        public static String segment9;
        public static String segment10;
        public static String segment11;
        public static String segment12;
        public static String segment13;
        public static String segment14;
        public static String segment15;
        public static String segment16;
        public static String segment17;
        public static String segment18;
        public static String segment19;
        public static String segment20;
        public static String segment21;
        public static String segment22;
        public static String segment23;
        public static String segment24;
        public static String segment25;
        public static String segment26;
        public static String segment27;
        public static String segment28;
        public static String segment29;
        public static String segment30;
        public static String segment31;
        public static String segment32;
        public static String segment33;
        public static String segment34;
        public static String segment35;
        public static String segment36;
        public static String segment37;

        static {
            // Each of the 36 derived keys is segment1 plus its own suffix; they copy segment1's
            // value at this moment, so later changes to segment1 do not carry over.
            segment2 = segment1 + H73bbfddb._se_v1("").intern();
            segment3 = segment1 + H73bbfddb._se_v1("").intern();
            segment4 = segment1 + H73bbfddb._se_v1("").intern();
            segment5 = segment1 + H73bbfddb._se_v1("").intern();
            segment6 = segment1 + H73bbfddb._se_v1("").intern();
            segment7 = segment1 + H73bbfddb._se_v1("").intern();
            segment8 = segment1 + H73bbfddb._se_v1("").intern();
            segment9 = segment1 + H73bbfddb._se_v1("").intern();
            segment10 = segment1 + H73bbfddb._se_v1("").intern();
            segment11 = segment1 + H73bbfddb._se_v1("").intern();
            segment12 = segment1 + H73bbfddb._se_v1("").intern();
            segment13 = segment1 + H73bbfddb._se_v1("").intern();
            segment14 = segment1 + H73bbfddb._se_v1("").intern();
            segment15 = segment1 + H73bbfddb._se_v1("").intern();
            segment16 = segment1 + H73bbfddb._se_v1("").intern();
            segment17 = segment1 + H73bbfddb._se_v1("").intern();
            segment18 = segment1 + H73bbfddb._se_v1("").intern();
            segment19 = segment1 + H73bbfddb._se_v1("").intern();
            segment20 = segment1 + H73bbfddb._se_v1("").intern();
            segment21 = segment1 + H73bbfddb._se_v1("").intern();
            segment22 = segment1 + H73bbfddb._se_v1("").intern();
            segment23 = segment1 + H73bbfddb._se_v1("").intern();
            segment24 = segment1 + H73bbfddb._se_v1("").intern();
            segment25 = segment1 + H73bbfddb._se_v1("").intern();
            segment26 = segment1 + H73bbfddb._se_v1("").intern();
            segment27 = segment1 + H73bbfddb._se_v1("").intern();
            segment28 = segment1 + H73bbfddb._se_v1("").intern();
            segment29 = segment1 + H73bbfddb._se_v1("").intern();
            segment30 = segment1 + H73bbfddb._se_v1("").intern();
            segment31 = segment1 + H73bbfddb._se_v1("").intern();
            segment32 = segment1 + H73bbfddb._se_v1("").intern();
            segment33 = segment1 + H73bbfddb._se_v1("").intern();
            segment34 = segment1 + H73bbfddb._se_v1("").intern();
            segment35 = segment1 + H73bbfddb._se_v1("").intern();
            segment36 = segment1 + H73bbfddb._se_v1("").intern();
            segment37 = segment1 + H73bbfddb._se_v1("").intern();
        }
    }

}
