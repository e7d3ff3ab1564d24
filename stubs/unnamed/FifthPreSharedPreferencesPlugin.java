// Stand-in for the outside Flutter plugin FifthPreSharedPreferencesPlugin that GeneratedPluginRegistrant adds.
package unnamed;

public class FifthPreSharedPreferencesPlugin extends OutsidePlugin {
}
