/*
 * Finds installed apps that expose a given activity, broadcast receiver or service, and keeps
 * those whose signing certificate passes a check, returning one scored VerifyResult per accepted
 * package. configure must set every field first. queryVerifiedApps then queries the
 * PackageManager, fixes the device manufacturer in a field, and hands each match to
 * verifyResolved. verifyResolved hashes the first signature and calls buildVerifyResult. A package
 * is accepted either by a certificate-chain check on strings in its meta-data or by a fixed map of
 * package names to allowed hashes. The score and match fields are shared state that
 * buildVerifyResult overwrites for each package.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit;
import com.huawei.hms.device.CertUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComponentVerifier {
    public Context context;
    public String action;
    public String issuerName;
    public String serialNumber;
    public String certKeyName;
    public String hashKeyName;
    /**
     * Maps a package name to the hex signature hashes accepted for it; only used when the
     * package's meta-data holds neither certKeyName nor hashKeyName.
     */
    public Map<String, String[]> allowedSignatures = new HashMap<>();
    /**
     * Base score per package name, used only for packages accepted through allowedSignatures.
     */
    public Map<String, Integer> priorities = new HashMap<>();
    /**
     * Passed to the component query and also OR-ed into the getPackageInfo flags.
     */
    public int queryFlags;
    public List<String> whitelist = new ArrayList<>();
    public List<ServiceVerifyKit.MetaDataEntry> requiredMetaData = new ArrayList<>();
    public int matchMode = 0;
    // Per-verification state of the package checked last.
    public int baseScore = 0;
    /**
     * Set to 1 when the package passed through allowedSignatures and 0 when it passed the
     * meta-data certificate check.
     */
    public int allowedInMap = 0;
    public int whitelistMatched = 0;
    public int metaDataMatched = 0;
    public String manufacturerMetaKey;
    /**
     * When empty, the manufacturer compared against meta-data is Build.MANUFACTURER; otherwise it
     * is the string returned by invokeStaticString for this value.
     */
    public String manufacturerFilter;
    public Intent queryIntent;
    public ServiceVerifyKit.Builder.ComponentType componentType;
    public String manufacturer;

    public ComponentVerifier(Context _ctx) {
        context = _ctx;
    }

    // Calls a static String(String) method looked up by reflection; returns "" on failure.
    public static String invokeStaticString(String name) {
        // The class and method names come from StringDecryptor; any lookup or invocation failure
        // is logged and ends in "".
        final String _TAG = StringDecryptor._se_v1("").intern();
        String className = StringDecryptor._se_v1("").intern();
        String methodName = StringDecryptor._se_v1("").intern();
        try {
            Class clz = Class.forName(className);
            Method method = clz.getMethod(methodName, String.class);
            return (String) method.invoke(null, name);
        } catch (ClassNotFoundException e) {
            AppLogger.instance.log(_TAG, StringDecryptor._se_v1("").intern());
        } catch (Exception e) {
            AppLogger.instance.log(_TAG, StringDecryptor._se_v1("").intern());
        }
        return "";
    }

    public void configure(String _act, String _issuer, String _serial, String _certKey, String _hashKey,
                   Map<String, String[]> _allowSigs, Map<String, Integer> _priorities, int _queryFlags,
                   List<String> _whitelist, List<ServiceVerifyKit.MetaDataEntry> _requiredMetaData, int _matchMode,
                   String _metaKey, String _manuFilter, Intent _queryIntent,
                   ServiceVerifyKit.Builder.ComponentType _componentType) {
        action = _act;
        issuerName = _issuer;
        serialNumber = _serial;
        certKeyName = _certKey;
        hashKeyName = _hashKey;
        allowedSignatures = _allowSigs;
        priorities = _priorities;
        queryFlags = _queryFlags;
        whitelist = _whitelist;
        requiredMetaData = _requiredMetaData;
        matchMode = _matchMode;
        manufacturerMetaKey = _metaKey;
        manufacturerFilter = _manuFilter;
        queryIntent = _queryIntent;
        componentType = _componentType;
    }

    public final String getComponentPackage(ResolveInfo res) {
        String result;
        // Activities and broadcast receivers report through activityInfo, and every other type
        // through serviceInfo, so this must match the query made in queryComponents.
        if (componentType == ServiceVerifyKit.Builder.ComponentType.ACTIVITY || componentType == ServiceVerifyKit.Builder.ComponentType.BROADCAST) {
            result = res.activityInfo.applicationInfo.packageName;
        } else {
            result = res.serviceInfo.applicationInfo.packageName;
        }
        return result;
    }

    public List<VerifyResult> queryVerifiedApps() {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveArr = queryComponents(packageManager);
        // Nothing resolved gives null, while matches that all fail verification give an empty
        // list; callers see the two cases apart.
        if (resolveArr.size() == 0) {
            return null;
        } else {
            // Set before verifyResolved runs because buildVerifyResult reads this field for every
            // package.
            manufacturer = TextUtils.isEmpty(manufacturerFilter) ? Build.MANUFACTURER : invokeStaticString(manufacturerFilter);
            // GET_SIGNATURES and GET_META_DATA are added so that PackageInfo.signatures and
            // applicationInfo.metaData are filled, which the later checks require.
            int flags = queryFlags | PackageManager.GET_SIGNATURES | PackageManager.GET_META_DATA;
            return verifyResolved(resolveArr, packageManager, flags);
        }
    }

    public final List<ResolveInfo> queryComponents(PackageManager packageManager) {
        Intent intent;
        // With no component type, an Intent is built from action alone and services are queried; a
        // service type uses the configured queryIntent instead.
        if (componentType == null) {
            intent = new Intent(action);
        } else if (componentType == ServiceVerifyKit.Builder.ComponentType.ACTIVITY) {
            return packageManager.queryIntentActivities(queryIntent, queryFlags);
        } else if (componentType == ServiceVerifyKit.Builder.ComponentType.BROADCAST) {
            return packageManager.queryBroadcastReceivers(queryIntent, queryFlags);
        } else {
            intent = queryIntent;
        }
        return packageManager.queryIntentServices(intent, queryFlags);
    }

    public final List<VerifyResult> verifyResolved(List<ResolveInfo> resolveArr, PackageManager packageManager, int flags) {
        final String _TAG = StringDecryptor._se_v1("").intern();
        String tag_PRE = StringDecryptor._se_v1("").intern();
        List<VerifyResult> retData = new ArrayList<>();
        // Each resolved component is checked on its own, and a failure at any step is logged
        // before moving on to the next one, so one bad package does not stop the rest.
        for (ResolveInfo ri : resolveArr) {
            String packageName = getComponentPackage(ri);
            PackageInfo pInfo;
            try {
                pInfo = packageManager.getPackageInfo(packageName, flags);
                if (pInfo.applicationInfo == null) {
                    AppLogger.instance.log(_TAG, tag_PRE + packageName + StringDecryptor._se_v1("").intern());
                    continue;
                }
            } catch (PackageManager.NameNotFoundException nnfe) {
                AppLogger.instance.log(_TAG, tag_PRE + packageName + StringDecryptor._se_v1("").intern());
                continue;
            }
            Signature[] sigArr = pInfo.signatures;
            if (sigArr != null && sigArr.length > 0) {
                // Only the first signature is hashed, even when a package has several.
                Signature sig = sigArr[0];
                byte[] sigBytes = sig.toByteArray();
                if (sigBytes.length == 0) {
                    AppLogger.instance.log(_TAG, tag_PRE + packageName + StringDecryptor._se_v1("").intern());
                    continue;
                }
                byte[] digest;
                try {
                    MessageDigest sha = MessageDigest.getInstance(StringDecryptor._se_v1("").intern());
                    digest = sha.digest(sigBytes);
                } catch (NoSuchAlgorithmException nsae) {
                    AppLogger.instance.log(_TAG, tag_PRE + packageName + StringDecryptor._se_v1("").intern());
                    continue;
                }
                // The hex digest is the form compared against allowedSignatures and joined into
                // the signed message in checkSignatureMeta.
                String sigHash = HexUtils.toHex(digest, true);
                VerifyResult vr = buildVerifyResult(pInfo, sigHash, packageName, ri.priority);
                if (vr == null) {
                    continue;
                }
                retData.add(vr);
            } else {
                AppLogger.instance.log(_TAG, tag_PRE + packageName + StringDecryptor._se_v1("").intern());
            }
        }
        return retData;
    }

    public final VerifyResult buildVerifyResult(PackageInfo pInfo, String sigHash, String packageName, int componentPriority) {
        final String TAG = StringDecryptor._se_v1("").intern();

        // A package without meta-data is rejected outright, even on the allowedSignatures path.
        Bundle metaData = pInfo.applicationInfo.metaData;
        if (metaData == null) {
            AppLogger.instance.log(TAG, StringDecryptor._se_v1("").intern() + packageName + StringDecryptor._se_v1("").intern());
            return null;
        }
        int manuResult = compareManufacturer(metaData, manufacturer);
        // The presence of either key picks the certificate path, and checkSignatureMeta then needs
        // both keys; a package with only one of them is rejected and never reaches the map check.
        if ((metaData.containsKey(certKeyName)) || (metaData.containsKey(hashKeyName))) {
            if (!checkSignatureMeta(metaData, packageName, sigHash)) {
                AppLogger.instance.log(TAG, StringDecryptor._se_v1("").intern() + packageName);
                return null;
            }
            allowedInMap = 0;
            // On this path the score starts from the resolved component's own priority rather than
            // from the priorities map.
            baseScore = componentPriority;
        } else {
            if (!isAllowed(packageName, sigHash)) {
                AppLogger.instance.log(TAG, StringDecryptor._se_v1("").intern() + packageName);
                return null;
            }
            allowedInMap = 1;
            baseScore = priorities.get(packageName);
        }
        // Computed only when the list is non-empty; otherwise the field keeps its current value.
        if (!whitelist.isEmpty()) {
            whitelistMatched = containsString(packageName, whitelist);
        }
        if (!requiredMetaData.isEmpty()) {
            metaDataMatched = matchMetaData(metaData, matchMode, requiredMetaData);
        }
        // For example, a base score of 5 with an offset of 20 in meta-data gives 25; with no
        // offset it gives 1005.
        int score = resolveOffset(metaData, baseScore);
        return new VerifyResult(packageName, score, allowedInMap, manuResult, whitelistMatched, metaDataMatched);
    }

    // Adds the offset from meta-data to the score, or 1000 when it is absent or unreadable.
    public final int resolveOffset(Bundle metaData, int score) {
        String offsetName = StringDecryptor._se_v1("").intern();
        if (metaData.containsKey(offsetName)) {
            try {
                int offset = metaData.getInt(offsetName);
                return score + offset;
            } catch (Exception ex) {
                String info = StringDecryptor._se_v1("").intern() + metaData.getString(offsetName) + StringDecryptor._se_v1("").intern();
                AppLogger.instance.log(StringDecryptor._se_v1("").intern(), info);
                return score + 1000;
            }
        } else {
            return score + 1000;
        }
    }

    public final boolean isAllowed(String pkgName, String sigHash) {
        // The hash must equal one of the listed strings exactly, so upper and lower case must
        // agree with HexUtils output.
        if (allowedSignatures.containsKey(pkgName)) {
            String[] keyHashes = allowedSignatures.get(pkgName);
            if (keyHashes != null) {
                for (String key : keyHashes) {
                    if (sigHash.equals(key)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Mode 1 requires every entry to match and returns 1, or 0 at the first mismatch. Mode 2
     * returns the number of matching entries. With three entries and two matching, mode 1 gives 0
     * and mode 2 gives 2. Any other mode logs once per entry and returns 0.
     */
    public final int matchMetaData(Bundle metaData, int _matchMode, List<ServiceVerifyKit.MetaDataEntry> requiredMetaData) {
        int result = 0;
        final String TAG = StringDecryptor._se_v1("").intern();
        for (ServiceVerifyKit.MetaDataEntry meta : requiredMetaData) {
            if (_matchMode == 1) {
                // Values are compared through toString, so an int meta-data value matches the
                // entry value written as decimal text.
                if (metaData.containsKey(meta.getKey()) && (metaData.get(meta.getKey()).toString().equals(meta.getValue()))) {
                    result = 1;
                } else {
                    return 0;
                }
            } else if (_matchMode == 2) {
                if (metaData.containsKey(meta.getKey()) && (metaData.get(meta.getKey()).toString().equals(meta.getValue()))) {
                    result++;
                }
            } else {
                AppLogger.instance.log(TAG, StringDecryptor._se_v1("").intern());
            }
        }
        return result;
    }

    /**
     * Returns 1 when the meta-data manufacturer equals Manu ignoring case, -1 when it differs, and
     * 0 when the key is absent.
     */
    public final int compareManufacturer(Bundle metaData, String Manu) {
        if (metaData.containsKey(manufacturerMetaKey)) {
            String manuMeta = metaData.getString(manufacturerMetaKey);
            return manuMeta.equalsIgnoreCase(Manu) ? 1 : -1;
        }
        return 0;
    }

    public final boolean checkSignatureMeta(Bundle metaData, String packageName, String sigHash) {
        final String TAG = StringDecryptor._se_v1("").intern();
        if (metaData.containsKey(certKeyName) && metaData.containsKey(hashKeyName)) {
            // The signed message is the package name, a fixed separator and the hex hash, which
            // ties the signature to both the package and its signing certificate.
            String hash = packageName + StringDecryptor._se_v1("").intern() + sigHash;
            String certAndKeyStr = metaData.getString(certKeyName);
            String signatureStr = metaData.getString(hashKeyName);
            if (verifySignature(hash, certAndKeyStr, signatureStr)) {
                return true;
            }
            AppLogger.instance.log(TAG, StringDecryptor._se_v1("").intern());
            return false;
        } else {
            AppLogger.instance.log(TAG, StringDecryptor._se_v1("").intern() + packageName + StringDecryptor._se_v1("").intern());
            return false;
        }
    }

    public final int containsString(String name, List<String> whitelist) {
        int hasContained = 0;
        // The loop does not stop at the first hit, and duplicate entries still give 1.
        for (String entry : whitelist) {
            if (entry.equals(name)) {
                hasContained = 1;
            }
        }
        return hasContained;
    }

    /**
     * The certificate chain is parsed from the third argument and the signature bytes are decoded
     * from the second, whatever the parameter names say.
     */
    public final boolean verifySignature(String sigHash, String publicKeyStr, String signatureBase64) {
        final String TAG = StringDecryptor._se_v1("").intern();
        if (TextUtils.isEmpty(publicKeyStr) ||
                (TextUtils.isEmpty(signatureBase64))) {
            AppLogger.instance.log(TAG, StringDecryptor._se_v1("").intern());
            return false;
        }
        List<X509Certificate> certs = CertUtils.parseCertChain(signatureBase64);
        if (certs.size() == 0) {
            AppLogger.instance.log(TAG, StringDecryptor._se_v1("").intern());
            return false;
        }
        // The chain must lead to the default certificate loaded through the context, and only then
        // are the leaf's subject and serial number checked against issuerName and serialNumber.
        if (!CertUtils.verifyChain(CertUtils.loadDefaultCertificate(context), certs)) {
            AppLogger.instance.log(TAG, StringDecryptor._se_v1("").intern());
            return false;
        }
        X509Certificate leaf = certs.get(0);
        if (!CertUtils.verifySubject(leaf, issuerName)) {
            AppLogger.instance.log(TAG, StringDecryptor._se_v1("").intern());
            return false;
        }
        if (!CertUtils.checkSerialNumber(leaf, serialNumber)) {
            AppLogger.instance.log(TAG, StringDecryptor._se_v1("").intern());
            return false;
        }
        byte[] inputByte = null;
        try {
            // The message is encoded with a charset whose name comes from StringDecryptor; the raw
            // signature check below runs against these bytes with the leaf certificate.
            inputByte = sigHash.getBytes(StringDecryptor._se_v1("").intern());
        } catch (UnsupportedEncodingException e) {
            AppLogger.instance.logError(TAG, StringDecryptor._se_v1("").intern(), e);
        }
        byte[] sign = StringBytes.decode(publicKeyStr);
        if (!CertUtils.verifyRawSignature(leaf, inputByte, sign)) {
            AppLogger.instance.log(TAG, StringDecryptor._se_v1("").intern());
            return false;
        }
        return true;
    }
}
