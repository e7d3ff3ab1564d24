// Stand-in for the outside Flutter plugin FirstPrePathProviderPlugin that GeneratedPluginRegistrant adds.
package unnamed;

public class FirstPrePathProviderPlugin extends OutsidePlugin {
}
