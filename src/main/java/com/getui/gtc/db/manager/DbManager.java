/*
 * Lazily creates one process-wide DbManager whose DataStore is built from the GtcProvider context
 * on the first getInstance call.
 */
package com.getui.gtc.db.manager;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.db.DataStore;

public final class DbManager {
    private static DbManager instance;
    public final DataStore dataStore = new DataStore(GtcProvider.context());

    public static synchronized DbManager getInstance() {
        if (instance == null) instance = new DbManager();
        return instance;
    }
}
