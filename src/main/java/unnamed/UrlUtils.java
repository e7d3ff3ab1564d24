/*
 * Reduces URLs to hosts and tests them against URL patterns, domains or other URLs. extractHost is
 * the base step: it yields a host only for network URLs (per URLUtil.isNetworkUrl) and an empty
 * string otherwise, while normalizeUrl passes non-network strings through unchanged. matchesDomain
 * and sameHost build on these two, and matchesAnyPattern, matchesAnyDomain and anySameHost loop
 * over an array and stop at the first true result. Rejected inputs are logged through
 * ErrorDebugLog or Log and yield false, null or an empty string.
 */
package unnamed;

import android.annotation.TargetApi;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import apkmanager.stringen.v1.H73bbfddb;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class UrlUtils {

    /**
     * 如果传入的是网络Url，返回其host部分；否则原样返回。
     * 传入为空时返回null
     */
    public static String normalizeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            ErrorDebugLog.logError(H73bbfddb._se_v1("").intern(), H73bbfddb._se_v1("").intern());
            return null;
        }
        // Lets a bare domain pass unchanged while a full URL is reduced to its host, which is how
        // matchesDomain can accept a pattern in either form.
        if (!URLUtil.isNetworkUrl(url)) return url;
        return extractHost(url);
    }

    /**
     * 抽取url中的host部分。如果不是网络Url或不能解析，则返回空字符串
     *
     * @return url中的host
     */
    @TargetApi(9)
    public static String extractHost(String url) {
        if (TextUtils.isEmpty(url)) {
            ErrorDebugLog.logError(H73bbfddb._se_v1("").intern(), H73bbfddb._se_v1("").intern());
            // Returns the input itself, so null stays null and an empty string stays empty.
            return url;
        }

        try {
            if (!URLUtil.isNetworkUrl(url)) {
                ErrorDebugLog.logDebug(H73bbfddb._se_v1("").intern(), H73bbfddb._se_v1("").intern());
                return "";
            }

            // The string is rewritten with a fixed regex replacement before java.net.URL parses
            // it; only the host of that rewritten form is returned.
            String safeUrl = url.replaceAll(H73bbfddb._se_v1("").intern(), H73bbfddb._se_v1("").intern());
            URL resource = new URL(safeUrl);
            return resource.getHost();
        } catch (MalformedURLException e) {
            ErrorDebugLog.logDebug(H73bbfddb._se_v1("").intern(), H73bbfddb._se_v1("").intern() + e.getMessage());
            return "";
        }
    }

    /**
     * 该方法判定一个URL地址是否匹配任意一个URL模式
     *
     * @param url 需要判定的URL地址
     * @param patterns URL模式列表
     *
     * @return 如果url匹配其中任意一个模式，则返回true，否则返回false
     */
    public static boolean matchesAnyPattern(String url, String[] patterns) {
        // A null or empty pattern list never matches; a null url falls through to matchesPattern,
        // which rejects empty input.
        if (patterns == null || patterns.length == 0) {
            ErrorDebugLog.logDebug(H73bbfddb._se_v1("").intern(), H73bbfddb._se_v1("").intern());
            return false;
        }

        for (String pattern : patterns) {
            if (matchesPattern(url, pattern)) return true;
        }
        return false;
    }

    /**
     * 该方法判定一个URL地址是否匹配一个URL模式
     *
     * @param url 需要判定的URL地址
     * @param pattern 某一个URL模式
     */
    public static boolean matchesPattern(String url,String pattern) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(pattern)) {
            String message;
            if (url.contains(H73bbfddb._se_v1("").intern()) || url.contains(H73bbfddb._se_v1("").intern())) {
                message = H73bbfddb._se_v1("").intern();
                Log.e(H73bbfddb._se_v1("").intern(), message);
            } else if (!pattern.equals(url) &&
                    !url.startsWith(pattern + H73bbfddb._se_v1("").intern()) &&
                    !url.startsWith(pattern + H73bbfddb._se_v1("").intern())) {
                // Exact equality, or a url starting with the pattern plus either fixed suffix, has
                // already returned true; URLs holding either fixed substring checked above end at
                // the final return false; otherwise only a pattern ending in its own fixed suffix
                // can still match.
                if (!pattern.endsWith(H73bbfddb._se_v1("").intern())) {
                    return false;
                }

                // 只允许比模式多一级路径
                List<String> patternSegments = Uri.parse(pattern).getPathSegments();
                // The url may be exactly one path segment deeper: a two-segment pattern admits a
                // three-segment url that begins with it, but not a four-segment one.
                int depthDiff = Uri.parse(url).getPathSegments().size() - patternSegments.size();
                if (depthDiff == 1) {
                    return url.startsWith(pattern);
                }

                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
        return false;

    }
    /**
     * 该方法判定一个URL地址是否匹配任意一个域名模式
     *
     * @param url 需要判定的URL地址
     * @param domains 域名模式列表
     *
     * @return 如果url属于上述域名中的某一个，那么返回true，否则返回false
     */
    public static boolean matchesAnyDomain(String url, String[] domains) {

        if (domains == null || domains.length == 0) {
            ErrorDebugLog.logDebug(H73bbfddb._se_v1("").intern(), H73bbfddb._se_v1("").intern());
            return false;
        }

        for (String domain : domains) {
            if (matchesDomain(url, domain)) return true;
        }

        return false;
    }

    /**
     * 该方法判定一个URL地址是否匹配域名模式
     *
     * @param url 需要判定的URL地址
     * @param pattern 域名模式
     *
     * @return 如果url属于上述域名，那么返回true，否则返回false
     */
    public static boolean matchesDomain(String url, String pattern) {
        // The url is reduced with extractHost, so a non-network url gives an empty host and never
        // matches.
        String host = extractHost(url);

        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(pattern)) {
            ErrorDebugLog.logDebug(H73bbfddb._se_v1("").intern(), H73bbfddb._se_v1("").intern());
            return false;
        }

        // The pattern goes through normalizeUrl instead, so it may be given as a full URL or as a
        // bare domain.
        pattern = normalizeUrl(pattern);

        if (TextUtils.isEmpty(pattern)) {
            String message = H73bbfddb._se_v1("").intern();
            Log.e(H73bbfddb._se_v1("").intern(), message);
            return false;
        } else if (pattern.equals(host)) {
            return true;
        } else {
            if (host.endsWith(pattern)) {
                try {
                    // host.endsWith(pattern) keeps this length non-negative; for a 15-character
                    // host and an 11-character pattern the prefix is the first 4 characters, which
                    // must end with a fixed suffix and match a fixed regex.
                    String hostPrefix = host.substring(0, host.length() - pattern.length());
                    if (!hostPrefix.endsWith(H73bbfddb._se_v1("").intern())) {
                        return false;
                    } else {
                        return hostPrefix.matches(H73bbfddb._se_v1("").intern());
                    }
                } catch (IndexOutOfBoundsException ex) {
                    ErrorDebugLog.logDebug(H73bbfddb._se_v1("").intern(), H73bbfddb._se_v1("").intern() + ex.getMessage());
                    return false;
                } catch (Exception ex) {
                    ErrorDebugLog.logDebug(H73bbfddb._se_v1("").intern(), H73bbfddb._se_v1("").intern() + ex.getMessage());
                    return false;
                }
            } else {
                return false;
            }
        }
    }


    /**
     * 判定两个Url的host部分是否相同
     *
     * @return 如果两个Url有相同的host部分，那么返回true，否则返回false
     */
    public static boolean sameHost(String url, String otherUrl) {
        String host = url;
        String normalizedOtherUrl = otherUrl;
        // Both inputs must be non-empty; the first is reduced with extractHost and the second with
        // normalizeUrl, so two identical non-network strings compare "" against that string and
        // give false.
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(normalizedOtherUrl)) {
            host = extractHost(host);
            normalizedOtherUrl = normalizeUrl(normalizedOtherUrl);
            return TextUtils.equals(host, normalizedOtherUrl);
        } else {
            String message = H73bbfddb._se_v1("").intern();
            Log.e(H73bbfddb._se_v1("").intern(), message);
            return false;
        }
    }

    /**
     * 判定传入的url是否和otherUrls中的任意一个url的host部分相同
     *
     * @return 如果传入的url的host部分和otherUrls中的任意一个相同，则返回true，否则返回false
     *
     */
    public static boolean anySameHost(String url, String[] otherUrls) {

        // Each entry goes through sameHost with url as the first argument, so url must be a
        // network URL for any entry to match.
        if (otherUrls == null || otherUrls.length == 0) {
            ErrorDebugLog.logDebug(H73bbfddb._se_v1("").intern(), H73bbfddb._se_v1("").intern());
            return false;
        }

        for (String otherUrl : otherUrls) {
            if (sameHost(url, otherUrl)) return true;
        }

        return false;
    }

}
