// Stand-in for the outside Flutter plugin LocalAuthPlugin that GeneratedPluginRegistrant adds.
package io.flutter.plugins.localauth;

import unnamed.OutsidePlugin;

public class LocalAuthPlugin extends OutsidePlugin {
}
