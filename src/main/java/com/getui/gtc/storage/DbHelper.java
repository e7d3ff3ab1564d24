/*
 * Holder lazily creates one DbHelper under a lock, and its ConfigTable is built with the
 * GtcProvider context at that moment.
 */
package com.getui.gtc.storage;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.db.ConfigTable;

public final class DbHelper {
    public final ConfigTable configTable = new ConfigTable(GtcProvider.context());

    public static final class Holder {
        private static DbHelper instance;

        public static synchronized DbHelper getInstance() {
            if (instance == null) instance = new DbHelper();
            return instance;
        }
    }
}
