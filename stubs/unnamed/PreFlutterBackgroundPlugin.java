// Stand-in for the outside Flutter plugin PreFlutterBackgroundPlugin that GeneratedPluginRegistrant adds.
package unnamed;

public class PreFlutterBackgroundPlugin extends OutsidePlugin {
}
