// Stand-in for the outside Flutter plugin SecondPreFilePickerPlugin that GeneratedPluginRegistrant adds.
package unnamed;

public class SecondPreFilePickerPlugin extends OutsidePlugin {
}
