/*
 * Keeps a process-wide map of Instance objects, keyed by each Options identifier and built from
 * Options plus a shared plugin list. Initialization first picks the application context and runs
 * Bootstrap.init. It then collects plugins into the static pluginList once, registers two
 * region-based resolvers, and creates an instance that replaces any earlier one with the same
 * identifier. Map reads and writes hold lock, while the initialize methods also hold the class
 * monitor. pluginList should be collected before any constructor runs.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigurableInstance extends Instance {

    /**
     * Set only while it is still null, so later initializations reuse the first collected list.
     */
    public static List<Plugin> pluginList;

    /**
     * Guards instances. The initialize methods hold the class monitor and reach the map through
     * getOrCreateInstance, which takes this lock.
     */
    public static final Object lock = new Object();

    /**
     * Holds at most one instance per identifier; a put under an existing key overwrites it.
     */
    public static final Map<String, Instance> instances = new HashMap<>();

    public final Options config;

    public final Registry pluginSet;

    public final Registry secondarySet;

    public ConfigurableInstance(Options options) {
        config = options;
        // When plugins were never collected, this logs an error but still continues and hands null
        // to Registry.
        if (pluginList == null) {
            Log.e(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
        }
        pluginSet = new Registry(pluginList);
        // Starts with no plugins and receives only the services supplied by CustomServiceOptions.
        secondarySet = new Registry(null);
        if (options instanceof CustomServiceOptions) {
            secondarySet.register(((CustomServiceOptions) options).getCustomServices());
        }
    }

    /**
     * Only looks up an instance and never creates one, so it returns null, with a warning, before
     * initialization.
     */
    public static Instance getDefaultInstance() {
        return getExistingInstance(StringDecryptor.decrypt("").intern());
    }

    /**
     * With replaceExisting false, two calls for the same identifier return the same object. With
     * true, every call builds a fresh instance and overwrites the map entry.
     */
    public static Instance getOrCreateInstance(Options options, boolean replaceExisting) {
        Instance instance;
        synchronized (lock) {
            instance = instances.get(options.getIdentifier());
            boolean newInstanceNeeded = instance == null;

            if (newInstanceNeeded  || replaceExisting) {
                instance = new ConfigurableInstance(options);
                instances.put(options.getIdentifier(), instance);
            }
        }
        return instance;
    }

    public static Instance getExistingInstance(String identifier) {
        Instance instance;
        synchronized (lock) {
            instance = instances.get(identifier);
            // A miss only logs a warning. The default identifier gets its own message, and other
            // identifiers are appended to theirs.
            if (instance == null) {
                if (StringDecryptor.decrypt("").intern().equals(identifier)) {
                    Log.w(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
                } else {
                    Log.w(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern() + identifier);
                }
            }
        }
        return instance;
    }

    public static synchronized void initialize(Context context) {
        synchronized (ConfigurableInstance.class) {
            // Skips loading when the default instance already exists. Otherwise it loads options
            // with OptionsLoader and delegates.
            if (instances.get(StringDecryptor.decrypt("").intern()) != null) {
                Log.w(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
            } else {
                initializeWithConfig(context, OptionsLoader.load(context));
            }
        }
    }

    public static synchronized void initializeWithConfig(Context context, Options options) {
        synchronized (ConfigurableInstance.class) {
            // Uses the application context where one exists, and otherwise keeps the caller's
            // context after logging a warning.
            Context applicationContext = context.getApplicationContext();
            if (applicationContext == null) {
                Log.w(StringDecryptor.decrypt("").intern(), StringDecryptor.decrypt("").intern());
            } else {
                context = applicationContext;
            }
            Bootstrap.init(context);
            if (pluginList == null) {
                pluginList = new com.huawei.agconnect.core.loader.ServiceLoader(context).collectServices();
            }
            registerHandlers();
            // Passing true means reinitializing with the same identifier replaces the stored
            // instance.
            getOrCreateInstance(options, true);
        }
    }

    public static synchronized void initializeWithProvider(Context context, Provider provider) {
        synchronized (ConfigurableInstance.class) {
            // The provider supplies the options, queried with a fixed key argument.
            initializeWithConfig(context, provider.getOptions(context, StringDecryptor.decrypt("").intern()));
        }
    }

    // Registers resolvers that look up a region-specific option value.
    public static void registerHandlers() {
        ResolverRegistry.Resolver firstResolver = new ResolverRegistry.Resolver() {
            @Override
            public String resolve(Options options) {
                // Maps each of the four known regions to an option key and returns that option's
                // string. Any other region returns null without reading options.
                String key;
                if (options.getRegion().equals(Region.PRIMARY)) {
                    key = StringDecryptor.decrypt("").intern();
                } else if (options.getRegion().equals(Region.TERTIARY)) {
                    key = StringDecryptor.decrypt("").intern();
                } else if (options.getRegion().equals(Region.SECONDARY)) {
                    key = StringDecryptor.decrypt("").intern();
                } else {
                    if (!options.getRegion().equals(Region.QUATERNARY)) {
                        return null;
                    }
                    key = StringDecryptor.decrypt("").intern();
                }
                return options.getString(key);
            }
        };
        ResolverRegistry.register(StringDecryptor.decrypt("").intern(), firstResolver);
        // Uses the same region switch as firstResolver and is registered through its own call.
        ResolverRegistry.Resolver secondResolver = new ResolverRegistry.Resolver() {
            @Override
            public String resolve(Options options) {
                String key;
                if (options.getRegion().equals(Region.PRIMARY)) {
                    key = StringDecryptor.decrypt("").intern();
                } else if (options.getRegion().equals(Region.TERTIARY)) {
                    key = StringDecryptor.decrypt("").intern();
                } else if (options.getRegion().equals(Region.SECONDARY)) {
                    key = StringDecryptor.decrypt("").intern();
                } else {
                    if (!options.getRegion().equals(Region.QUATERNARY)) {
                        return null;
                    }
                    key = StringDecryptor.decrypt("").intern();
                }
                return options.getString(key);
            }
        };
        ResolverRegistry.register(StringDecryptor.decrypt("").intern(), secondResolver);
    }

    @Override
    public Options getConfig() {
        return this.config;
    }
}
