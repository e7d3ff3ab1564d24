// Stand-in for the outside Flutter plugin FilePickerPlugin that GeneratedPluginRegistrant adds.
package com.mr.flutter.plugin.filepicker;

import unnamed.OutsidePlugin;

public class FilePickerPlugin extends OutsidePlugin {
}
