// Stand-in for a base library: on Guava.
package kd.wtc.wtbs.common.util.third.collect;

import java.util.HashSet;

public class Sets {
    public static <E> HashSet<E> newHashSetWithExpectedSize(int expectedSize) {
        return com.google.common.collect.Sets.newHashSetWithExpectedSize(expectedSize);
    }
}
