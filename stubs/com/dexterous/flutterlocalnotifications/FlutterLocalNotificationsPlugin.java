// Stand-in for the outside Flutter plugin FlutterLocalNotificationsPlugin that GeneratedPluginRegistrant adds.
package com.dexterous.flutterlocalnotifications;

import unnamed.OutsidePlugin;

public class FlutterLocalNotificationsPlugin extends OutsidePlugin {
}
