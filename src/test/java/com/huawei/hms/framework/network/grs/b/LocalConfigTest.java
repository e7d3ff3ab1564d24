package com.huawei.hms.framework.network.grs.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalConfigTest {
    // every key of the config format is hidden, so all of them are ""
    private static final String DETAIL = "{\"\":{\"ROOT\":\"https://store.example\"}}";
    private static final String SERVICE = "{\"\":[" + DETAIL + "]}";

    @Test
    public void parsesCountryRulesAppAndServices() throws Exception {
        AppLocalConfig config = new AppLocalConfig(RuntimeEnvironment.getApplication(), true);
        // the config asset's name is hidden, so nothing was loaded and lookups give null
        assertFalse(config.isLoaded());

        assertEquals(0, config.parseCountryGroups("{\"\":[{\"\":[\"DE\",\"FR\"]}]}"));
        GrsBaseInfo info = new GrsBaseInfo();
        info.setSerCountry("DE");
        info.setRegCountry("US");
        config.applyCountryRules(info);
        assertEquals("[\"DE\",\"FR\"]", config.countryRuleValues.get("DE"));
        assertNull(config.countryRuleValues.get("US"));
        assertEquals(-1, config.parseCountryGroups("{\"\":[{\"\":[]}]}"));
        assertEquals(-1, config.parseCountryGroups("{}"));

        assertEquals(0, config.parseApplication("{\"\":[{\"\":[" + SERVICE + "]}]}"));
        assertEquals(1, config.getServiceNames().size());
        String serviceName = config.getServiceNames().iterator().next();
        // a detail is named by its hidden name key, which here is its own URL object
        String detailName = new JSONObject("{\"ROOT\":\"https://store.example\"}").toString();
        assertEquals("https://store.example", config.getParsedConfig().getService(serviceName).getDetail(detailName).getUrls().get("ROOT"));
        assertEquals(-1, config.parseApplication("{\"\":[{\"\":[]}]}"));
        assertEquals(-1, config.parseApplication("not json"));
    }
}
