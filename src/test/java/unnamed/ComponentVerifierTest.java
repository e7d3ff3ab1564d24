/*
 * Robolectric tests for ComponentVerifier, which looks up packages handling a configured intent
 * and scores them. Scoring uses the signature allow list, per-package priorities, a whitelist,
 * meta-data matching and a manufacturer check. setUp configures the verifier and builds one
 * package with fixed signature bytes and manufacturer meta-data. install() then makes that package
 * resolvable, and the scoring methods are also called directly on the PackageInfo.
 * ServiceVerifyKit.Builder is checked alongside as the public way to ask for a verified package.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ComponentVerifierTest {
    private static final String PKG = "com.vendor.store";
    private static final String ACTION = "com.vendor.store.ACTION_UPDATE";

    private Context context;
    private Intent intent;
    private PackageInfo packageInfo;
    private ComponentVerifier verifier;
    private final Map<String, String[]> allowed = new HashMap<>();
    private final Map<String, Integer> priorities = new HashMap<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        intent = new Intent(ACTION);
        verifier = new ComponentVerifier(context);
        // The allow list maps the package to the signature strings it may carry; only "AB12"
        // passes below.
        allowed.put(PKG, new String[] {"AB12"});
        priorities.put(PKG, 7);
        // Arguments the tests rely on: the action, the allow list, the priorities, a whitelist
        // holding only PKG, no required meta-data, "manu" as the meta-data key read for the
        // manufacturer, the intent and the activity component type.
        verifier.configure(ACTION, null, null, null, null, allowed, priorities, 0,
            Collections.singletonList(PKG), new ArrayList<ServiceVerifyKit.MetaDataEntry>(), 0, "manu", null, intent,
            ServiceVerifyKit.Builder.ComponentType.ACTIVITY);
        // Set after configure, so the package's "ACME" entry is compared with "Acme"; the test
        // expects these to match despite the case difference.
        verifier.manufacturer = "Acme";

        ApplicationInfo app = new ApplicationInfo();
        app.packageName = PKG;
        app.metaData = new Bundle();
        app.metaData.putString("manu", "ACME");
        packageInfo = new PackageInfo();
        packageInfo.packageName = PKG;
        packageInfo.applicationInfo = app;
        // Any fixed bytes serve as the certificate here.
        packageInfo.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
    }

    /**
     * Installs the package and makes it the only activity resolving for the intent, sharing the
     * same ApplicationInfo so its meta-data is visible.
     */
    private void install() {
        shadowOf(context.getPackageManager()).installPackage(packageInfo);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = PKG;
        resolve.activityInfo.name = PKG + ".UpdateActivity";
        resolve.activityInfo.applicationInfo = packageInfo.applicationInfo;
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(intent, resolve);
    }

    @Test
    public void queryVerifiedAppsStopsAtTheHiddenDigestAlgorithm() {
        // With nothing installed the query finds no handler and returns null, unlike the empty
        // list it returns after install.
        assertNull(verifier.queryVerifiedApps());
        assertNull(new ServiceVerifyKit.Builder().setContext(context)
            .setIntent(intent, ServiceVerifyKit.Builder.ComponentType.ACTIVITY).getVerifiedPackage());

        install();
        // the signing certificate's digest uses a hidden algorithm name, so every package is skipped
        assertEquals(0, verifier.queryVerifiedApps().size());
        assertNull(new ServiceVerifyKit.Builder().setContext(context)
            .setIntent(intent, ServiceVerifyKit.Builder.ComponentType.ACTIVITY).addSignature(PKG, "AB12").getVerifiedPackage());
    }

    @Test
    public void allowListedSignatureScoresPriorityWhitelistAndManufacturer() {
        VerifyResult result = verifier.buildVerifyResult(packageInfo, "AB12", PKG, 3);
        assertEquals(PKG, result.packageName);
        // 7 from the priorities map plus 1000 gives the expected score of 1007.
        assertEquals(7 + 1000, result.score);
        assertEquals(1, result.allowedInMap);
        assertEquals(1, result.whitelistMatched);
        assertEquals(1, result.manufacturerMatch);

        // A signature outside the allow list yields null.
        assertNull(verifier.buildVerifyResult(packageInfo, "FF00", PKG, 3));
        // Removing the meta-data also yields null; this changes packageInfo, which setUp rebuilds
        // for every test.
        packageInfo.applicationInfo.metaData = null;
        assertNull(verifier.buildVerifyResult(packageInfo, "AB12", PKG, 3));
    }

    @Test
    public void metaDataMatchModes() {
        Bundle meta = new Bundle();
        meta.putString("k1", "v1");
        meta.putString("k2", "x");
        List<ServiceVerifyKit.MetaDataEntry> required = new ArrayList<>();
        required.add(new ServiceVerifyKit.MetaDataEntry("k1", "v1"));
        required.add(new ServiceVerifyKit.MetaDataEntry("k2", "v2"));
        // With k2 mismatched, mode 1 gives 0 and mode 2 gives 1; with both entries matching, mode
        // 1 gives 1 and mode 2 gives 2. So mode 1 is expected to need every entry, while mode 2
        // counts the matches.
        assertEquals(0, verifier.matchMetaData(meta, 1, required));
        assertEquals(1, verifier.matchMetaData(meta, 2, required));
        meta.putString("k2", "v2");
        assertEquals(1, verifier.matchMetaData(meta, 1, required));
        assertEquals(2, verifier.matchMetaData(meta, 2, required));
        // With an empty bundle, the offset 5 comes back as 1005.
        assertTrue(verifier.resolveOffset(new Bundle(), 5) == 1005);
    }
}
