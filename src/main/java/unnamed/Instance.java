package unnamed;

/**
 * Abstract base whose subclasses supply the Options that configure them.
 */
public abstract class Instance {
    public abstract Options getConfig();
}
