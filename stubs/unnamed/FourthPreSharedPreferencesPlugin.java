// Stand-in for the outside Flutter plugin FourthPreSharedPreferencesPlugin that GeneratedPluginRegistrant adds.
package unnamed;

public class FourthPreSharedPreferencesPlugin extends OutsidePlugin {
}
