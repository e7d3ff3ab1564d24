// Stand-in for the outside Flutter plugin FlutterOpenimLiveAlertPlugin that GeneratedPluginRegistrant adds.
package io.openim.live.alert.flutter_openim_live_alert;

import unnamed.OutsidePlugin;

public class FlutterOpenimLiveAlertPlugin extends OutsidePlugin {
}
