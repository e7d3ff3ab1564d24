// Base of the stand-ins for the outside Flutter plugins that GeneratedPluginRegistrant adds: each keeps the binding it was attached with, nothing more.
package unnamed;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public abstract class OutsidePlugin implements FlutterPlugin {
    public FlutterPluginBinding binding;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        this.binding = binding;
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        this.binding = null;
    }
}
