// Stand-in: the outside string decryptor under a second name; hands each argument back unchanged.
package apkmanager.stringen.v1;

public class H73bbfddb extends StringDecryptor {
}
