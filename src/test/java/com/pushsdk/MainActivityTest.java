/*
 * Starts MainActivity with Robolectric and checks two startup effects. The Flutter engine must
 * attach exactly the plugins named in GeneratedPluginRegistrant, in source order, each bound to
 * the activity's application context. The activity must also request the POST_NOTIFICATIONS
 * permission. The plugin list is read from the registrant's source file by a path relative to the
 * working directory, so the test must run from the module root.
 */
package com.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.Manifest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import unnamed.OutsidePlugin;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startAttachesEveryRegisteredPluginInOrder() throws Exception {
        // setup() takes the activity through create, start and resume, so anything it does at
        // startup has already happened.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        String registrant = new String(Files.readAllBytes(
                Paths.get("src/main/java/io/flutter/plugins/GeneratedPluginRegistrant.java")));
        List<String> expected = new ArrayList<>();
        // Captures the class name in each "add(new Name())" call in order of appearance; a call
        // with arguments or a qualified name would not match.
        Matcher m = Pattern.compile("add\\(new (\\w+)\\(\\)\\)").matcher(registrant);
        while (m.find()) {
            expected.add(m.group(1));
        }
        List<String> attached = new ArrayList<>();
        for (FlutterPlugin plugin : activity.getFlutterEngine().getPlugins().attached()) {
            attached.add(plugin.getClass().getSimpleName());
            // Each attached plugin must be an OutsidePlugin, or the cast throws, and its binding
            // must hold the very same application context object.
            assertSame(activity.getApplicationContext(),
                    ((OutsidePlugin) plugin).binding.getApplicationContext());
        }
        // Guards the regex: if the registrant's format changes, the count no longer reaches 48.
        assertEquals(48, expected.size());
        // List equality checks both the names and their order.
        assertEquals(expected, attached);
    }

    @Test
    public void startAsksForTheNotificationPermission() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The first permission of the most recent request.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }
}
