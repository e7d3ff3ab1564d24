// Stand-in for the outside Flutter plugin SeventhPreSharedPreferencesPlugin that GeneratedPluginRegistrant adds.
package unnamed;

public class SeventhPreSharedPreferencesPlugin extends OutsidePlugin {
}
