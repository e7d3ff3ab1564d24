// Stand-in for the outside Flutter plugin ThirdPreSharedPreferencesPlugin that GeneratedPluginRegistrant adds.
package unnamed;

public class ThirdPreSharedPreferencesPlugin extends OutsidePlugin {
}
