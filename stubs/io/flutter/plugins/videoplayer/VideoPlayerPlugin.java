// Stand-in for the outside Flutter plugin VideoPlayerPlugin that GeneratedPluginRegistrant adds.
package io.flutter.plugins.videoplayer;

import unnamed.OutsidePlugin;

public class VideoPlayerPlugin extends OutsidePlugin {
}
