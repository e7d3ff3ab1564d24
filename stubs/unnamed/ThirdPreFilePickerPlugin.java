// Stand-in for the outside Flutter plugin ThirdPreFilePickerPlugin that GeneratedPluginRegistrant adds.
package unnamed;

public class ThirdPreFilePickerPlugin extends OutsidePlugin {
}
