// Stand-in for the outside Flutter plugin ThirdPreUrlLauncherPlugin that GeneratedPluginRegistrant adds.
package unnamed;

public class ThirdPreUrlLauncherPlugin extends OutsidePlugin {
}
