/*
 * Returns a new ArrayList that holds the given list's elements in the same order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class CollectionUtils {
    public static <T> List<T> toList(List<T> list) {
        return new ArrayList<>(list);
    }
}
