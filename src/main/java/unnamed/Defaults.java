/*
 * The default Reporter, which reads the time from System.nanoTime.
 */
package unnamed;

public final class Defaults {
    public static final Reporter REPORTER = System::nanoTime;
}
