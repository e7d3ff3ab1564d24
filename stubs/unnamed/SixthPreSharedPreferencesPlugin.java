// Stand-in for the outside Flutter plugin SixthPreSharedPreferencesPlugin that GeneratedPluginRegistrant adds.
package unnamed;

public class SixthPreSharedPreferencesPlugin extends OutsidePlugin {
}
