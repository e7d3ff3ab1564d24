// Stand-in for the outside Flutter plugin FirstPreCameraPlugin that GeneratedPluginRegistrant adds.
package unnamed;

public class FirstPreCameraPlugin extends OutsidePlugin {
}
