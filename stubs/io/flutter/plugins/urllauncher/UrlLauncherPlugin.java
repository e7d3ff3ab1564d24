// Stand-in for the outside Flutter plugin UrlLauncherPlugin that GeneratedPluginRegistrant adds.
package io.flutter.plugins.urllauncher;

import unnamed.OutsidePlugin;

public class UrlLauncherPlugin extends OutsidePlugin {
}
