package unnamed;

import android.content.Context;

import java.util.List;

/**
 * Named in the ServiceDiscovery meta-data; created by ServiceLoader, which gathers its plugins.
 */
public interface ServiceProvider {
    void init(Context context);

    List<Plugin> getPlugins(Context context);
}
