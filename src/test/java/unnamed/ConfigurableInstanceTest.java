/*
 * Robolectric tests for ConfigurableInstance. Plugin classes are read from the meta-data of a
 * registered ServiceDiscovery service, ordered by priority and placed into instances kept by
 * identifier. setUp clears the static plugin list and instance map, then registers the service
 * with five entries, two of which name loadable classes with valid priorities. The second test
 * also checks that the custom services in the options go into an instance, and that region
 * resolvers read the region's option.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.huawei.agconnect.core.ServiceDiscovery;
import com.pushsdk.MainActivity;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigurableInstanceTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Both statics outlive a single test, so they are reset before the service is registered.
        ConfigurableInstance.pluginList = null;
        ConfigurableInstance.instances.clear();
        ServiceInfo info = new ServiceInfo();
        info.packageName = context.getPackageName();
        info.name = ServiceDiscovery.class.getName();
        info.applicationInfo = context.getApplicationInfo();
        info.metaData = new Bundle();
        info.metaData.putString("Q", "");      // default priority 1000
        info.metaData.putString("P5", "");     // class P, priority 5
        info.metaData.putString("W", "");      // no such class
        info.metaData.putString("xy", "");     // priority not a number
        info.metaData.putString("R", "other"); // value not the marker
        // Registers the service under the app's own package so start-up can find it through the
        // package manager.
        shadowOf(context.getPackageManager()).addOrUpdateService(info);
    }

    @Test
    public void startCollectsPluginsByPriorityAndKeepsTheDefaultInstance() {
        // Building MainActivity runs start-up, which fills pluginList from the service's
        // meta-data.
        Robolectric.buildActivity(MainActivity.class).setup();

        List<Plugin> plugins = ConfigurableInstance.pluginList;
        assertEquals(2, plugins.size());
        // P at priority 5 sorts before Q at the default 1000, so lower numbers come first; W, xy
        // and R are left out.
        assertEquals("P", plugins.get(0).implementation.getName());
        assertEquals("Q", plugins.get(1).implementation.getName());

        Instance instance = ConfigurableInstance.getDefaultInstance();
        assertNotNull(instance);
        assertEquals(2, ((ConfigurableInstance) instance).pluginSet.plugins.size());
        // the loader tolerates the missing config asset
        assertNull(instance.getConfig().getString("anything"));
    }

    @Test
    public void instancesAreKeptByIdentifierAndCustomServicesRegistered() {
        ConfigurableInstance.initializeWithConfig(context, options("a", Region.TERTIARY, "v"));
        Instance first = ConfigurableInstance.getExistingInstance("a");
        // With false, an existing identifier returns the stored instance even though the options
        // differ.
        assertSame(first, ConfigurableInstance.getOrCreateInstance(options("a", Region.PRIMARY, "w"), false));
        // With true, a new instance replaces the stored one.
        Instance replaced = ConfigurableInstance.getOrCreateInstance(options("a", Region.PRIMARY, "w"), true);
        assertTrue(replaced != first);
        assertNull(ConfigurableInstance.getExistingInstance("b"));
        // The single custom service from the options ends up in secondarySet.
        assertEquals(1, ((ConfigurableInstance) replaced).secondarySet.plugins.size());

        // both region resolvers sit under the same hidden key; each reads the region's option
        assertEquals("v", ResolverRegistry.resolvers.get("").resolve(options("c", Region.QUATERNARY, "v")));
    }

    /**
     * Test options: one custom plugin mapping Runnable to Thread, the given identifier and region,
     * and the same value for every getString key.
     */
    private static CustomServiceOptions options(final String id, final Region region, final String value) {
        return new CustomServiceOptions() {
            @Override
            public List<Plugin> getCustomServices() {
                return Collections.singletonList(new Plugin(Runnable.class, Thread.class));
            }

            @Override
            public String getIdentifier() {
                return id;
            }

            @Override
            public Region getRegion() {
                return region;
            }

            @Override
            public String getString(String key) {
                return value;
            }
        };
    }
}
