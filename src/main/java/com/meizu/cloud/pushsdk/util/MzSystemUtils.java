package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushsdk.reflect.ReflectionResult;
import com.meizu.cloud.pushsdk.support.DeviceIdHelper;
import com.meizu.cloud.pushsdk.support.ReflectionFeatureFlags;
import com.meizu.cloud.pushsdk.support.SystemPropertyReader;

public class MzSystemUtils {

    public static String getDocumentsPath(Context context) {
        java.io.File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        return dir != null ? dir.getAbsolutePath() : context.getFilesDir().getAbsolutePath();
    }

    public static boolean isInternational() {
        ReflectionResult<Boolean> result = ReflectionFeatureFlags.readInternationalFlag();
        return result.success && Boolean.TRUE.equals(result.value);
    }

    public static boolean isOverseas() {
        ReflectionResult<Boolean> result = ReflectionFeatureFlags.readOverseasFlag();
        return isInternational() || (result.success && Boolean.TRUE.equals(result.value));
    }

    public static boolean isBrandMeizu(Context context) {
        String brand = Build.BRAND;
        return !TextUtils.isEmpty(brand) && brand.equalsIgnoreCase(StringDecryptor._se_v1("").intern());
    }

    public static boolean isMeizuAndFlyme() {
        return !DeviceIdHelper.isSystemPropertyEmpty();
    }

    // leading number of the Flyme version property, 0 when it can't be read
    public static int getFlymeVersion() {
        String version = SystemPropertyReader.read(StringDecryptor._se_v1("").intern());
        if (TextUtils.isEmpty(version)) {
            return 0;
        }
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("\\d+").matcher(version);
        return matcher.find() ? Integer.parseInt(matcher.group()) : 0;
    }
}
