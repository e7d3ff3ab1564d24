// Stand-in for the outside Flutter plugin FirstPreSharedPreferencesPlugin that GeneratedPluginRegistrant adds.
package unnamed;

public class FirstPreSharedPreferencesPlugin extends OutsidePlugin {
}
