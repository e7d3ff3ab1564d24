/*
 * Indexes plugins in a HashMap by the interface they serve. A later plugin for the same interface
 * replaces an earlier one, and a null list adds nothing.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plugins of an instance by the interface they serve.
 */
public class Registry {
    public final Map<Class<?>, Plugin> plugins = new HashMap<>();

    public Registry(List<Plugin> list) {
        register(list);
    }

    public void register(List<Plugin> list) {
        if (list == null) {
            return;
        }
        for (Plugin plugin : list) {
            plugins.put(plugin.serviceInterface, plugin);
        }
    }
}
