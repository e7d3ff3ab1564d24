// Stand-in for the outside Flutter plugin ImagePickerPlugin that GeneratedPluginRegistrant adds.
package io.flutter.plugins.imagepicker;

import unnamed.OutsidePlugin;

public class ImagePickerPlugin extends OutsidePlugin {
}
