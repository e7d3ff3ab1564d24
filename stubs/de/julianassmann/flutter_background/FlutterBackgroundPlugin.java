// Stand-in for the outside Flutter plugin FlutterBackgroundPlugin that GeneratedPluginRegistrant adds.
package de.julianassmann.flutter_background;

import unnamed.OutsidePlugin;

public class FlutterBackgroundPlugin extends OutsidePlugin {
}
