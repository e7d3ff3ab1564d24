// Stand-in for the outside Flutter plugin PreLocalNotificationsPlugin that GeneratedPluginRegistrant adds.
package unnamed;

public class PreLocalNotificationsPlugin extends OutsidePlugin {
}
