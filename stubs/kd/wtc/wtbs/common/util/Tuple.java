// Stand-in for a base library: pair.
package kd.wtc.wtbs.common.util;

import java.util.AbstractMap;

public class Tuple<K, V> extends AbstractMap.SimpleImmutableEntry<K, V> {
    private Tuple(K key, V value) {
        super(key, value);
    }

    public static <K, V> Tuple<K, V> of(K key, V value) {
        return new Tuple<>(key, value);
    }
}
