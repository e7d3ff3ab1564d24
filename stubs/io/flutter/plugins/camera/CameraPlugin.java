// Stand-in for the outside Flutter plugin CameraPlugin that GeneratedPluginRegistrant adds.
package io.flutter.plugins.camera;

import unnamed.OutsidePlugin;

public class CameraPlugin extends OutsidePlugin {
}
