// Stand-in for the outside Flutter plugin SecondPreVideoPlayerPlugin that GeneratedPluginRegistrant adds.
package unnamed;

public class SecondPreVideoPlayerPlugin extends OutsidePlugin {
}
