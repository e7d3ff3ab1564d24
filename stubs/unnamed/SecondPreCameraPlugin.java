// Stand-in for the outside Flutter plugin SecondPreCameraPlugin that GeneratedPluginRegistrant adds.
package unnamed;

public class SecondPreCameraPlugin extends OutsidePlugin {
}
