// Stand-in: the outside string decryptor under a third name; hands each argument back unchanged.
package apkmanager.stringen.v1;

public class StringDecoder extends StringDecryptor {
}
