// Stand-in for the outside Flutter plugin FirstPreInAppWebViewPlugin that GeneratedPluginRegistrant adds.
package unnamed;

public class FirstPreInAppWebViewPlugin extends OutsidePlugin {
}
