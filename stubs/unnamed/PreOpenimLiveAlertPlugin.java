// Stand-in for the outside Flutter plugin PreOpenimLiveAlertPlugin that GeneratedPluginRegistrant adds.
package unnamed;

public class PreOpenimLiveAlertPlugin extends OutsidePlugin {
}
