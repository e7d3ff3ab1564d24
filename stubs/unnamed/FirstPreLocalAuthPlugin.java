// Stand-in for the outside Flutter plugin FirstPreLocalAuthPlugin that GeneratedPluginRegistrant adds.
package unnamed;

public class FirstPreLocalAuthPlugin extends OutsidePlugin {
}
