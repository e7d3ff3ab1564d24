// Stand-in for the outside Flutter plugin FlutterWebRTCPlugin that GeneratedPluginRegistrant adds.
package com.cloudwebrtc.webrtc;

import unnamed.OutsidePlugin;

public class FlutterWebRTCPlugin extends OutsidePlugin {
}
