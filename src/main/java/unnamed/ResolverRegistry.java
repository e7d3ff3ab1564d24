package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Resolvers that work out an option value, by key.
 */
public class ResolverRegistry {
    public static final Map<String, Resolver> resolvers = new HashMap<>();

    public static synchronized void register(String key, Resolver resolver) {
        resolvers.put(key, resolver);
    }

    public interface Resolver {
        String resolve(Options options);
    }
}
