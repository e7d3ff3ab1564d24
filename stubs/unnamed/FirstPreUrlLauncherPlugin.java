// Stand-in for the outside Flutter plugin FirstPreUrlLauncherPlugin that GeneratedPluginRegistrant adds.
package unnamed;

public class FirstPreUrlLauncherPlugin extends OutsidePlugin {
}
