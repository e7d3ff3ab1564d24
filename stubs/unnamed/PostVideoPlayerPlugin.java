// Stand-in for the outside Flutter plugin PostVideoPlayerPlugin that GeneratedPluginRegistrant adds.
package unnamed;

public class PostVideoPlayerPlugin extends OutsidePlugin {
}
