/*
 * Checks JsonArrayMerger.merge, which joins the arrays held in two JSON strings into one without
 * repeated values.
 */
package com.huawei.hms.framework.network.grs.query;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonArrayMergerTest {
    @Test
    public void mergesBothSetsWithoutDuplicates() throws Exception {
        // the array key is hidden: ""
        String merged = JsonArrayMerger.merge("{\"\":[\"a\",\"b\"]}", "{\"\":[\"b\",\"c\"]}");
        JSONArray array = new JSONObject(merged).getJSONArray("");
        // Merging a, b with b, c gives three elements, so the shared b is kept once.
        assertEquals(3, array.length());
        // Identical inputs give back a single element, not a doubled array.
        assertEquals("{\"\":[\"a\"]}", JsonArrayMerger.merge("{\"\":[\"a\"]}", "{\"\":[\"a\"]}"));
        // An empty array merged with an empty string gives an empty string rather than a JSON
        // object.
        assertEquals("", JsonArrayMerger.merge("{\"\":[]}", ""));
    }
}
