/*
 * Tests UrlQueryTask against a fake ContentProvider registered under the authority
 * vendor.store.country, which answers every query with one row holding "DE". doInBackground is
 * called directly on the test thread. A successful query returns the country, puts it into
 * OtaConfig as the service country and saves a time under the given key in ConfigStore. Queries to
 * an unregistered authority or an empty URI return null and save no time.
 */
package com.huawei.updatesdk.support.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.huawei.updatesdk.service.otaupdate.OtaConfig;
import com.huawei.updatesdk.support.app.context.ContextHolder;
import com.huawei.updatesdk.support.storage.ConfigStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UrlQueryTaskTest {
    /**
     * Public and static so Robolectric can create it by reflection when the provider is set up.
     */
    public static class CountryProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // the country column's name is hidden: ""
            MatrixCursor cursor = new MatrixCursor(new String[] {""});
            cursor.addRow(new Object[] {"DE"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void queriesCountryAndStoresItWithTheQueryTime() {
        ContextHolder.getInstance().init(RuntimeEnvironment.getApplication());
        // Registers the fake under the authority used in the content URIs below; query never looks
        // at the /c path.
        Robolectric.setupContentProvider(CountryProvider.class, "vendor.store.country");
        // Taken before the query so the saved time can be bounded on both sides.
        long before = System.currentTimeMillis();

        assertEquals("DE", new UrlQueryTask("content://vendor.store.country/c", "k").doInBackground());
        assertEquals("DE", OtaConfig.getInstance().getServiceCountry());
        // the country is not the server address: that stays under its own key
        assertNull(ConfigStore.getInstance().getServerAddress("k"));
        long saved = ConfigStore.getInstance().getSavedTime("k");
        // The saved time lies between the moments before and after the query, so it was written by
        // this query and is not a stale value.
        assertEquals(true, saved >= before && saved <= System.currentTimeMillis());

        assertNull(new UrlQueryTask("content://nobody.here/c", "n").doInBackground());
        assertNull(new UrlQueryTask("", "n").doInBackground());
        // Key "n" reads back 0, so neither failed query recorded a time.
        assertEquals(0, ConfigStore.getInstance().getSavedTime("n"));
    }
}
