// Stand-in for the outside Flutter plugin FirstPreFilePickerPlugin that GeneratedPluginRegistrant adds.
package unnamed;

public class FirstPreFilePickerPlugin extends OutsidePlugin {
}
