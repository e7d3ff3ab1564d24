// Stand-in for the outside Flutter plugin PathProviderPlugin that GeneratedPluginRegistrant adds.
package io.flutter.plugins.pathprovider;

import unnamed.OutsidePlugin;

public class PathProviderPlugin extends OutsidePlugin {
}
