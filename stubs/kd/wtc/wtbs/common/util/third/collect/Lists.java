// Stand-in for a base library: on Guava.
package kd.wtc.wtbs.common.util.third.collect;

import java.util.ArrayList;

public class Lists {
    public static <E> ArrayList<E> newArrayListWithCapacity(int initialArraySize) {
        return com.google.common.collect.Lists.newArrayListWithCapacity(initialArraySize);
    }
}
