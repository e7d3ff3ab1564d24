// Stand-in for the outside Flutter plugin FlutterOpenimSdkPlugin that GeneratedPluginRegistrant adds.
package io.openim.flutter_openim_sdk;

import unnamed.OutsidePlugin;

public class FlutterOpenimSdkPlugin extends OutsidePlugin {
}
