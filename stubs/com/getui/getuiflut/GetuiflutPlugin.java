// Stand-in for the outside Flutter plugin GetuiflutPlugin that GeneratedPluginRegistrant adds.
package com.getui.getuiflut;

import unnamed.OutsidePlugin;

public class GetuiflutPlugin extends OutsidePlugin {
}
