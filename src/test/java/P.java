import android.content.Context;

import java.util.Collections;
import java.util.List;

import unnamed.Plugin;
import unnamed.ServiceProvider;

/**
 * A ServiceProvider for the ServiceLoader tests. Its name is one letter in the default package because the loader
 * splits each meta-data key into single characters while the hidden separator is "".
 */
public class P implements ServiceProvider {
    private Context initContext;

    @Override
    public void init(Context context) {
        initContext = context;
    }

    /** One plugin, only once init has run with the context it is now asked with. */
    @Override
    public List<Plugin> getPlugins(Context context) {
        if (initContext != context) {
            return Collections.emptyList();
        }
        return Collections.singletonList(new Plugin(Runnable.class, P.class));
    }
}
