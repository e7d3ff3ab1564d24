/*
 * Attaches every Flutter plugin the app uses to a FlutterEngine, one at a time and in a fixed
 * order, from a single static method. The Pre-named plugin for each feature is added before the
 * plugin of the same base name, and PostVideoPlayerPlugin is added after VideoPlayerPlugin. Each
 * registration is isolated in its own try/catch, so an exception from one plugin is logged and the
 * loop of adds carries on with the next. The log tag is derived once per call and shared by every
 * failure entry; the class keeps no other state between calls.
 */
package io.flutter.plugins;

import androidx.annotation.Keep;

import apkmanager.stringen.v1.StringDecryptor;

import com.alexmiller.map_launcher.MapLauncherPlugin;
import com.cloudwebrtc.webrtc.FlutterWebRTCPlugin;
import com.dexterous.flutterlocalnotifications.FlutterLocalNotificationsPlugin;
import com.getui.getuiflut.GetuiflutPlugin;
import com.mr.flutter.plugin.filepicker.FilePickerPlugin;
import com.pichillilorenzo.flutter_inappwebview.InAppWebViewFlutterPlugin;

import de.julianassmann.flutter_background.FlutterBackgroundPlugin;

import io.flutter.Log;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.camera.CameraPlugin;
import io.flutter.plugins.flutter_plugin_android_lifecycle.FlutterAndroidLifecyclePlugin;
import io.flutter.plugins.imagepicker.ImagePickerPlugin;
import io.flutter.plugins.localauth.LocalAuthPlugin;
import io.flutter.plugins.pathprovider.PathProviderPlugin;
import io.flutter.plugins.sharedpreferences.SharedPreferencesPlugin;
import io.flutter.plugins.urllauncher.UrlLauncherPlugin;
import io.flutter.plugins.videoplayer.VideoPlayerPlugin;
import io.openim.flutter_openim_sdk.FlutterOpenimSdkPlugin;
import io.openim.live.alert.flutter_openim_live_alert.FlutterOpenimLiveAlertPlugin;

import unnamed.FirstPreCameraPlugin;
import unnamed.SecondPreCameraPlugin;
import unnamed.ThirdPreCameraPlugin;
import unnamed.FirstPreFilePickerPlugin;
import unnamed.SecondPreFilePickerPlugin;
import unnamed.ThirdPreFilePickerPlugin;
import unnamed.FourthPreFilePickerPlugin;
import unnamed.PreFlutterBackgroundPlugin;
import unnamed.FirstPreInAppWebViewPlugin;
import unnamed.SecondPreInAppWebViewPlugin;
import unnamed.PreLocalNotificationsPlugin;
import unnamed.PreOpenimLiveAlertPlugin;
import unnamed.FirstPreImagePickerPlugin;
import unnamed.SecondPreImagePickerPlugin;
import unnamed.FirstPreLocalAuthPlugin;
import unnamed.SecondPreLocalAuthPlugin;
import unnamed.FirstPrePathProviderPlugin;
import unnamed.SecondPrePathProviderPlugin;
import unnamed.FirstPreSharedPreferencesPlugin;
import unnamed.SecondPreSharedPreferencesPlugin;
import unnamed.ThirdPreSharedPreferencesPlugin;
import unnamed.FourthPreSharedPreferencesPlugin;
import unnamed.FifthPreSharedPreferencesPlugin;
import unnamed.SixthPreSharedPreferencesPlugin;
import unnamed.SeventhPreSharedPreferencesPlugin;
import unnamed.FirstPreUrlLauncherPlugin;
import unnamed.SecondPreUrlLauncherPlugin;
import unnamed.ThirdPreUrlLauncherPlugin;
import unnamed.FirstPreVideoPlayerPlugin;
import unnamed.SecondPreVideoPlayerPlugin;
import unnamed.PostVideoPlayerPlugin;

/**
 * Kept by the annotation so code shrinkers do not strip or rename the class, since the Flutter
 * embedding looks this registrant up by its fully qualified name through reflection rather than by
 * a direct reference.
 */
@Keep
public final class GeneratedPluginRegistrant {
  private final static String TAG = "";

  /**
   * Builds a new instance of each plugin and passes it to the engine's plugin registry, which
   * attaches it to that engine. A call with null would throw a NullPointerException at the first
   * getPlugins call, but that call is inside the first try, so the exception is caught and logged.
   * Every later block then fails and logs the same way, and the method returns normally.
   */
  public static void registerWith(FlutterEngine flutterEngine) {
    // The tag is computed once here and reused by every catch block below, so each failure entry
    // carries the same tag.
    String tag = StringDecryptor._se_v1("").intern();
    // Only Exception is caught. An Error such as a missing class or linkage failure while
    // constructing a plugin escapes this method, and no plugin after that point gets registered.
    try {
      flutterEngine.getPlugins().add(new FirstPreCameraPlugin());
    } catch(Exception e) {
      // Writes an error-level entry with the thrown exception attached, then falls through to the
      // next registration, so a single broken plugin never blocks the rest.
      Log.e(tag, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new SecondPreCameraPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new ThirdPreCameraPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecryptor._se_v1("").intern(), e);
    }
    // The three Pre camera plugins above are added first, so they are already attached by the time
    // CameraPlugin is constructed and added here.
    try {
      flutterEngine.getPlugins().add(new CameraPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecryptor._se_v1("").intern(), e);
    }
    // The same pattern holds for file picking: four Pre plugins are added in numbered order, and
    // FilePickerPlugin follows them.
    try {
      flutterEngine.getPlugins().add(new FirstPreFilePickerPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new SecondPreFilePickerPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new ThirdPreFilePickerPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FourthPreFilePickerPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FilePickerPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecryptor._se_v1("").intern(), e);
    }
    // PreFlutterBackgroundPlugin is added immediately before FlutterBackgroundPlugin. If it
    // throws, the real plugin is still attempted next.
    try {
      flutterEngine.getPlugins().add(new PreFlutterBackgroundPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FlutterBackgroundPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecryptor._se_v1("").intern(), e);
    }
    // The two Pre web view plugins are added ahead of InAppWebViewFlutterPlugin, keeping the
    // pre-then-main ordering.
    try {
      flutterEngine.getPlugins().add(new FirstPreInAppWebViewPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new SecondPreInAppWebViewPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new InAppWebViewFlutterPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecryptor._se_v1("").intern(), e);
    }
    // Each local notifications plugin is paired with its single Pre plugin, which is added first.
    try {
      flutterEngine.getPlugins().add(new PreLocalNotificationsPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FlutterLocalNotificationsPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecryptor._se_v1("").intern(), e);
    }
    // The live alert plugin has one Pre plugin, which is added before it. The SDK plugin that
    // follows has none.
    try {
      flutterEngine.getPlugins().add(new PreOpenimLiveAlertPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FlutterOpenimLiveAlertPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecryptor._se_v1("").intern(), e);
    }
    // From here until the image picker group, plugins are added without any Pre companion. Each
    // one still has its own try/catch.
    try {
      flutterEngine.getPlugins().add(new FlutterOpenimSdkPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FlutterAndroidLifecyclePlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FlutterWebRTCPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new GetuiflutPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecryptor._se_v1("").intern(), e);
    }
    // The image picker gets two Pre plugins, added in numbered order before ImagePickerPlugin.
    try {
      flutterEngine.getPlugins().add(new FirstPreImagePickerPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new SecondPreImagePickerPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new ImagePickerPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecryptor._se_v1("").intern(), e);
    }
    // Both Pre local auth plugins are added before LocalAuthPlugin, following the same sequence as
    // the other groups.
    try {
      flutterEngine.getPlugins().add(new FirstPreLocalAuthPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new SecondPreLocalAuthPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new LocalAuthPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecryptor._se_v1("").intern(), e);
    }
    // MapLauncherPlugin stands alone, with no Pre or Post plugin around it.
    try {
      flutterEngine.getPlugins().add(new MapLauncherPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecryptor._se_v1("").intern(), e);
    }
    // The path provider gets two Pre plugins, added before PathProviderPlugin.
    try {
      flutterEngine.getPlugins().add(new FirstPrePathProviderPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new SecondPrePathProviderPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new PathProviderPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecryptor._se_v1("").intern(), e);
    }
    // Shared preferences has the longest chain: seven Pre plugins, First through Seventh, are
    // added in that order before SharedPreferencesPlugin.
    try {
      flutterEngine.getPlugins().add(new FirstPreSharedPreferencesPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new SecondPreSharedPreferencesPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new ThirdPreSharedPreferencesPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FourthPreSharedPreferencesPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new FifthPreSharedPreferencesPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new SixthPreSharedPreferencesPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new SeventhPreSharedPreferencesPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecryptor._se_v1("").intern(), e);
    }
    // The main shared preferences plugin comes only after all seven of its Pre plugins have been
    // attempted, whether or not any of them failed.
    try {
      flutterEngine.getPlugins().add(new SharedPreferencesPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecryptor._se_v1("").intern(), e);
    }
    // Three Pre URL launcher plugins come first in numbered order, and UrlLauncherPlugin follows
    // them.
    try {
      flutterEngine.getPlugins().add(new FirstPreUrlLauncherPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new SecondPreUrlLauncherPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new ThirdPreUrlLauncherPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new UrlLauncherPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecryptor._se_v1("").intern(), e);
    }
    // The video player group is the only one that has a plugin after the main plugin as well as
    // before it.
    try {
      flutterEngine.getPlugins().add(new FirstPreVideoPlayerPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new SecondPreVideoPlayerPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecryptor._se_v1("").intern(), e);
    }
    try {
      flutterEngine.getPlugins().add(new VideoPlayerPlugin());
    } catch(Exception e) {
      Log.e(tag, StringDecryptor._se_v1("").intern(), e);
    }
    // PostVideoPlayerPlugin is the last add of the method, so it runs after VideoPlayerPlugin and
    // after every other plugin has been attempted.
    try {
      flutterEngine.getPlugins().add(new PostVideoPlayerPlugin());
    } catch(Exception e) {
      // This is the last failure log. After it, or after a successful final add, the method
      // returns with no result and no signal of which registrations failed, apart from these log
      // entries.
      Log.e(tag, StringDecryptor._se_v1("").intern(), e);
    }
  }
}
