package unnamed;

import java.util.List;

/**
 * Options that bring plugins of their own.
 */
public interface CustomServiceOptions extends Options {
    List<Plugin> getCustomServices();
}
