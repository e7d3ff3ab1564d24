package unnamed;

/**
 * Four region values; the options built by OptionsLoader always report PRIMARY.
 */
public enum Region {
    PRIMARY, SECONDARY, TERTIARY, QUATERNARY
}
