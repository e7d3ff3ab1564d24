// Stand-in for the outside Flutter plugin MapLauncherPlugin that GeneratedPluginRegistrant adds.
package com.alexmiller.map_launcher;

import unnamed.OutsidePlugin;

public class MapLauncherPlugin extends OutsidePlugin {
}
