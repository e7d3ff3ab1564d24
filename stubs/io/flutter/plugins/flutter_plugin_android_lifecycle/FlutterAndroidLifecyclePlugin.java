// Stand-in for the outside Flutter plugin FlutterAndroidLifecyclePlugin that GeneratedPluginRegistrant adds.
package io.flutter.plugins.flutter_plugin_android_lifecycle;

import unnamed.OutsidePlugin;

public class FlutterAndroidLifecyclePlugin extends OutsidePlugin {
}
