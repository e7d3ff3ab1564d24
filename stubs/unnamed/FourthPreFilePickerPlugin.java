// Stand-in for the outside Flutter plugin FourthPreFilePickerPlugin that GeneratedPluginRegistrant adds.
package unnamed;

public class FourthPreFilePickerPlugin extends OutsidePlugin {
}
