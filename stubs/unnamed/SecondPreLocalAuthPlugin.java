// Stand-in for the outside Flutter plugin SecondPreLocalAuthPlugin that GeneratedPluginRegistrant adds.
package unnamed;

public class SecondPreLocalAuthPlugin extends OutsidePlugin {
}
