// Stand-in for the outside Flutter plugin SecondPreImagePickerPlugin that GeneratedPluginRegistrant adds.
package unnamed;

public class SecondPreImagePickerPlugin extends OutsidePlugin {
}
