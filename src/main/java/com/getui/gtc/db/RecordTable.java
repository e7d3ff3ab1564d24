/*
 * Describes one table for AbstractTable by returning its name and its creation SQL, and adds no
 * queries or cache of its own.
 */
package com.getui.gtc.db;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.db.AbstractTable;

public class RecordTable extends AbstractTable {

    @Override
    public String getTableName() {
        return StringDecryptor._se_v1("").intern();
    }

    @Override
    public String createSql() {
        return StringDecryptor._se_v1("").intern();
    }

}
