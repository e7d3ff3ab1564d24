// Stand-in for the outside string decryptor that hides the app's literals; it can't be had, so it hands each argument back unchanged.
package apkmanager.stringen.v1;

public class StringDecryptor {
    public static String _se_v1(String s) {
        return s;
    }

    public static String decrypt(String s) {
        return s;
    }
}
