// Stand-in for the outside Flutter plugin SharedPreferencesPlugin that GeneratedPluginRegistrant adds.
package io.flutter.plugins.sharedpreferences;

import unnamed.OutsidePlugin;

public class SharedPreferencesPlugin extends OutsidePlugin {
}
