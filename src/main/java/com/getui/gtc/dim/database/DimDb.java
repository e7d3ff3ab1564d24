/*
 * Names the database and fixes its schema version at 1 for the AbstractDb base class.
 */
package com.getui.gtc.dim.database;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.db.AbstractDb;

public class DimDb extends AbstractDb {

    @Override
    public String getDbName() {
        return StringDecryptor._se_v1("").intern();
    }

    @Override
    public int getVersion() {
        return 1;
    }

}
