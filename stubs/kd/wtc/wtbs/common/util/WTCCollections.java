// Stand-in for a base library: collection checks.
package kd.wtc.wtbs.common.util;

import java.util.Collection;

public class WTCCollections {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
