// Stand-in for the outside Flutter plugin InAppWebViewFlutterPlugin that GeneratedPluginRegistrant adds.
package com.pichillilorenzo.flutter_inappwebview;

import unnamed.OutsidePlugin;

public class InAppWebViewFlutterPlugin extends OutsidePlugin {
}
