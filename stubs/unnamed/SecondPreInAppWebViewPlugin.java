// Stand-in for the outside Flutter plugin SecondPreInAppWebViewPlugin that GeneratedPluginRegistrant adds.
package unnamed;

public class SecondPreInAppWebViewPlugin extends OutsidePlugin {
}
