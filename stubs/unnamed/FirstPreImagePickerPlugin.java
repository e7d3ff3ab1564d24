// Stand-in for the outside Flutter plugin FirstPreImagePickerPlugin that GeneratedPluginRegistrant adds.
package unnamed;

public class FirstPreImagePickerPlugin extends OutsidePlugin {
}
