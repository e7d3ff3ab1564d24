// Stand-in for the Flutter embedding's plugin registry (the host): keeps each plugin once, in the order added.
package io.flutter.embedding.engine.plugins;

import java.util.List;

public interface PluginRegistry {
    void add(FlutterPlugin plugin);

    boolean has(Class<? extends FlutterPlugin> pluginClass);

    /** The attached plugins in the order they were added. */
    List<FlutterPlugin> attached();
}
