// Stand-in for the outside Flutter plugin SecondPreSharedPreferencesPlugin that GeneratedPluginRegistrant adds.
package unnamed;

public class SecondPreSharedPreferencesPlugin extends OutsidePlugin {
}
