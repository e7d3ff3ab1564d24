import android.content.Context;

import java.util.Collections;
import java.util.List;

import unnamed.Plugin;
import unnamed.ServiceProvider;

/** A second ServiceProvider for the ServiceLoader tests (see P). */
public class Q implements ServiceProvider {
    @Override
    public void init(Context context) {
    }

    @Override
    public List<Plugin> getPlugins(Context context) {
        return Collections.singletonList(new Plugin(Comparable.class, Q.class));
    }
}
