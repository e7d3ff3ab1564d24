// Stand-in for the outside Flutter plugin FirstPreVideoPlayerPlugin that GeneratedPluginRegistrant adds.
package unnamed;

public class FirstPreVideoPlayerPlugin extends OutsidePlugin {
}
