/*
 * Configuration of an instance: an identifier, a region, and string values looked up by key.
 */
package unnamed;

public interface Options {
    String getIdentifier();

    Region getRegion();

    String getString(String key);
}
