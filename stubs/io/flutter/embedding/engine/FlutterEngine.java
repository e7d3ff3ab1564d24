// Stand-in for the Flutter engine (the host): no Dart VM, only the plugin registry that attaches each plugin it is given.
package io.flutter.embedding.engine;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;

public class FlutterEngine {
    private final PluginRegistry plugins;

    public FlutterEngine(Context context) {
        FlutterPlugin.FlutterPluginBinding binding =
                new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), this);
        plugins = new PluginRegistry() {
            private final List<FlutterPlugin> list = new ArrayList<>();

            @Override
            public void add(FlutterPlugin plugin) {
                // A second plugin of an already registered class is skipped silently here.
                // Flutter's registry also skips it but logs a warning.
                if (has(plugin.getClass())) {
                    return;
                }
                list.add(plugin);
                plugin.onAttachedToEngine(binding);
            }

            @Override
            public boolean has(Class<? extends FlutterPlugin> pluginClass) {
                for (FlutterPlugin p : list) {
                    if (p.getClass() == pluginClass) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public List<FlutterPlugin> attached() {
                return new ArrayList<>(list);
            }
        };
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }
}
