package unnamed;

/**
 * A service a ServiceProvider hands in: the interface it serves and the class that implements it.
 */
public class Plugin {
    public final Class<?> serviceInterface;

    public final Class<?> implementation;

    public Plugin(Class<?> serviceInterface, Class<?> implementation) {
        this.serviceInterface = serviceInterface;
        this.implementation = implementation;
    }
}
