// Stand-in for the outside Flutter plugin SecondPreUrlLauncherPlugin that GeneratedPluginRegistrant adds.
package unnamed;

public class SecondPreUrlLauncherPlugin extends OutsidePlugin {
}
