// Stand-in for the outside Flutter plugin SecondPrePathProviderPlugin that GeneratedPluginRegistrant adds.
package unnamed;

public class SecondPrePathProviderPlugin extends OutsidePlugin {
}
