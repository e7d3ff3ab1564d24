// Stand-in for the outside Flutter plugin ThirdPreCameraPlugin that GeneratedPluginRegistrant adds.
package unnamed;

public class ThirdPreCameraPlugin extends OutsidePlugin {
}
