/*
 * Supplies AbstractDb with this database's name and a schema version that is fixed at 1.
 */
package com.getui.gtc.db;

import apkmanager.stringen.v1.StringDecryptor;

import com.getui.gtc.base.db.AbstractDb;

public class GtcDatabase extends AbstractDb {

    @Override
    public String getDbName() {
        return StringDecryptor._se_v1("").intern();
    }

    @Override
    public int getVersion() {
        return 1;
    }

}
